/*
 * Holds what is needed to describe work for the system job scheduler: a SchedulerConfig, a boolean
 * flag, and a component name pointing at SystemJobService.
 */
package app.platform;

import app.util.SchedulerConfig;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.background.systemjob.SystemJobService;

public final class SystemJobInfoConverter {
    public static final String TAG = Logger.tagWithPrefix("SystemJobInfoConverter");
    public final SchedulerConfig config;
    public final ComponentName componentName;
    public final boolean enabled;

    public SystemJobInfoConverter(Context context, SchedulerConfig schedulerConfig, boolean bl) {
        this.config = schedulerConfig;
        // The application context supplies the package name, so the component names this app's
        // SystemJobService whichever context the caller passes in.
        context = context.getApplicationContext();
        this.componentName = new ComponentName(context, SystemJobService.class);
        this.enabled = bl;
    }
}
