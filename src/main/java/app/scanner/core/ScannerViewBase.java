/*
 * Camera view that decodes barcodes from preview frames with a ZXing MultiFormatReader. Frames
 * come one at a time through one-shot preview callbacks, and a frame without a code re-arms the
 * callback. A found code clears resultHandler and is posted to the main thread, so scanning pauses
 * until setResultHandler is called again.
 */
package app.scanner.core;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import camera.CameraScannerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import scanner.ScanResultHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

/**
 * Decodes the camera preview frames with ZXing. The first code found goes to the result handler
 * on the main thread, once; setting the handler again resumes scanning.
 */
public class ScannerViewBase extends CameraScannerView {
    public MultiFormatReader reader;
    public List<BarcodeFormat> formats;
    public ScanResultHandler resultHandler;

    public ScannerViewBase(Context context) {
        super(context);
        setFormats(null);
    }

    /**
     * The formats set with setFormats, or every format ZXing reads.
     */
    public List<BarcodeFormat> getFormats() {
        return formats != null ? formats : new ArrayList<>(Arrays.asList(BarcodeFormat.values()));
    }

    /**
     * The reader is replaced on each call so that the new format list takes effect through fresh
     * hints; null means every format.
     */
    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
        EnumMap<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    public void setResultHandler(ScanResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        // If no camera is open yet, nothing is armed and only the handler is stored.
        if (cameraWrapper != null) {
            cameraWrapper.camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Returning without re-arming the one-shot callback stops frame delivery while no handler
        // is set.
        if (resultHandler == null) {
            return;
        }
        Result result = null;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            // The whole frame is read, with no crop, taking its first width × height bytes as the
            // luminance plane.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | RuntimeException e) {
            // No code in this frame: the next one is tried.
        } finally {
            // Reset runs whether or not decoding succeeded, so state from this frame does not
            // affect the next.
            reader.reset();
        }
        if (result != null) {
            final ScanResultHandler handler = resultHandler;
            final Result found = result;
            // Clearing the field before posting gives one delivery per handler; the local copy
            // keeps the handler for the posted call.
            resultHandler = null;
            new Handler(Looper.getMainLooper()).post(() -> handler.handleResult(found));
        } else {
            camera.setOneShotPreviewCallback(this);
        }
    }
}
