package concurrent.handler;

import B4.o_2;
import B4.p;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends p {

    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Each call returns a new worker on the same handler. Disposing one worker cancels only that
     * worker's tasks.
     */
    @Override
    public o_2 a() {
        return new HandlerWorker(handler);
    }

    @Override
    public D4.b_2 c(Runnable run, TimeUnit unit) {
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }

        HandlerTask stream = new HandlerTask(handler, run);
        // Posted with no token, so no worker's disposal removes it. Only the returned task's c()
        // cancels it. The delay is always 0 ms.
        handler.postDelayed(stream, unit.toMillis(0));
        return stream;
    }
}
