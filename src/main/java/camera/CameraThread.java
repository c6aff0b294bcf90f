package camera;

import android.os.HandlerThread;

/**
 * The thread the camera is opened on; scannerView receives the opened camera.
 */
public final class CameraThread extends HandlerThread {
    public CameraScannerView scannerView;

    public CameraThread(String name) {
        super(name);
    }
}
