/*
 * Shows a live camera preview with a title, message and image taken from the launching intent, and
 * a capture button. onCreate binds the layout's views, copies the intent extras into them, and
 * attaches a ViewClickListener to the button and a CameraStateListener to the camera view, each
 * built with this activity and a fixed number. The camera view follows the activity lifecycle and
 * is also opened, closed and destroyed explicitly in onResume, onPause and onDestroy.
 * createImageFile is static and takes the activity as an argument instead of using this.
 */
package com.fennotro.recharge.profile;

import app.listeners.ViewClickListener;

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

public class CameraActivity extends BaseActivity {

    public TextView titleText, messageText;
    public CameraView cameraView;
    public FloatingActionButton captureButton;
    public ImageView photoView;

    // Creates a timestamped JPEG temp file in the app's external pictures directory
    public static File createImageFile(CameraActivity activity) throws IOException {
        // The name carries the local date and time down to the second, and createTempFile adds its
        // own generated characters between the prefix and .jpg, so two calls in the same second
        // still get distinct files.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timestamp;
        // getExternalFilesDir can return null when shared storage is unavailable, and
        // createTempFile then uses the default temporary-file directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        titleText = findViewById(R.id.titleText);
        messageText = findViewById(R.id.textView1);
        cameraView = findViewById(R.id.cameraView);
        captureButton = findViewById(R.id.captureButton);
        photoView = findViewById(R.id.photoView);

        // With a lifecycle owner set, the CameraView follows this activity's lifecycle on its own,
        // and the overrides below also call open, close and destroy on it.
        cameraView.setLifecycleOwner(this);

        Intent intent = getIntent();
        // All three extras must be present; if any one is missing, none of the views is changed
        // and they keep their layout defaults.
        if(intent.hasExtra("Title") && intent.hasExtra("Message") && intent.hasExtra("Photo")) {
            String title = intent.getStringExtra("Title");
            String message = intent.getStringExtra("Message");
            int image = intent.getIntExtra("Photo", 0);

            titleText.setText(title);
            messageText.setText(message);
            photoView.setImageResource(image);
        }

        captureButton.setOnClickListener(new ViewClickListener(this, 15));

        cameraView.addCameraListener(new CameraStateListener(this, 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Closing on pause releases the camera while the screen is hidden; onResume opens it again
        // when the user returns.
        cameraView.close();
    }

    @Override
    public final void onResume() {
        super.onResume();
        cameraView.open();
    }
}
