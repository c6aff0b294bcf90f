package camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Opens camera cameraId on the camera thread and hands it to that thread's scanner view on the
 * main thread. An id of -1 (no camera) or a failed open hands over null, and no preview starts.
 */
public final class CameraStartTask implements Runnable {
    public final int cameraId;
    public final int kind;
    public final HandlerThread thread;

    public CameraStartTask(int cameraId, int kind, HandlerThread thread) {
        this.cameraId = cameraId;
        this.kind = kind;
        this.thread = thread;
    }

    @Override
    public void run() {
        Camera camera = null;
        try {
            if (cameraId != -1) {
                camera = Camera.open(cameraId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final CameraWrapper wrapper = camera == null ? null : new CameraWrapper(camera, cameraId);
        final CameraScannerView scannerView = ((CameraThread) thread).scannerView;
        new Handler(Looper.getMainLooper()).post(() -> scannerView.setupCameraPreview(wrapper));
    }
}
