package app.camera;

import android.view.View;

import com.fennotro.recharge.profile.PhotoCameraActivity;
import com.otaliastudios.cameraview.controls.Flash;

/**
 * Buttons of PhotoCameraActivity: 0 takes the picture, 1 switches between the back and front
 * camera, any other value turns the flash on or off.
 */
public final class PhotoClickListener implements View.OnClickListener {
    public final PhotoCameraActivity activity;
    public final int kind;

    public PhotoClickListener(PhotoCameraActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.cameraView.takePicture();
                break;
            case 1:
                activity.cameraView.toggleFacing();
                break;
            default:
                activity.cameraView.setFlash(activity.cameraView.getFlash() == Flash.OFF ? Flash.ON : Flash.OFF);
                break;
        }
    }
}
