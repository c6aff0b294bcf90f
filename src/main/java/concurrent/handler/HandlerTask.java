package concurrent.handler;

import android.os.Handler;

public final class HandlerTask implements Runnable, D4.b_2 {

    public final Handler handler;
    public final Runnable task;

    public HandlerTask(Handler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    /**
     * Cancels only a run that is still pending. A run already in progress finishes.
     */
    @Override
    public void c() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Throwables are caught here, so a failing task does not escape through the Handler's
        // message dispatch.
        try {
            task.run();
        } catch (Throwable t) {
            c0.a_2.n(t);
        }
    }
}
