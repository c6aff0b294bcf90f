/*
 * Static wrappers that return the content authorities and URIs whose changes triggered a job,
 * taken directly from JobParameters.
 */
package app.platform;

import android.app.job.JobParameters;
import android.net.Uri;

public abstract class JobParametersHelper {
    public static String[] getTriggeredAuthorities(JobParameters params) {
        return params.getTriggeredContentAuthorities();
    }

    public static Uri[] getTriggeredUris(JobParameters params) {
        return params.getTriggeredContentUris();
    }
}
