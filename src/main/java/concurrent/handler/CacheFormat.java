/*
 * Holds one shared HandlerScheduler built on a Handler for the main looper.
 */
package concurrent.handler;

import android.os.Handler;
import android.os.Looper;

public abstract class CacheFormat {
    public static final HandlerScheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()));
}
