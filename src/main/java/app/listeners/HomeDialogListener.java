/*
 * Handles dialog buttons on the home screen. Each variant fixes one action: leave the app, ask for
 * notification permission, open the store page, or close the screen.
 */
package app.listeners;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fennotro.recharge.HomeActivity;

import androidx.core.app.ActivityCompat;

public final class HomeDialogListener implements DialogInterface.OnClickListener {

    public final int variant;
    public final HomeActivity activity;

    public HomeDialogListener(HomeActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (variant) {
            case 0:
                dialogInterface.dismiss();
                // Sends the user to the launcher, finishes this screen, then ends the process with
                // System.exit, so the break after it is never reached.
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(homeIntent);
                activity.finish();
                System.exit(0);
                break;
            case 1:
                dialogInterface.dismiss();
                String[] notificationPermission = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                // The user's answer reaches the activity's onRequestPermissionsResult with request
                // code 999, so any handler there must check for that same code.
                ActivityCompat.requestPermissions(activity, notificationPermission, 999);
                break;
            case 2:
                dialogInterface.dismiss();
                try {
                    // The market URL is built from this app's own package name. If no installed
                    // app can open it, the exception is caught and only printed.
                    Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                    activity.startActivity(playStoreIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                dialogInterface.dismiss();
                // finish is skipped when the activity's isActive flag is false.
                if (activity.isActive) {
                    activity.finish();
                }
                break;
        }
    }
}
