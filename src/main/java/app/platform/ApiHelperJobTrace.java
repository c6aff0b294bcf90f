/*
 * A single static wrapper that sets a trace tag on a JobInfo builder.
 */
package app.platform;

import android.app.job.JobInfo;

public abstract class ApiHelperJobTrace {
    public static void setTraceTag(JobInfo.Builder builder, String tag) {
        builder.setTraceTag(tag);
    }
}
