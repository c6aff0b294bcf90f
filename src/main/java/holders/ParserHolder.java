/*
 * Holds one ComputationScheduler, created when the class is first accessed, which
 * HolderSupplier(0) returns.
 */
package holders;

import io.reactivex.internal.schedulers.ComputationScheduler;

public abstract class ParserHolder {
    public static final ComputationScheduler registry;

    static {
        registry = new ComputationScheduler();
    }
}
