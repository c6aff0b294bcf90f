/*
 * Routes an uncaught exception to one of three handlers chosen by kind. Kind 0 passes it to the
 * Application's previous handler, and kind 1 hands it to c3.q_2.b with a true flag. Any other kind
 * logs a SEVERE panic for the I0_2 held in target, and on the first such panic also cancels that
 * object's pending idle task, installs a w0_2 built from the throwable and reports
 * TRANSIENT_FAILURE through r.c.
 */
package app.model;

import com.fennotro.recharge.data.Application;

import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import s4.I0_2;
import s4.o1_2;
import s4.w0_2;

public final class ExceptionHandlerDelegate implements Thread.UncaughtExceptionHandler {
    // Selects which handler the exception is forwarded to.
    public final int kind;
    /**
     * Cast to the type that kind expects, so kind and target must be paired when the delegate is
     * built.
     */
    public final Object target;

    public ExceptionHandlerDelegate(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        switch (this.kind) {
            case 0:
                ((Application) this.target).previousExceptionHandler.uncaughtException(thread, th);
                return;
            case 1:
                c3.q_2.b((c3.q_2) this.target, th, true);
                return;
            default:
                Logger logger = I0_2.c0_3;
                Level level = Level.SEVERE;
                I0_2 channel = (I0_2) this.target;
                logger.log(level, "[" + channel.a + "] Uncaught exception in the SynchronizationContext. Panic!", th);
                // z is set before the other panic steps, so a later uncaught exception on the same
                // I0_2 only logs and skips them.
                if (!channel.z) {
                    channel.z = true;
                    o1_2 idleTimer = channel.a0;
                    idleTimer.f = false;
                    Future pending = idleTimer.g;
                    if (pending != null) {
                        // cancel(false) does not interrupt a task that is already running; g is
                        // cleared afterwards so the cancelled future is not kept.
                        pending.cancel(false);
                        idleTimer.g = null;
                    }
                    channel.k(false);
                    w0_2 panicPicker = (w0_2) (channel.y = new w0_2(th));
                    channel.E.g(panicPicker);
                    channel.P.h(null);
                    channel.N.i(4, "PANIC! Entering TRANSIENT_FAILURE");
                    r4.l_2 state = r4.l_2.TRANSIENT_FAILURE;
                    channel.r.c(state);
                }
                return;
        }
    }
}
