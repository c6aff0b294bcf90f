/*
 * Starts a SystemForegroundService in the foreground using the three-argument startForeground call
 * that takes a service type. One method lets any platform exception reach the caller. The other
 * catches the two refusals the platform can raise, ForegroundServiceStartNotAllowedException and
 * SecurityException, and logs each as a warning under the "SystemFgService" tag.
 */
package app.foreground;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import androidx.work.Logger;
import androidx.work.impl.foreground.SystemForegroundService;

public abstract class ForegroundServiceHelper {

    /**
     * Any exception thrown by the platform, including a refusal to start, goes straight to the
     * caller.
     */
    public static void startForeground(
            SystemForegroundService systemForegroundService,
            int notificationId,
            Notification notification,
            int foregroundServiceType) {
        systemForegroundService.startForeground(notificationId, notification, foregroundServiceType);
    }

    /**
     * Starts the service in the foreground; if the system refuses, only a warning is logged.
     */
    public static void tryStartForeground(
            SystemForegroundService systemForegroundService,
            int notificationId,
            Notification notification,
            int foregroundServiceType) {
        // Both catch branches log the same message and then return normally, so the caller cannot
        // tell from this method whether the start succeeded.
        try {
            systemForegroundService.startForeground(notificationId, notification, foregroundServiceType);
        } catch (ForegroundServiceStartNotAllowedException fe) {
            Logger logger = Logger.get();
            String tag = Logger.tagWithPrefix("SystemFgService");
            logger.warning(tag, "Unable to start foreground service", fe);
        } catch (SecurityException se) {
            Logger logger = Logger.get();
            String tag = Logger.tagWithPrefix("SystemFgService");
            logger.warning(tag, "Unable to start foreground service", se);
        }
    }
}
