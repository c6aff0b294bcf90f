/*
 * Static wrappers for newer platform options: allowing background activity starts, sharing the
 * sender's identity on broadcasts, getting a namespaced job scheduler, broadcasting with an
 * options bundle, and stylus handwriting settings.
 */
package app.platform;

import android.app.ActivityOptions;
import android.app.BroadcastOptions;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.android.material.search.SearchBar;

public abstract class ApiHelperOptions {
    public static ActivityOptions allowBackgroundActivityStart(ActivityOptions options) {
        // Mode 1 is ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED.
        return options.setPendingIntentBackgroundActivityStartMode(1);
    }

    public static BroadcastOptions enableShareIdentity(BroadcastOptions options) {
        return options.setShareIdentityEnabled(true);
    }

    public static JobScheduler getNamespacedJobScheduler(JobScheduler scheduler) {
        return scheduler.forNamespace("androidx.work.systemjobscheduler");
    }

    public static void sendBroadcastWithBundle(Context context, Intent intent, Bundle bundle) {
        // The null permission means receivers need no permission; the bundle carries the broadcast
        // options.
        context.sendBroadcast(intent, null, bundle);
    }

    public static void enableHandwriting(EditText text) {
        text.setIsHandwritingDelegate(true);
    }

    public static void setHandwritingOffsets(SearchBar bar, float leftOffset, float rightOffset) {
        // The top and bottom offsets are fixed at zero, so only the left and right handwriting
        // bounds are extended.
        bar.setHandwritingBoundsOffsets(leftOffset, 0.0f, rightOffset, 0.0f);
    }
}
