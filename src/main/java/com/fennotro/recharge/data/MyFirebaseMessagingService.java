/*
 * Turns incoming Firebase Cloud Messaging messages into in-app popups or system notifications and
 * records them in an encrypted history. onMessageReceived builds text-only notification payloads
 * itself and hands data-only payloads and payloads with an image to handleDataMessage, which
 * normalizes them into the static PushPayload fields. An entry without an image then follows the
 * same popup-or-notification path, while one with an image is passed to a DelayedTask on the main
 * thread. Popups are local broadcasts with the "RechargePopup" action that Application's
 * popupReceiver listens for, used only for known titles while the app is in the foreground.
 * saveNotification keeps the last ten messages with increasing ids and also raises the popup for a
 * CASHBACK title.
 */
package com.fennotro.recharge.data;

import com.fennotro.recharge.R;

import app.model.NotificationTask;
import app.model.AppUtils;

import app.push.PushPayload;

import app.task.DelayedTask;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fennotro.recharge.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Popup id for messages not tied to a stored history entry; a CASHBACK popup sends the stored
     * entry's id instead.
     */
    public static final int DEFAULT_ID = 0;
    final public NotificationTask messageHandler = new NotificationTask(this, 0);

    @Override
    public void onNewToken(@NonNull String s) {
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // A data-only payload goes through handleDataMessage, and so does a notification payload
        // with an image. Only text-only notification payloads are built here.
        if (remoteMessage.getNotification() == null && remoteMessage.getData().size() > 0) {
            handleDataMessage(remoteMessage);
        } else if (remoteMessage.getNotification() != null) {
            if (remoteMessage.getNotification().getImageUrl() != null) {
                handleDataMessage(remoteMessage);
            } else {
                try {
                    String body = "";
                    String PayeeName = "";
                    String UPIID = "";
                    String Amount = "";
                    // A notification without a title is handled with an empty title, so the equals
                    // checks below never see null.
                    String title = remoteMessage.getNotification().getTitle() == null ? "" : remoteMessage.getNotification().getTitle();

                    Map<String, String> data = remoteMessage.getData();
                    // Recharge data replaces the notification body with three localized lines; for
                    // example, operator X, number N and amount 10 give "<operator label>: X",
                    // "<number label>: N" and "<amount label>: <currency>10" joined by newlines.
                    if (data.containsKey("operator") && data.containsKey("number") && data.containsKey("amount")) {
                        String operator = getResources().getString(R.string.operator) + ": " + data.get("operator");
                        String number = getResources().getString(R.string.number) + ": " + data.get("number");
                        String amount = getResources().getString(R.string.amount) + ": " + getResources().getString(R.string.rs) + data.get("amount");
                        body = operator + "\n" + number + "\n" + amount;
                    } else if (data.containsKey("PayeeName") && data.containsKey("UPIID") && data.containsKey("Amount")) {
                        PayeeName = data.get("PayeeName");
                        UPIID = data.get("UPIID");
                        Amount = data.get("Amount");
                        body = remoteMessage.getNotification().getBody();
                    } else {
                        body = remoteMessage.getNotification().getBody();
                    }

                    // Status titles and "PAYMENT ADDED" become popups only while the app is in the
                    // foreground. Everything else becomes a system notification. A missing title
                    // is treated as empty.
                    if (AppUtils.isAppInForeground(this) && isStatusMessage(title)) {
                        broadcastPopup(DEFAULT_ID, title, body);
                    } else if (AppUtils.isAppInForeground(this) && title.equals("PAYMENT ADDED")) {
                        broadcastPaymentPopup(title, body, PayeeName, UPIID, Amount);
                    } else {
                        // BigTextStyle lets a multi-line body, such as the recharge summary,
                        // expand instead of being cut to one line.
                        NotificationCompat.BigTextStyle textAppearanceSpan = new NotificationCompat.BigTextStyle();
                        textAppearanceSpan.bigText(AppUtils.toSpanned(body));

                        // Tapping opens MainActivity with IsNotification set; request code 0 and
                        // an identical intent mean every notification shares one PendingIntent,
                        // and FLAG_IMMUTABLE is required on newer Android versions.
                        Intent intentPayload = new Intent(this, MainActivity.class);
                        intentPayload.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentPayload.putExtra("IsNotification", true);
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentPayload, PendingIntent.FLAG_IMMUTABLE);

                        // The title picks the channel id, so successful, pending and failed
                        // recharges go to separate channels and every other title shares the
                        // success channel.
                        String channelName = getNotificationTitle(title);
                        String channelId = channelName;
                        // The same sound is set on the builder, which applies before Android O,
                        // and on the channel, which governs from O on.
                        Uri alarmSound = AppUtils.getRechargeStatusUri(this, title);

                        Bitmap largeIconBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.notification_large_icon)).getBitmap();

                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.ic_notification_small)
                                .setContentTitle(title)
                                .setContentText(AppUtils.toSpanned(body))
                                .setAutoCancel(true)
                                .setSound(alarmSound)
                                .setContentIntent(pendingIntent)
                                .setStyle(textAppearanceSpan)
                                .setLargeIcon(largeIconBitmap)
                                .setWhen(System.currentTimeMillis())
                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                .setColor(getResources().getColor(R.color.notification_color))
                                .setDefaults(NotificationCompat.DEFAULT_ALL)
                                .setCategory(NotificationCompat.CATEGORY_MESSAGE);

                        NotificationManagerCompat notificationSender = NotificationManagerCompat.from(this);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Creating a channel whose id already exists does not change its sound
                            // or vibration, so each channel keeps the settings from the first
                            // message that created it.
                            NotificationChannel notificationChannel = new NotificationChannel(channelId, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

                            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

                            notificationChannel.setDescription(getResources().getString(R.string.app_name) + " Notifications");
                            notificationChannel.enableLights(true);
                            // Pattern values alternate off and on in milliseconds: start at once,
                            // vibrate 1000, pause 500, vibrate 1000.
                            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                            notificationChannel.enableVibration(true);
                            notificationChannel.setShowBadge(true);
                            notificationChannel.canShowBadge();
                            notificationChannel.setSound(alarmSound, audioAttributes);
                            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                notificationSender.createNotificationChannel(notificationChannel);
                            }
                        }
                        // The id is the current time truncated to int, so notifications posted at
                        // different milliseconds get different ids and do not replace one another.
                        notificationSender.notify((int) System.currentTimeMillis(), notificationBuilder.build());
                    }
                    // History is written whether the message became a popup or a notification,
                    // always with an empty image URL; an exception earlier in the try skips it.
                    saveNotification(title, body, remoteMessage.getSentTime(), "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Merges a message into one map and fills PushPayload from it. Data keys win over notification
     * fields, because putIfAbsent only adds a title, body or img that the data lacks. Copying into
     * a HashMap gives a map that can take those additions.
     */
    public void handleDataMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = new HashMap<>(remoteMessage.getData());
        // A notification payload with an image brings its title, body and image outside the data.
        if (remoteMessage.getNotification() != null) {
            data.putIfAbsent("title", remoteMessage.getNotification().getTitle());
            data.putIfAbsent("body", remoteMessage.getNotification().getBody());
            // When called from onMessageReceived with a notification, the image URL is non-null
            // there, so img holds its text form.
            data.putIfAbsent("img", String.valueOf(remoteMessage.getNotification().getImageUrl()));
        }
        if (data != null) {
            // A missing or empty title or body becomes "", so the equals calls below never see
            // null. The PushPayload fields are static. payeeName, upiId and amount are cleared
            // first and written only for payment messages.
            PushPayload.title = (data.get("title") == null || data.get("title").equals("")) ? "" : data.get("title");
            PushPayload.payeeName = "";
            PushPayload.upiId = "";
            PushPayload.amount = "";
            // Same body rules as in onMessageReceived: recharge data builds the three-line
            // summary, payment data keeps the body and fills the payee fields, and anything else
            // uses the body.
            if (data.containsKey("operator") && data.containsKey("number") && data.containsKey("amount")) {
                String operator = getResources().getString(R.string.operator) + ": " + data.get("operator");
                String number = getResources().getString(R.string.number) + ": " + data.get("number");
                String amount = getResources().getString(R.string.amount) + ": " + getResources().getString(R.string.rs) + data.get("amount");
                PushPayload.body = operator + "\n" + number + "\n" + amount;
            } else if (data.containsKey("PayeeName") && data.containsKey("UPIID") && data.containsKey("Amount")) {
                PushPayload.payeeName = data.get("PayeeName");
                PushPayload.upiId = data.get("UPIID");
                PushPayload.amount = data.get("Amount");
                PushPayload.body = (data.get("body") == null || data.get("body").equals("")) ? "" : data.get("body");
            } else {
                PushPayload.body = (data.get("body") == null || data.get("body").equals("")) ? "" : data.get("body");
            }
            // With no img key, imageUrl stays empty, which sends the message down the text path
            // below.
            PushPayload.imageUrl = data.get("img") == null ? "" : data.get("img");
            PushPayload.sentTime = remoteMessage.getSentTime();

            // An image URL made only of spaces counts as none.
            if (PushPayload.imageUrl.trim().length() == 0 || PushPayload.imageUrl.isEmpty()) {
                // The static fields are copied into locals once and used for the popup, the
                // notification and the saved entry.
                String title = PushPayload.title;
                String body = PushPayload.body;
                long sentTime = PushPayload.sentTime;
                try {
                    if (AppUtils.isAppInForeground(this) && isStatusMessage(title)) {
                        broadcastPopup(DEFAULT_ID, title, body);
                    } else if (AppUtils.isAppInForeground(this) && title.equals("PAYMENT ADDED")) {
                        broadcastPaymentPopup(title, body, PushPayload.payeeName, PushPayload.upiId, PushPayload.amount);
                    } else {
                        NotificationCompat.BigTextStyle textAppearanceSpan = new NotificationCompat.BigTextStyle();
                        textAppearanceSpan.bigText(AppUtils.toSpanned(body));

                        Intent intentPayload = new Intent(this, MainActivity.class);
                        intentPayload.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentPayload.putExtra("IsNotification", true);
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentPayload, PendingIntent.FLAG_IMMUTABLE);

                        String channelName = getNotificationTitle(title);
                        String channelId = channelName;
                        Uri alarmSound = AppUtils.getRechargeStatusUri(this, title);

                        Bitmap largeIconBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.notification_large_icon)).getBitmap();

                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.ic_notification_small)
                                .setContentTitle(title)
                                .setContentText(AppUtils.toSpanned(body))
                                .setAutoCancel(true)
                                .setSound(alarmSound)
                                .setContentIntent(pendingIntent)
                                .setStyle(textAppearanceSpan)
                                .setLargeIcon(largeIconBitmap)
                                .setWhen(System.currentTimeMillis())
                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                .setColor(getResources().getColor(R.color.notification_color))
                                .setDefaults(NotificationCompat.DEFAULT_ALL)
                                .setCategory(NotificationCompat.CATEGORY_MESSAGE);

                        NotificationManagerCompat notificationSender = NotificationManagerCompat.from(this);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel notificationChannel = new NotificationChannel(channelId, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

                            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

                            notificationChannel.setDescription(getResources().getString(R.string.app_name) + " Notifications");
                            notificationChannel.enableLights(true);
                            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                            notificationChannel.enableVibration(true);
                            notificationChannel.setShowBadge(true);
                            notificationChannel.canShowBadge();
                            notificationChannel.setSound(alarmSound, audioAttributes);
                            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                notificationSender.createNotificationChannel(notificationChannel);
                            }
                        }
                        notificationSender.notify((int) System.currentTimeMillis(), notificationBuilder.build());
                    }
                    saveNotification(title, body, sentTime, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // messages with an image are handled on the main thread
                try {
                    // On this path no popup or notification is built here and saveNotification is
                    // not called; the work is left to a DelayedTask constructed with this service
                    // and posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(
                            new DelayedTask(this, 3)
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends one entry to the JSON array stored under notif in the encrypted notif_pref file;
     * MasterKeys.getOrCreate creates the AES256-GCM master key on first use and returns its alias.
     */
    public void saveNotification(String notif_title, String notif_body, long notif_date, String image_url) {
        try {
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

            SharedPreferences encryptedSharedPreferences = EncryptedSharedPreferences.create("notif_pref", masterKeyAlias, getApplicationContext(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            JSONArray jNewsArray;
            JSONObject jNewsObject;
            int id = 1;

            // keeps only the most recent notifications, the new id follows the last stored one
            if (encryptedSharedPreferences.contains("notif")) {
                String notificationJson = encryptedSharedPreferences.getString("notif", "");
                jNewsArray = new JSONArray(notificationJson);
                // At ten or more entries the oldest is dropped before the new one is appended, so
                // the list holds at most ten. Example: with ids 1 to 10 stored, id 1 is removed,
                // the last id is 10, and the new entry gets 11, leaving ids 2 to 11.
                if (jNewsArray.length() >= 10) {
                    jNewsArray.remove(0);
                }
                JSONObject jNewObj = jNewsArray.getJSONObject(jNewsArray.length() - 1);
                id = jNewObj.getInt("id") + 1;

                jNewsObject = new JSONObject();
                jNewsObject.put("id", id);
            } else {
                // On the first save the array is new and the entry gets id 1.
                jNewsArray = new JSONArray();
                jNewsObject = new JSONObject();
                jNewsObject.put("id", id);
            }

            jNewsObject.put("notif_title", notif_title);
            jNewsObject.put("notif_body", notif_body);
            Date date = new Date(notif_date);
            // Stored as day/month/year with a 12-hour clock and AM/PM marker, in the device's
            // default time zone and locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
            jNewsObject.put("notif_date", sdf.format(date));
            // New entries start unread with their cashback flag cleared.
            jNewsObject.put("is_read", false);
            jNewsObject.put("image_url", image_url);
            jNewsObject.put("is_cashback_shown", false);

            jNewsArray.put(jNewsObject);

            String result = jNewsArray.toString();

            SharedPreferences.Editor editor = encryptedSharedPreferences.edit();
            editor.putString("notif", result);
            // commit writes synchronously, so the entry is stored before the CASHBACK popup is
            // broadcast.
            editor.commit();

            // The CASHBACK popup is sent whatever the foreground state, carrying the new entry's
            // id.
            if (notif_title.equals("CASHBACK")) {
                broadcastPopup(id, notif_title, notif_body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the popup as a local broadcast, seen only by receivers in this process; Application
     * registers popupReceiver for this action only while an activity is resumed, so with none
     * resumed popupReceiver does not get it.
     */
    public void broadcastPopup(int id, String title, String message) {
        Intent intent = new Intent("RechargePopup");
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void broadcastPaymentPopup(String title, String message, String PayeeName, String UPIID, String Amount) {
        Intent intent = new Intent("RechargePopup");
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", DEFAULT_ID);

        // Payee extras are added only when all three values are non-empty; otherwise the popup
        // carries just the title, the message and DEFAULT_ID.
        if (!PayeeName.equals("") && !UPIID.equals("") && !Amount.equals("")) {
            intent.putExtra("payee_name", PayeeName);
            intent.putExtra("upi_id", UPIID);
            intent.putExtra("amount", Amount);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Maps a title to a channel id: RECHARGE SUCCESS gives the app name plus " 1", RECHARGE
     * PENDING " 2", RECHARGE FAILED " 3", and any other title " 1".
     */
    public String getNotificationTitle(String title) {
        if (title.equals("RECHARGE SUCCESS")) {
            return getResources().getString(R.string.app_name) + " 1";
        } else if (title.equals("RECHARGE PENDING")) {
            return getResources().getString(R.string.app_name) + " 2";
        } else if (title.equals("RECHARGE FAILED")) {
            return getResources().getString(R.string.app_name) + " 3";
        } else {
            return getResources().getString(R.string.app_name) + " 1";
        }
    }

    /**
     * Exact, case-sensitive match against twelve titles. RECHARGE PENDING is not among them, so it
     * always becomes a system notification, even in the foreground.
     */
    public static Boolean isStatusMessage(String title) {
        if (title.equals("RECHARGE SUCCESS") || title.equals("RECHARGE FAILED") || title.equals("SOMETHING WENT WRONG") || title.equals("SERVICE NOT AVAILABLE") || title.equals("SYSTEM DOWN") || title.equals("SERVICE DOWN") || title.equals("OPERATOR DEACTIVE") || title.equals("CIRCLE DEACTIVE") || title.equals("TRY LATER") || title.equals("INVALID AMOUNT") || title.equals("LOW BALANCE") || title.equals("CONTACT ADMIN")) {
            return true;
        } else {
            return false;
        }
    }
}
