/*
 * Shows a live camera preview with a title, message and image from the launching intent, plus
 * three action buttons. Each button gets its own PhotoClickListener built with this activity and
 * the index 0, 1 or 2. The camera view gets a CameraStateListener built with 1. The camera follows
 * the activity lifecycle and is also opened, closed and destroyed explicitly in onResume, onPause
 * and onDestroy. createImageFile is static and receives the activity as an argument.
 */
package com.fennotro.recharge.profile;

import app.camera.PhotoClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.otaliastudios.cameraview.CameraView;

import base.BaseActivity;

import camera.CameraStateListener;

import com.fennotro.recharge.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoCameraActivity extends BaseActivity {

    public TextView titleText, messageText;
    public CameraView cameraView;
    public FloatingActionButton firstButton, secondButton, thirdButton;
    public ImageView photoView;

    // Creates a timestamped JPEG temp file in the app's external pictures directory
    public static File createImageFile(PhotoCameraActivity activity) throws IOException {
        // Second-level precision alone could repeat a name, but createTempFile inserts generated
        // characters before .jpg, which keeps files from the same second apart.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timestamp;
        // A null directory from getExternalFilesDir makes createTempFile fall back to the default
        // temporary-file directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_camera);

        titleText = findViewById(R.id.titleText);
        messageText = findViewById(R.id.textView1);
        cameraView = findViewById(R.id.cameraView);
        // The buttons are named by position; the layout ids show that the first is capture, the
        // second is rotate and the third is flash.
        firstButton = findViewById(R.id.captureButton);
        photoView = findViewById(R.id.photoView);
        secondButton = findViewById(R.id.rotateButton);
        thirdButton = findViewById(R.id.flashButton);

        cameraView.setLifecycleOwner(this);

        Intent intent = getIntent();
        // The views are updated only when all three extras exist; otherwise they keep whatever the
        // layout defines.
        if(intent.hasExtra("Title") && intent.hasExtra("Message") && intent.hasExtra("Photo")) {
            String title = intent.getStringExtra("Title");
            String message = intent.getStringExtra("Message");
            int image = intent.getIntExtra("Photo", 0);

            titleText.setText(title);
            messageText.setText(message);
            photoView.setImageResource(image);
        }

        firstButton.setOnClickListener(new PhotoClickListener(this, 0));

        cameraView.addCameraListener(new CameraStateListener(this, 1));

        secondButton.setOnClickListener(new PhotoClickListener(this, 1));

        thirdButton.setOnClickListener(new PhotoClickListener(this, 2));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The camera is released on pause and reopened in onResume, so it is not held while the
        // screen is in the background.
        cameraView.close();
    }

    @Override
    public final void onResume() {
        super.onResume();
        cameraView.open();
    }
}
