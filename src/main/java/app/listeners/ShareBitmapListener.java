/*
 * Shares a loaded bitmap together with a text message through the system share chooser. When the
 * bitmap arrives, it is written as a PNG into the app's external pictures directory and exposed
 * through a FileProvider URI. That URI is attached to a SEND intent along with the subject and
 * text. If loading fails, a status toast reports the failure instead.
 */
package app.listeners;

import com.fennotro.recharge.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import images.BitmapCallback;
import app.model.AppUtils;

import com.fennotro.recharge.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ShareBitmapListener implements BitmapCallback {
    public final HomeActivity activity;
    /**
     * Main body of the shared text.
     */
    public final String message;
    /**
     * Text appended after the message, separated by a blank line.
     */
    public final String footer;

    public ShareBitmapListener(HomeActivity homeActivity, String str, String str2) {
        this.activity = homeActivity;
        this.message = str;
        this.footer = str2;
    }

    @Override
    public final void onError() {
        AppUtils.showStatusToast(this.activity, 3, this.activity.getResources().getString(R.string.failed_to_share_image));
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", this.activity.getResources().getString(R.string.app_name));
        // Builds newline, message, two newlines, footer, then trims the result. For example,
        // message "Hi" and footer "Shared from app" give "Hi\n\nShared from app", because trim
        // removes the leading newline.
        intent.putExtra("android.intent.extra.TEXT", new StringBuilder(new StringBuilder("\n").append(this.message).append("\n\n").toString()).append(this.footer).toString().trim());
        Uri uri = null;
        intent.setType("image/*");
        try {
            // The current time in milliseconds is the file name prefix, and createTempFile adds
            // its own unique part before ".png", so repeated shares never overwrite each other.
            File createTempFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".png", this.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            FileOutputStream fileOutputStream = new FileOutputStream(createTempFile);
            // Quality 100 is given, but PNG compression is lossless and ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            // The authority is the package name plus ".provider", which must match the
            // FileProvider the app declares, or getUriForFile throws.
            uri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".provider", createTempFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        intent.putExtra("android.intent.extra.STREAM", uri);
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the content
        // URI.
        intent.addFlags(1);
        this.activity.startActivity(Intent.createChooser(intent, "Share using"));
    }
}
