package concurrent.handler;

import B4.o_2;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

public final class HandlerWorker extends o_2 {

    public final Handler handler;

    /**
     * volatile so a c() call on another thread is seen by a().
     */
    public volatile boolean disposed;

    public HandlerWorker(Handler handler) {
        this.handler = handler;
    }

    @Override
    public D4.b_2 a(Runnable run, TimeUnit unit) {
        // Rejected before the disposed check, so a null unit throws even on a disposed worker.
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }

        if (disposed) {
            return H4.b_2.INSTANCE;
        }

        HandlerTask stream = new HandlerTask(handler, run);

        Message message = Message.obtain(handler, stream);
        // The worker is the message token, which lets c() remove every pending message of this
        // worker and no others.
        message.obj = this;

        // toMillis(0) is always 0 ms, so the task is queued behind what is already pending.
        handler.sendMessageDelayed(message, unit.toMillis(0));

        // c() may run between the first check and the send. Checking again removes a message that
        // would otherwise still run.
        if (disposed) {
            handler.removeCallbacks(stream);
            return H4.b_2.INSTANCE;
        }

        return stream;
    }

    @Override
    public void c() {
        disposed = true;
        handler.removeCallbacksAndMessages(this);
    }
}
