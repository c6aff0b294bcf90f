/*
 * Holds one IoScheduler, created on first class access, which HolderSupplier(1) returns.
 */
package holders;

import io.reactivex.internal.schedulers.IoScheduler;

public abstract class ReaderHolder {
    public static final IoScheduler registry;

    static {
        registry = new IoScheduler();
    }
}
