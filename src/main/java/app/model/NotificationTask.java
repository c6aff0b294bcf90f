package app.model;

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

import compat.ChannelApi;
import images.BitmapCallback;
import notifications.BigPictureStyle;
import notifications.NotificationBuilder;
import notifications.NotificationChannels;
import notifications.NotificationSender;
import push.PushPayload;

public final class NotificationTask implements BitmapCallback {
    public final int mode;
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
                    if (AppUtils.isAppInForeground(myFirebaseMessagingService) && MyFirebaseMessagingService.isStatusMessage(PushPayload.title)) {
                        myFirebaseMessagingService.broadcastPopup(0, PushPayload.title, PushPayload.message);
                    } else if (AppUtils.isAppInForeground(myFirebaseMessagingService) && PushPayload.title.equals("PAYMENT ADDED")) {
                        myFirebaseMessagingService.broadcastPaymentPopup(PushPayload.title, PushPayload.message, PushPayload.paymentAmount, PushPayload.paymentDate, PushPayload.paymentReference);
                    } else {
                        Bitmap largeBitmap = ((BitmapDrawable) myFirebaseMessagingService.getResources().getDrawable(2131231088)).getBitmap();
                        BigPictureStyle bigPictureStyle = new BigPictureStyle(0);
                        IconCompat largeIcon = null;
                        IconCompat pictureIcon;
                        if (bitmap == null) {
                            pictureIcon = null;
                        } else {
                            pictureIcon = new IconCompat(1);
                            pictureIcon.b = bitmap;
                        }
                        bigPictureStyle.picture = pictureIcon;
                        if (largeBitmap != null) {
                            largeIcon = new IconCompat(1);
                            largeIcon.b = largeBitmap;
                        }
                        bigPictureStyle.bigLargeIcon = largeIcon;
                        bigPictureStyle.showBigLargeIcon = true;
                        Uri rechargeStatusUri = AppUtils.getRechargeStatusUri(myFirebaseMessagingService, PushPayload.title);
                        Intent intent = new Intent(myFirebaseMessagingService, MainActivity.class);
                        intent.addFlags(67108864);
                        intent.putExtra("IsNotification", true);
                        PendingIntent activity = PendingIntent.getActivity(myFirebaseMessagingService, 0, intent, 67108864);
                        NotificationSender sender = new NotificationSender(myFirebaseMessagingService);
                        String notificationTitle = myFirebaseMessagingService.getNotificationTitle(PushPayload.title);
                        int sdkInt = Build.VERSION.SDK_INT;
                        if (sdkInt >= 26) {
                            ChannelApi.ensureLoaded();
                            NotificationChannel channel = ChannelApi.createChannel(notificationTitle, myFirebaseMessagingService.getResources().getString(2132017235));
                            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(4).setUsage(5).build();
                            channel.setDescription(myFirebaseMessagingService.getResources().getString(2132017235) + " Notifications");
                            ChannelApi.enableLights(channel);
                            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                            ChannelApi.enableVibration(channel);
                            ChannelApi.setShowBadge(channel);
                            ChannelApi.setLockscreenVisibility(channel);
                            channel.setSound(rechargeStatusUri, audioAttributes);
                            ChannelApi.setBypassDnd(channel);
                            if (sdkInt >= 26) {
                                NotificationChannels.create(sender.manager, channel);
                            }
                        }
                        NotificationBuilder notificationBuilder = new NotificationBuilder(myFirebaseMessagingService, notificationTitle);
                        Notification notification = notificationBuilder.notification;
                        notification.icon = 2131231083;
                        notificationBuilder.contentTitle = NotificationBuilder.limitLength(PushPayload.title);
                        notificationBuilder.setAutoCancel(true);
                        notificationBuilder.setSound(rechargeStatusUri);
                        notificationBuilder.contentText = NotificationBuilder.limitLength(AppUtils.toSpanned(PushPayload.message));
                        notificationBuilder.contentIntent = activity;
                        notificationBuilder.setStyle(bigPictureStyle);
                        notificationBuilder.setLargeIcon(bitmap);
                        notification.when = System.currentTimeMillis();
                        notificationBuilder.priority = 2;
                        notificationBuilder.color = myFirebaseMessagingService.getResources().getColor(2131099723);
                        notificationBuilder.setDefaults(-1);
                        notificationBuilder.category = "msg";
                        sender.notify((int) System.currentTimeMillis(), notificationBuilder.build());
                    }
                    myFirebaseMessagingService.saveNotification(PushPayload.title, PushPayload.message, PushPayload.imageUrl, PushPayload.type);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                ((ImageView) obj).setImageBitmap(bitmap);
                return;
        }
    }
}
