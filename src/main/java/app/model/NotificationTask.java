/*
 * Receives a loaded bitmap and acts on the target that mode selects. Mode 0 treats the target as
 * the messaging service and handles the push message held in the static PushPayload fields. When
 * the app is in the foreground it broadcasts an in-app popup; otherwise it posts a system
 * notification that uses the bitmap as its big picture and large icon. Either way it then records
 * the message. Any other mode shows the bitmap in an ImageView. PushPayload must already be filled
 * when the bitmap arrives, because it is read only here.
 */
package app.model;

import com.fennotro.recharge.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.core.graphics.drawable.IconCompat;

import com.fennotro.recharge.MainActivity;
import com.fennotro.recharge.data.MyFirebaseMessagingService;

import androidx.core.app.NotificationCompat;
import images.BitmapCallback;
import androidx.core.app.NotificationManagerCompat;
import app.push.PushPayload;

public final class NotificationTask implements BitmapCallback {
    /**
     * Picks the branch in onBitmapLoaded: 0 takes the messaging-service path, and any other value
     * takes the ImageView path.
     */
    public final int mode;
    /**
     * Either a MyFirebaseMessagingService or an ImageView, matching mode; a mismatch throws
     * ClassCastException outside any catch when the bitmap arrives.
     */
    public final Object target;

    public NotificationTask(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    private void releasePending() {
    }

    private void releaseRetry() {
    }

    @Override
    public final void onLoadStarted() {
        // Nothing happens when loading starts, whatever the mode.
        switch (this.mode) {
        }
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                int defaultId = MyFirebaseMessagingService.DEFAULT_ID;
                MyFirebaseMessagingService myFirebaseMessagingService = (MyFirebaseMessagingService) obj;
                myFirebaseMessagingService.getClass();
                try {
                    // Status messages are checked first, so in the foreground a status title never
                    // reaches the payment or notification branches.
                    if (AppUtils.isAppInForeground(myFirebaseMessagingService) && MyFirebaseMessagingService.isStatusMessage(PushPayload.title)) {
                        myFirebaseMessagingService.broadcastPopup(0, PushPayload.title, PushPayload.body);
                    } else if (AppUtils.isAppInForeground(myFirebaseMessagingService) && PushPayload.title.equals("PAYMENT ADDED")) {
                        myFirebaseMessagingService.broadcastPaymentPopup(PushPayload.title, PushPayload.body, PushPayload.payeeName, PushPayload.upiId, PushPayload.amount);
                    } else {
                        // Builds a system notification. The cast needs the large-icon resource to
                        // be a bitmap drawable; otherwise the exception is caught below and
                        // nothing is shown or saved.
                        Bitmap largeBitmap = ((BitmapDrawable) myFirebaseMessagingService.getResources().getDrawable(R.drawable.notification_large_icon)).getBitmap();
                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                        IconCompat largeIcon = null;
                        IconCompat pictureIcon;
                        // A null bitmap leaves the big picture unset instead of creating an icon
                        // from it.
                        if (bitmap == null) {
                            pictureIcon = null;
                        } else {
                            pictureIcon = IconCompat.createWithBitmap(bitmap);
                        }
                        bigPictureStyle.bigPicture(pictureIcon == null ? null : bitmap);
                        if (largeBitmap != null) {
                            largeIcon = IconCompat.createWithBitmap(largeBitmap);
                        }
                        bigPictureStyle.bigLargeIcon(largeIcon == null ? null : largeBitmap);
                        // The same URI is the channel's sound and the builder's sound, so it is
                        // set both for API 26 and later and for older versions.
                        Uri rechargeStatusUri = AppUtils.getRechargeStatusUri(myFirebaseMessagingService, PushPayload.title);
                        Intent intent = new Intent(myFirebaseMessagingService, MainActivity.class);
                        intent.addFlags(67108864);
                        intent.putExtra("IsNotification", true);
                        PendingIntent activity = PendingIntent.getActivity(myFirebaseMessagingService, 0, intent, 67108864);
                        NotificationManagerCompat sender = NotificationManagerCompat.from(myFirebaseMessagingService);
                        // This string is both the channel id created below and the builder's
                        // channel id, which ties the notification to that channel.
                        String notificationTitle = myFirebaseMessagingService.getNotificationTitle(PushPayload.title);
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Channels exist only from API 26; older versions use the builder's sound,
                        // priority and defaults instead.
                        if (sdkInt >= 26) {
                            NotificationChannel channel = new NotificationChannel(notificationTitle, myFirebaseMessagingService.getResources().getString(R.string.app_name), 4);
                            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(4).setUsage(5).build();
                            channel.setDescription(myFirebaseMessagingService.getResources().getString(R.string.app_name) + " Notifications");
                            channel.enableLights(true);
                            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                            channel.enableVibration(true);
                            channel.setShowBadge(true);
                            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                            channel.setSound(rechargeStatusUri, audioAttributes);
                            channel.setBypassDnd(true);
                            if (sdkInt >= 26) {
                                sender.createNotificationChannel(channel);
                            }
                        }
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(myFirebaseMessagingService, notificationTitle);
                        notificationBuilder.setSmallIcon(R.drawable.ic_notification_small);
                        notificationBuilder.setContentTitle(PushPayload.title);
                        notificationBuilder.setAutoCancel(true);
                        notificationBuilder.setSound(rechargeStatusUri);
                        notificationBuilder.setContentText(AppUtils.toSpanned(PushPayload.body));
                        notificationBuilder.setContentIntent(activity);
                        notificationBuilder.setStyle(bigPictureStyle);
                        notificationBuilder.setLargeIcon(bitmap);
                        notificationBuilder.setWhen(System.currentTimeMillis());
                        notificationBuilder.setPriority(2);
                        notificationBuilder.setColor(myFirebaseMessagingService.getResources().getColor(R.color.notification_color));
                        notificationBuilder.setDefaults(-1);
                        notificationBuilder.setCategory("msg");
                        // The id is the current time cut to an int, so successive notifications
                        // usually get different ids and stack rather than replace each other.
                        sender.notify((int) System.currentTimeMillis(), notificationBuilder.build());
                    }
                    // Runs after any of the three branches, so popups are saved too; an exception
                    // earlier skips it.
                    myFirebaseMessagingService.saveNotification(PushPayload.title, PushPayload.body, PushPayload.sentTime, PushPayload.imageUrl);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Any mode other than 0 just puts the bitmap, which may be null, into the target
            // ImageView.
            default:
                ((ImageView) obj).setImageBitmap(bitmap);
                return;
        }
    }
}
