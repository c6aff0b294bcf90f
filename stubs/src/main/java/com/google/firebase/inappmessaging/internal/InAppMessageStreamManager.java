/** Stand-in for firebase-inappmessaging's InAppMessageStreamManager, not served by a registry. */
package com.google.firebase.inappmessaging.internal;

import android.util.Log;

public class InAppMessageStreamManager {
    private static final String TAG = "FIAM.Headless";

    public static void logStreamError(Throwable th) {
        Log.w(TAG, "Message stream error: " + th.getMessage(), th);
    }
}
