package concurrent.handler;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends Scheduler {

    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Each call returns a new worker on the same handler. Disposing one worker cancels only that
     * worker's tasks.
     */
    @Override
    public Scheduler.Worker createWorker() {
        return new HandlerWorker(handler);
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }

        HandlerTask stream = new HandlerTask(handler, run);
        // Posted with no token, so no worker's disposal removes it. Only the returned task's dispose()
        // cancels it.
        handler.postDelayed(stream, unit.toMillis(delay));
        return stream;
    }
}
