package concurrent.handler;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

public final class HandlerWorker extends Scheduler.Worker {

    public final Handler handler;

    /**
     * volatile so a dispose() call on another thread is seen by schedule().
     */
    public volatile boolean disposed;

    public HandlerWorker(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
        // Rejected before the disposed check, so a null unit throws even on a disposed worker.
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }

        if (disposed) {
            return EmptyDisposable.INSTANCE;
        }

        HandlerTask stream = new HandlerTask(handler, run);

        Message message = Message.obtain(handler, stream);
        // The worker is the message token, which lets dispose() remove every pending message of this
        // worker and no others.
        message.obj = this;

        handler.sendMessageDelayed(message, unit.toMillis(delay));

        // dispose() may run between the first check and the send. Checking again removes a message that
        // would otherwise still run.
        if (disposed) {
            handler.removeCallbacks(stream);
            return EmptyDisposable.INSTANCE;
        }

        return stream;
    }

    @Override
    public void dispose() {
        disposed = true;
        handler.removeCallbacksAndMessages(this);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
