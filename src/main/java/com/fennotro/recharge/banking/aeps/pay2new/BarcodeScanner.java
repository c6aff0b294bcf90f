/*
 * Opens a camera view that scans QR codes and returns a 12-digit Aadhaar number to the caller in
 * the "AadhaarNumber" extra with RESULT_OK. onCreate builds the ViewfinderHost with a
 * MultiFormatReader and sets its formats to QR_CODE. onResume registers this activity as the
 * result handler, picks a camera and starts it on a CameraThread, and onPause stops the preview,
 * releases the camera and quits that thread. The camera is therefore held only between onResume
 * and onPause.
 */
package com.fennotro.recharge.banking.aeps.pay2new;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;

import app.adapter.ViewfinderHost;
import app.adapter.ViewfinderOverlay;

import scanner.ScanResultHandler;

import camera.CameraPreviewView;
import camera.CameraScannerView;
import camera.CameraStartTask;
import camera.CameraThread;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ViewGroup;

import com.fennotro.recharge.R;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BarcodeScanner extends BaseActivity implements ScanResultHandler {

    public ViewfinderHost barcodeView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);

        ViewGroup rootView = findViewById(R.id.frameLayout);
        ViewfinderHost scannerView = new ViewfinderHost(this);
        scannerView.autoFocusEnabled = true;
        scannerView.flashEnabled = true;
        scannerView.getResources().getColor(R.color.viewfinder_laser);
        scannerView.getResources().getColor(R.color.viewfinder_border);
        scannerView.getResources().getColor(R.color.viewfinder_mask);
        scannerView.getResources().getInteger(R.integer.scanner_border_width);
        scannerView.getResources().getInteger(R.integer.scanner_border_height);
        scannerView.borderAlpha = 0.1f;
        Context context = scannerView.getContext();
        scannerView.viewfinderOverlay = new ViewfinderOverlay(context);
        EnumMap<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, scannerView.getFormats());
        scannerView.reader = new MultiFormatReader();
        scannerView.reader.setHints(hints);
        barcodeView = scannerView;
        ArrayList<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);

        if(barcodeView != null) {
            barcodeView.setFormats(formats);
        }

        rootView.addView(barcodeView);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Release the camera and stop its handler thread
        CameraScannerView scannerView = barcodeView;
        // The preview is stopped and its camera and callback cleared before the camera is
        // released, so the preview keeps no reference to a released camera. The wrapper is then
        // nulled, so a later onPause skips this block.
        if (scannerView.cameraWrapper != null) {
            scannerView.preview.stopPreview();
            CameraPreviewView preview = scannerView.preview;
            preview.cameraWrapper = null;
            preview.previewCallback = null;
            scannerView.cameraWrapper.camera.release();
            scannerView.cameraWrapper = null;
        }
        // Quitting the thread and nulling the field makes the next onResume create a fresh thread.
        HandlerThread cameraThread = scannerView.cameraThread;
        if (cameraThread != null) {
            cameraThread.quit();
            scannerView.cameraThread = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        barcodeView.setResultHandler(this);
        ViewfinderHost scannerView = barcodeView;

        // Prefer the back-facing camera, otherwise fall back to the last camera index
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // cameraId stays -1 when the device reports no cameras. With cameras [front, back] the
        // loop breaks at i = 1, and with [front] alone it ends at 0.
        int cameraId = -1;
        for (int i = 0; i < numberOfCameras; i++) {
            cameraId = i;
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }

        // A thread left over from an earlier resume is reused rather than started a second time.
        if (scannerView.cameraThread == null) {
            CameraThread thread = new CameraThread("CameraHandlerThread");
            thread.scannerView = scannerView;
            thread.start();
            scannerView.cameraThread = thread;
        }
        HandlerThread cameraThread = scannerView.cameraThread;
        // The start task runs on the camera thread's looper, so the camera is opened off the main
        // thread.
        new Handler(cameraThread.getLooper()).post(new CameraStartTask(cameraId, 0, cameraThread));
    }

    /**
     * The Aadhaar QR holds the 12-digit number as the uid attribute of its XML text; a code
     * without one is ignored and scanning goes on.
     */
    @Override
    public final void handleResult(Result result) {
        // Matches either uid="<12 digits>" or text that is exactly 12 digits. For example, both
        // uid="123456789012" and 123456789012 give group 1 = 123456789012, while a 13-digit run
        // matches neither form.
        Matcher matcher = Pattern.compile("(?:uid=\"|^)(\\d{12})(?:\"|$)").matcher(result.getText());
        if (matcher.find()) {
            Intent data = new Intent();
            data.putExtra("AadhaarNumber", matcher.group(1));
            setResult(RESULT_OK, data);
            finish();
        } else {
            barcodeView.setResultHandler(this);
        }
    }

}
