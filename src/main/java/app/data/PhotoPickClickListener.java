/*
 * Handles a button in an image-action dialog on EditMember; every mode first dismisses the dialog.
 * Modes 1, 3, 7 and the default clear the pan, photo, aadhaar or aadhaar-back image and show that
 * image's upload layout again. Modes 0, 2, 4 and 8 click the aadhaar-back, pan, photo or aadhaar
 * upload layout. Mode 5 opens the camera and mode 6 opens the gallery, each only when the needed
 * permission is already granted; otherwise it is requested.
 */
package app.data;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.fennotro.recharge.others.EditMember;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;

public final class PhotoPickClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final EditMember member;
    /**
     * Fixed at construction; it picks one of the ten actions in onClick.
     */
    public final int mode;

    public PhotoPickClickListener(EditMember editMember, AlertDialog actionDialog, int i) {
        this.mode = i;
        this.member = editMember;
        this.dialog = actionDialog;
    }

    @Override
    public final void onClick(View view) {
        EditMember editMember = this.member;
        AlertDialog photoSourceDialog = this.dialog;
        switch (this.mode) {
            case 0:
                photoSourceDialog.dismiss();
                // performClick runs that layout's own click listener, exactly as if the user had
                // tapped it.
                editMember.aadhaarBackUploadLayout.performClick();
                return;
            case 1:
                photoSourceDialog.dismiss();
                // A null drawable matters later: MultipartRequest.buildFileParts skips views
                // without a drawable, so a cleared image is not uploaded.
                editMember.panImage.setImageDrawable(null);
                editMember.panUploadLayout.setVisibility(View.VISIBLE);
                return;
            case 2:
                photoSourceDialog.dismiss();
                editMember.panUploadLayout.performClick();
                return;
            case 3:
                photoSourceDialog.dismiss();
                editMember.photoImage.setImageDrawable(null);
                editMember.photoUploadLayout.setVisibility(View.VISIBLE);
                return;
            case 4:
                photoSourceDialog.dismiss();
                editMember.photoUploadLayout.performClick();
                return;
            case 5:
                photoSourceDialog.dismiss();
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted. Both rationale
                // branches make the same request with code 6874, and the result is delivered to
                // the screen's onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(editMember, "android.permission.CAMERA") != 0) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(editMember, "android.permission.CAMERA")) {
                        ActivityCompat.requestPermissions(editMember, new String[]{"android.permission.CAMERA"}, 6874);
                        return;
                    }
                    ActivityCompat.requestPermissions(editMember, new String[]{"android.permission.CAMERA"}, 6874);
                    return;
                }
                // Reached only when camera permission is already granted.
                editMember.openCameraForImage();
                return;
            case 6:
                photoSourceDialog.dismiss();
                // On API 33 and above, image access needs READ_MEDIA_IMAGES; older releases use
                // READ_EXTERNAL_STORAGE.
                String str = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
                if (ContextCompat.checkSelfPermission(editMember, str) != 0) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(editMember, str)) {
                        ActivityCompat.requestPermissions(editMember, new String[]{str}, 7844);
                        return;
                    }
                    ActivityCompat.requestPermissions(editMember, new String[]{str}, 7844);
                    return;
                }
                // The picked image returns through the screen's onActivityResult with request code
                // 100.
                editMember.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
                return;
            case 7:
                photoSourceDialog.dismiss();
                editMember.aadhaarImage.setImageDrawable(null);
                editMember.aadhaarUploadLayout.setVisibility(View.VISIBLE);
                return;
            case 8:
                photoSourceDialog.dismiss();
                editMember.aadhaarUploadLayout.performClick();
                return;
            // Covers mode 9 and any value not matched above.
            default:
                photoSourceDialog.dismiss();
                editMember.aadhaarBackImage.setImageDrawable(null);
                editMember.aadhaarBackUploadLayout.setVisibility(View.VISIBLE);
                return;
        }
    }
}
