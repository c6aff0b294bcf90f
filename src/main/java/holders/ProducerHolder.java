/*
 * Holds one SingleScheduler, created on first class access, which HolderSupplier(3) returns.
 */
package holders;

import io.reactivex.internal.schedulers.SingleScheduler;

public abstract class ProducerHolder {
    public static final SingleScheduler registry;

    static {
        registry = new SingleScheduler();
    }
}
