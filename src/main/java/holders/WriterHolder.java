/*
 * Holds one NewThreadScheduler, created on first class access, which HolderSupplier(2) returns.
 */
package holders;

import io.reactivex.internal.schedulers.NewThreadScheduler;

public abstract class WriterHolder {
    public static final NewThreadScheduler registry;

    static {
        registry = new NewThreadScheduler();
    }
}
