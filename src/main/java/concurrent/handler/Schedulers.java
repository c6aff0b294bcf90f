package concurrent.handler;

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
            throw U4.d_2.c(t);
        }
    }
}
