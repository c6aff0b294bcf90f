package app.push;

/**
 * The push message being handled: MyFirebaseMessagingService fills it, the notification steps
 * read it.
 */
public final class PushPayload {
    public static String title = "";
    public static String body = "";
    public static String imageUrl = "";
    public static String payeeName = "";
    public static String upiId = "";
    public static String amount = "";
    public static long sentTime;
}
