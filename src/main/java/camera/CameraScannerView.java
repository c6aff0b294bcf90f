package camera;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

import app.scanner.finder.FinderView;

import java.util.List;

/**
 * A camera preview with a finder drawn over it. The camera comes from CameraStartTask; the
 * subclass decodes the preview frames.
 */
public abstract class CameraScannerView extends FrameLayout implements Camera.PreviewCallback {
    public CameraWrapper cameraWrapper;
    public CameraPreviewView preview;
    public CameraThread cameraThread;
    public FinderView viewfinderOverlay;
    public boolean autoFocusEnabled;
    public boolean flashEnabled;
    public float borderAlpha = 1.0f;

    public CameraScannerView(Context context) {
        super(context);
    }

    /**
     * Shows the preview of the opened camera, with continuous focus and the torch as asked. A
     * null camera leaves the view empty.
     */
    public void setupCameraPreview(CameraWrapper cameraWrapper) {
        this.cameraWrapper = cameraWrapper;
        if (cameraWrapper == null) {
            return;
        }
        try {
            Camera.Parameters parameters = cameraWrapper.camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (autoFocusEnabled && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashEnabled && flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            cameraWrapper.camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        preview = new CameraPreviewView(getContext(), cameraWrapper, this);
        removeAllViews();
        addView(preview);
        if (viewfinderOverlay != null) {
            viewfinderOverlay.borderPaint.setAlpha((int) (borderAlpha * 255));
            addView(viewfinderOverlay);
        }
    }
}
