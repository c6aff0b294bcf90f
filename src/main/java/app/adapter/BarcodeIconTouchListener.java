/*
 * Makes the right-hand icon of the Aadhaar input act as a scan button. Only a finger-up event
 * whose x position lies over that icon is handled. That event either asks for the camera
 * permission or, once the permission is held, starts the barcode scanner for a result. Every other
 * touch is passed on, so normal text editing still works.
 */
package app.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennotro.recharge.banking.aeps.pay2new.BarcodeScanner;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;

public final class BarcodeIconTouchListener implements View.OnTouchListener {

    public final Pay2NewAEPSActivity activity;

    public BarcodeIconTouchListener(Pay2NewAEPSActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, @NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of the compound drawables is the right-hand icon
            if (event.getRawX() >= (activity.aadhaarInput.getRight() - activity.aadhaarInput.getCompoundDrawables()[2].getBounds().width())) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                        // The permission result comes back with request code 6874. The scanner
                        // does not start automatically after the grant, so the user has to tap
                        // again.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 6874);
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 6874);
                    }
                } else {
                    Intent intent = new Intent(activity, BarcodeScanner.class);
                    activity.startActivityForResult(intent, 3);
                }
                // Returning true consumes the touch, so the field does not also react to it as a
                // plain tap.
                return true;
            }
        }
        return false;
    }
}
