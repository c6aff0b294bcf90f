/*
 * Runs the camera preview on this view's surface and follows the surface lifecycle: creation
 * starts the preview, a change restarts it, and destruction stops it. Each start registers
 * previewCallback as a one-shot callback, so it receives only the next frame. To get more frames,
 * the preview has to be started again or the callback registered again.
 */
package camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera preview and hands one frame at a time to previewCallback.
 */
public final class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    public CameraWrapper cameraWrapper;
    public Camera.PreviewCallback previewCallback;

    public CameraPreviewView(Context context, CameraWrapper cameraWrapper, Camera.PreviewCallback previewCallback) {
        super(context);
        this.cameraWrapper = cameraWrapper;
        this.previewCallback = previewCallback;
        getHolder().addCallback(this);
    }

    public void showCameraPreview() {
        if (cameraWrapper != null) {
            try {
                // The display surface is attached before startPreview, because the camera needs a
                // surface to draw on once it is running.
                cameraWrapper.camera.setPreviewDisplay(getHolder());
                cameraWrapper.camera.setDisplayOrientation(90);
                // A one-shot callback is removed after its single frame, so each start yields
                // exactly one frame.
                cameraWrapper.camera.setOneShotPreviewCallback(previewCallback);
                cameraWrapper.camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopPreview() {
        if (cameraWrapper != null) {
            try {
                // The pending one-shot callback is cleared first, so no frame reaches
                // previewCallback once the preview has stopped.
                cameraWrapper.camera.setOneShotPreviewCallback(null);
                cameraWrapper.camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        showCameraPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The surface size or format changed, so the preview is stopped and set up again on the
        // new surface.
        stopPreview();
        showCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
    }
}
