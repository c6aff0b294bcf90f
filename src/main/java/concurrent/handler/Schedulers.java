/*
 * Holds a scheduler read once from CacheFormat.scheduler at class load. A null value or any error
 * there fails class initialization.
 */
package concurrent.handler;

import io.reactivex.exceptions.Exceptions;

public abstract class Schedulers {

    public static final HandlerScheduler mainScheduler;

    static {
        try {
            HandlerScheduler instance = CacheFormat.scheduler;
            if (instance == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            mainScheduler = instance;
        } catch (Throwable t) {
            throw Exceptions.propagate(t);
        }
    }
}
