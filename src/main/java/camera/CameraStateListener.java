package camera;

import android.app.Activity;

import com.fennotro.recharge.profile.CameraActivity;
import com.fennotro.recharge.profile.PhotoCameraActivity;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.PictureResult;

import java.io.IOException;

import app.callback.CallbackDispatcher;
import app.model.RechargeCallbackDispatcher;

/**
 * Camera listener of the two camera screens: a taken picture is written to a new image file of
 * the screen (kind 0 CameraActivity, kind 1 PhotoCameraActivity), whose file callback returns it.
 */
public final class CameraStateListener extends CameraListener {
    public final Activity activity;
    public final int kind;

    public CameraStateListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPictureTaken(PictureResult result) {
        try {
            if (kind == 0) {
                result.toFile(CameraActivity.createImageFile((CameraActivity) activity), new RechargeCallbackDispatcher(this, 0));
            } else {
                result.toFile(PhotoCameraActivity.createImageFile((PhotoCameraActivity) activity), new CallbackDispatcher(this, 0));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // No file for the picture: the screen closes without a result, as on back.
            activity.finish();
        }
    }
}
