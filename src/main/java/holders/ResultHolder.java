/*
 * At class load, passes the four suppliers to RxJavaPlugins' init hooks, each of which yields a
 * scheduler from its supplier or from an installed init handler. Only the computation and IO
 * results are kept, in first and second.
 */
package holders;

import io.reactivex.Scheduler;

import io.reactivex.internal.schedulers.TrampolineScheduler;

import io.reactivex.plugins.RxJavaPlugins;

public abstract class ResultHolder {
    public static final Scheduler first;
    public static final Scheduler second;

    static {
        RxJavaPlugins.initSingleScheduler(new HolderSupplier(3));
        first = RxJavaPlugins.initComputationScheduler(new HolderSupplier(0));
        second = RxJavaPlugins.initIoScheduler(new HolderSupplier(1));
        Scheduler trampoline = TrampolineScheduler.instance();
        RxJavaPlugins.initNewThreadScheduler(new HolderSupplier(2));
    }
}
