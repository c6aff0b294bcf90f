/*
 * Static wrappers over platform calls: storage and battery job constraints, a notification channel
 * with a fixed id, receiver registration with explicit export flags, clipping a rectangle out of a
 * canvas, and a StrictMode detector.
 */
package app.platform;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.StrictMode;

public abstract class ApiHelperNotification {
    public static void setStorageNotLow(JobInfo.Builder builder, boolean flag) {
        builder.setRequiresStorageNotLow(flag);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager nm) {
        return nm.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createAvailabilityChannel(String name) {
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH; the id is the same one that
        // getAvailabilityChannel looks up.
        return new NotificationChannel("com.google.android.gms.availability", name, 4);
    }

    public static Intent registerNonExportedReceiver(Context context, IntentFilter filter) {
        // Flag 4 is RECEIVER_NOT_EXPORTED. With a null receiver nothing stays registered; the call
        // returns the current sticky broadcast that matches the filter, if there is one.
        return context.registerReceiver(null, filter, 4);
    }

    public static void setBatteryNotLow(JobInfo.Builder builder, boolean flag) {
        builder.setRequiresBatteryNotLow(flag);
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Flag 2 is RECEIVER_EXPORTED, so other apps can send broadcasts to this receiver.
        context.registerReceiver(receiver, filter, 2);
    }

    public static void clipOutRect(Canvas canvas, RectF rect) {
        canvas.clipOutRect(rect);
    }

    public static void detectUnbufferedIo(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }
}
