/*
 * Wraps a runnable as a Handler-postable, cancellable task. dispose removes it from the handler
 * queue, and errors thrown by run go to RxJavaPlugins.onError.
 */
package concurrent.handler;

import android.os.Handler;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

public final class HandlerTask implements Runnable, Disposable {

    public final Handler handler;
    public final Runnable task;
    public volatile boolean disposed;

    public HandlerTask(Handler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void dispose() {
        handler.removeCallbacks(this);
        disposed = true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable t) {
            RxJavaPlugins.onError(t);
        }
    }
}
