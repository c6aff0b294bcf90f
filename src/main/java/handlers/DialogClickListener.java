package handlers;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennotro.recharge.profile.Profile;

/**
 * Click handler of Profile's image dialogs. Every mode dismisses the dialog first. 7, 9, 1 and 3
 * clear the Aadhaar front, Aadhaar back, PAN and photo image; 8, 0, 2 and 4 pick that document
 * again; 5 opens the camera and 6 the gallery.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Profile profile;
    public final int mode;

    public DialogClickListener(Profile profile, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.profile = profile;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        switch (mode) {
            case 0:
                profile.aadhaarBackLayout.performClick();
                break;
            case 1:
                profile.panImage.setImageDrawable(null);
                profile.panLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                profile.panLayout.performClick();
                break;
            case 3:
                profile.photoImage.setImageDrawable(null);
                profile.photoLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                profile.photoLayout.performClick();
                break;
            case 5:
                // The camera opens at once when allowed; otherwise the permission is asked with
                // code 6874 and onRequestPermissionsResult continues.
                if (ContextCompat.checkSelfPermission(profile, "android.permission.CAMERA") != 0) {
                    ActivityCompat.requestPermissions(profile, new String[]{"android.permission.CAMERA"}, 6874);
                } else {
                    profile.startCaptureActivity();
                }
                break;
            case 6:
                // From API 33 image access is READ_MEDIA_IMAGES; the request code is 7844.
                String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
                if (ContextCompat.checkSelfPermission(profile, permission) != 0) {
                    ActivityCompat.requestPermissions(profile, new String[]{permission}, 7844);
                } else {
                    profile.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
                }
                break;
            case 7:
                profile.aadhaarFrontImage.setImageDrawable(null);
                profile.aadhaarFrontLayout.setVisibility(View.VISIBLE);
                break;
            case 8:
                profile.aadhaarFrontLayout.performClick();
                break;
            default:
                profile.aadhaarBackImage.setImageDrawable(null);
                profile.aadhaarBackLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
