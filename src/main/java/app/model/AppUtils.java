/*
 * Static helpers shared across the app, covering AES-CBC string encryption under
 * AppConfig.secretKey, HTML-to-Spanned conversion, image loading, notification sounds, input
 * checks and custom toasts. The static token, profile and notification fields hold the current
 * session. clearAllSessionData resets those fields, wipes four EncryptedSharedPreferences files
 * and restarts the app. encryptAes and decryptAes share one format, a Base64 string of a 16-byte
 * IV followed by ciphertext, and encode goes through encryptAes. saveLoginCredentials and
 * showMessage both end in showStatusToast.
 */
package app.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.fennotro.recharge.R;
import android.content.SharedPreferences;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.security.crypto.EncryptedSharedPreferences;
import app.listeners.AppConfig;
import app.listeners.CommonUtils;
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme;
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme;
import androidx.security.crypto.MasterKeys;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppUtils {
    public static final String TAG = "AppUtils";
    /**
     * Session tokens kept in memory for the life of the process; they start empty and
     * clearAllSessionData sets them back to empty.
     */
    public static String authToken = "", refreshToken = "";
    /**
     * getReportPrefix is usually passed this profile; logout replaces it with a fresh
     * TransactionRef rather than null.
     */
    public static TransactionRef userProfile = new TransactionRef();
    /**
     * Raw list of pending notification entries, replaced by a new empty list on logout.
     */
    public static ArrayList pendingNotifications = new ArrayList();

    /**
     * Returns null for a null bitmap rather than an empty array; PNG is lossless, so the quality
     * value 100 has no effect.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        byte[] result = null;

        if (bitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            result = bos.toByteArray();
        }

        return result;
    }

    /**
     * Reverses encryptAes: the decoded bytes supply the IV from the first 16 and the ciphertext
     * from the rest, with the UTF-8 bytes of AppConfig.secretKey as the key. The plaintext is
     * rebuilt with the platform default charset.
     */
    public static String decryptAes(String inputText) {
        HexCodec result;
        try {
            // The key is checked by character count, where 16, 24 and 32 correspond to AES-128,
            // -192 and -256.
            if (!(AppConfig.secretKey.length() == 16 ||
                    AppConfig.secretKey.length() == 24 ||
                    AppConfig.secretKey.length() == 32))
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");

            byte[] encryptedIvTextBytes = Base64.decode(inputText, Base64.DEFAULT);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(encryptedIvTextBytes, 0, 16);            //16 bytes IV
            byte[] _secretKey = AppConfig.secretKey.getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(_secretKey, "AES");
            Cipher cipherDecrypt =
                    Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipherDecrypt.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // A wrong key or corrupt ciphertext fails padding removal here and lands in the catch
            // below.
            byte[] decryptedBytes = cipherDecrypt.doFinal(encryptedIvTextBytes, 16, encryptedIvTextBytes.length - 16);
            String originalText = new String(decryptedBytes);
            HexCodec.toHex(ivParameterSpec.getIV());
            result = new HexCodec(originalText);
        } catch (Throwable t) {
            t.printStackTrace();
            t.getMessage();
            result = new HexCodec(null);
        }
        return result.value;
    }

    public static String encryptAes(String inputText) {
        HexCodec result;
        try {
            if (!(AppConfig.secretKey.length() == 16 ||
                    AppConfig.secretKey.length() == 24 ||
                    AppConfig.secretKey.length() == 32))
                throw new Exception("Secret key's length must be 128, 192 or 256 bits");

            SecureRandom ivRandom = new SecureRandom();
            // Eight random bytes are hex-encoded, and the ASCII bytes of that text serve as the
            // IV, which AES needs to be exactly 16 bytes long.
            byte[] ivBytes = new byte[8];
            ivRandom.nextBytes(ivBytes);
            String ivHex = HexCodec.toHex(ivBytes);

            byte[] ivTextBytes = ivHex.getBytes("UTF-8");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivTextBytes);
            byte[] _secretKey = AppConfig.secretKey.getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(_secretKey, "AES");
            Cipher cipherEncrypt =
                    Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipherEncrypt.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

            // PKCS5 padding adds 1 to 16 bytes, so a 5-byte input gives 16 ciphertext bytes and a
            // 16-byte input gives 32.
            byte[] encryptedTextBytes = cipherEncrypt.doFinal(inputText.getBytes("UTF-8"));

            // Output is the Base64 of the 16-byte IV followed by the ciphertext
            ByteBuffer byteBuffer = ByteBuffer.allocate(ivTextBytes.length + encryptedTextBytes.length);
            byteBuffer.put(ivTextBytes);
            byteBuffer.put(encryptedTextBytes);
            byte[] cipherMsg = byteBuffer.array();

            // Base64.DEFAULT wraps long output with newlines and ends it with a newline.
            String encryptedMsg = Base64.encodeToString(cipherMsg, Base64.DEFAULT);
            result = new HexCodec(encryptedMsg);
        } catch (Throwable t) {
            t.printStackTrace();
            t.getMessage();
            result = new HexCodec(null);
        }
        return result.value;
    }

    /**
     * From API 24 this delegates to CommonUtils.toSpanned; older releases use the single-argument
     * Html.fromHtml.
     */
    public static Spanned toSpanned(String str) {
        Spanned output;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            output = CommonUtils.toSpanned(str);
        } else {
            output = Html.fromHtml(str);
        }
        return output;
    }

    /**
     * Linear search that returns the bitmap of the first OperatorInfo whose id equals Key, or null
     * when nothing matches or the list is empty. Each element must be an OperatorInfo, or the cast
     * throws.
     */
    public static Bitmap findBitmapByKey(String Key, ArrayList keyValues) {
        Bitmap result = null;
        for (int i = 0; i < keyValues.size(); i++) {
            OperatorInfo element = (OperatorInfo) keyValues.get(i);
            if (element.id.equals(Key)) {
                result = element.bitmap;
                break;
            }
        }
        return result;
    }

    /**
     * Matches the status text exactly and case-sensitively. The three known statuses map to
     * android.resource URIs built from this package name and a fixed resource id. Anything else,
     * such as "recharge success" in lower case, gets the default notification sound.
     */
    public static Uri getRechargeStatusUri(Context context, String status) {
        Uri uri;
        if (status.equals("RECHARGE SUCCESS")) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/2131951621");
        } else if (status.equals("RECHARGE PENDING")) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/2131951620");
        } else if (status.equals("RECHARGE FAILED")) {
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/2131951616");
        } else {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return uri;
    }

    /**
     * Takes the first of MA, DT, RT, CT or MD that displayId starts with; "RT10023" gives "RT" and
     * "XY10023" gives "all".
     */
    public static String getReportPrefix(TransactionRef userProfile) {
        String filter_string;
        if (userProfile.displayId.startsWith("MA")) {
            filter_string = "MA";
        } else if (userProfile.displayId.startsWith("DT")) {
            filter_string = "DT";
        } else if (userProfile.displayId.startsWith("RT")) {
            filter_string = "RT";
        } else if (userProfile.displayId.startsWith("CT")) {
            filter_string = "CT";
        } else if (userProfile.displayId.startsWith("MD")) {
            filter_string = "MD";
        } else {
            filter_string = "all";
        }
        return filter_string;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and the
     * catch turns that into false.
     */
    public static Boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Boolean result;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package.
     * Any failure, such as an empty list making get(0) throw, leaves false.
     */
    public static boolean isAppInForeground(Context context) {
        boolean isInForeground = false;
        try {
            ActivityManager.RunningTaskInfo taskInfo = (ActivityManager.RunningTaskInfo) ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
            isInForeground = taskInfo.topActivity.getPackageName().equals(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInForeground;
    }

    /**
     * An empty url sets the default person drawable directly. Otherwise Glide loads the url with
     * that drawable as placeholder and DiskCacheStrategy.ALL. A null url throws at equals and is
     * only printed.
     */
    public static void loadImageInto(Context context, ImageView imageView, String url) {
        try {
            if (!url.equals("")) {
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

                RequestManager manager = Glide.with(context);
                RequestBuilder request = (RequestBuilder) manager.load(url).placeholder(R.drawable.ic_default_person);
                request.apply(requestOptions).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.ic_default_person);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearAllSessionData(Context context) {
        try {
            authToken = "";
            refreshToken = "";
            userProfile = new TransactionRef();
            pendingNotifications = new ArrayList();

            // One Keystore master key opens all four files, the same key the other methods here
            // use for login_pref and notif_pref.
            String masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

            SharedPreferences.Editor loginSession = EncryptedSharedPreferences.create("login_pref", masterKey, context, PrefKeyEncryptionScheme.AES256_SIV, PrefValueEncryptionScheme.AES256_GCM).edit();
            // commit writes synchronously, so the cleared files are on disk before System.exit
            // below ends the process.
            loginSession.clear();
            loginSession.commit();

            SharedPreferences.Editor notifications = EncryptedSharedPreferences.create("notif_pref", masterKey, context, PrefKeyEncryptionScheme.AES256_SIV, PrefValueEncryptionScheme.AES256_GCM).edit();
            notifications.clear();
            notifications.commit();

            SharedPreferences.Editor googleLoginSession = EncryptedSharedPreferences.create("google_login_pref", masterKey, context, PrefKeyEncryptionScheme.AES256_SIV, PrefValueEncryptionScheme.AES256_GCM).edit();
            googleLoginSession.clear();
            googleLoginSession.commit();

            SharedPreferences.Editor fingerprintSession = EncryptedSharedPreferences.create("fingerprint_pref", masterKey, context, PrefKeyEncryptionScheme.AES256_SIV, PrefValueEncryptionScheme.AES256_GCM).edit();
            fingerprintSession.clear();
            fingerprintSession.commit();

            // makeRestartActivityTask clears the existing task and starts the launcher activity as
            // its root before the old process exits.
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName componentName = i.getComponent();
            Intent mainIntent = Intent.makeRestartActivityTask(componentName);
            context.startActivity(mainIntent);
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links text inside the TextView, taking the text to link from each Pair's first element and
     * handing the whole Pair to PairClickableSpan. Only the first occurrence of each text is
     * linked, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. A text that is not found makes indexOf
     * return -1 and setSpan throw, so the catch skips setText and no spans are applied.
     */
    public static void setClickableSpans(TextView textView, Pair[] clickableSpans) {
        try {
            SpannableString spannableString = new SpannableString(textView.getText());
            for (Pair span : clickableSpans) {
                PairClickableSpan clickableSpan = new PairClickableSpan(span);
                final int startIndexOfLink = textView.getText().toString().indexOf((String) (span.first));
                spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + ((String) (span.first)).length(), 33);
            }
            // LinkMovementMethod is what routes taps to the ClickableSpans.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The trimmed text plus a red asterisk is parsed as HTML, so markup or entities already in the
     * text are interpreted too.
     */
    public static void appendRequiredMark(TextView textView) {
        String html = textView.getText().toString().trim() + "<font color='#cc0000'>&#42;</font>";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            textView.setText(CommonUtils.toSpanned(html));
        else
            textView.setText(Html.fromHtml(html));
    }

    public static void openPlayStoreListing(Context context) {
        try {
            context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the username and password keys into the login_pref file that clearAllSessionData
     * wipes. The success toast shows only when commit returns true.
     */
    public static void saveLoginCredentials(Context context, String username, String password) {
        try {
            SharedPreferences.Editor loginSession = EncryptedSharedPreferences.create("login_pref", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context, PrefKeyEncryptionScheme.AES256_SIV, PrefValueEncryptionScheme.AES256_GCM).edit();
            loginSession.putString("username", username);
            loginSession.putString("password", password);
            if (loginSession.commit()) {
                AppUtils.showStatusToast(context, 2, context.getResources().getString(R.string.credentials_saved));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is shown before notif_pref is touched, so a failure while updating the
     * notifications does not stop it from appearing.
     */
    public static void showScratchCardDialog(Context context, Activity activity, String title, String description, int id) {
        AlertDialog.Builder cashbackDialogBuilder = new AlertDialog.Builder(activity);
        View cashbackDialogView = LayoutInflater.from(context).inflate(R.layout.cashback_dialog, null);
        TextView txt_reward_label = cashbackDialogView.findViewById(R.id.txt_reward_label);
        TextView txt_reward_description = cashbackDialogView.findViewById(R.id.txt_reward_description);

        ScratchView scratchView = (ScratchView) cashbackDialogView.findViewById(R.id.reward_scratch_card);
        scratchView.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealed(ScratchView scratchView) {
            }

            @Override
            public void onRevealPercentChangedListener(ScratchView scratchView, float percent) {
            }
        });

        txt_reward_label.setText(title);
        txt_reward_description.setText(AppUtils.toSpanned(description));

        cashbackDialogBuilder.setView(cashbackDialogView);
        Dialog cashbackDialog = cashbackDialogBuilder.create();
        Window window = cashbackDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cashbackDialog.show();

        try {
            int x = 0;
            // The "notif" key holds a JSON array of objects; an object without an integer "id"
            // makes getInt throw and ends the loop.
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create("notif_pref", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context, PrefKeyEncryptionScheme.AES256_SIV, PrefValueEncryptionScheme.AES256_GCM);
            if (sharedPreferences.contains("notif")) {
                String notification_data = sharedPreferences.getString("notif", "");
                try {
                    JSONArray arr = new JSONArray(notification_data);
                    JSONArray updated_arr = new JSONArray();
                    // Copies each entry into a new array and sets is_cashback_shown on every entry
                    // whose id matches. Each pass commits the array built so far, so the stored
                    // value holds the whole list after the last element.
                    while (x < arr.length()) {
                        JSONObject data_obj = arr.getJSONObject(x);
                        if (data_obj.getInt("id") == id) {
                            data_obj.put("is_cashback_shown", true);
                        }
                        updated_arr.put(data_obj);
                        notification_data = updated_arr.toString();

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("notif", notification_data);
                        editor.commit();
                        x++;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Long custom toast where func picks the look. 1 gives the warning banner on dark blue, 2
     * success on dark green, 3 error on dark red, 4 info on dark orange, and anything else the
     * warning banner on default_banner_color. A null func throws at compareTo.
     */
    public static void showStatusToast(Context context, Integer func, String message) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.status_toast_container, null);

        LinearLayout toast_container = (LinearLayout) toastView.findViewById(R.id.container);
        ImageView toast_status_icon = (ImageView) toastView.findViewById(R.id.icon_status);
        TextView status_message = (TextView) toastView.findViewById(R.id.txt_status_message);

        int icon = 0, color = 0;

        status_message.setText(message);
        if (func.compareTo(1) == 0) {
            icon = R.drawable.ic_warning_news_banner;
            color = ContextCompat.getColor(context, android.R.color.holo_blue_dark);
        } else if (func.compareTo(2) == 0) {
            icon = R.drawable.ic_success;
            color = ContextCompat.getColor(context, android.R.color.holo_green_dark);
        } else if (func.compareTo(3) == 0) {
            icon = R.drawable.ic_error;
            color = ContextCompat.getColor(context, android.R.color.holo_red_dark);
        } else if (func.compareTo(4) == 0) {
            icon = R.drawable.ic_info;
            color = ContextCompat.getColor(context, android.R.color.holo_orange_dark);
        } else {
            icon = R.drawable.ic_warning_news_banner;
            color = ContextCompat.getColor(context, R.color.default_banner_color);
        }

        toast_container.setBackgroundColor(color);
        toast_status_icon.setImageResource(icon);

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }

    /** Same as showStatusToast: 1 info, 2 success, 3 error, 4 warning. */
    public static void showMessage(Context context, Integer func, String message) {
        showStatusToast(context, func, message);
    }

    /** A request value as the request path expects it: encrypted like every other parameter. */
    public static String encode(String inputText) {
        return encryptAes(inputText);
    }

    //Function to validate a GST identification number.
    public static Boolean isValidPan(String pan) {
        // The whole 15-character string must fit: a code from 01 to 37, five capitals, four
        // digits, one capital, one of 1-9 or A-Z, a Z in either case, then a digit or capital.
        // "27ABCDE1234F1Z5" matches, while a code of 38 does not.
        String regex = "([0][1-9]|[1-2][0-9]|[3][0-7])([A-Z]{5}[0-9]{4}[A-Z]{1}[1-9A-Z]{1}[zZ]{1}[0-9A-Z]{1})";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(pan);
        return m.matches();
    }

    //Function to validate the mobile number.
    public static Boolean isValidMobile(String mobile) {
        String regex = "[6-9][0-9]{9}";

        //Compile regular expression to get the pattern.
        Pattern pattern = Pattern.compile(regex);
        // matches() needs the whole string to fit, so "9876543210" passes while "+919876543210"
        // and "5876543210" fail.
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }
}
