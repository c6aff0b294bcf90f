/*
 * Runs an Aadhaar fingerprint authentication through an external RD service app and sends the
 * result to the server. onSubmitClick checks for a location fix and a 12-digit number, then asks
 * the RD app for device info with request code 0. That reply fills the static PidOptions and
 * launches a capture with code 1, and the capture reply is packed into encrypted parameters and
 * posted to the biometric auth URL. The server answer arrives in onChecked, which acts only while
 * pendingState is STATE_VERIFY. Location permission is requested in onCreate, and latitude and
 * longitude must not both be 0.0 before a scan can start.
 */
package com.fennotro.recharge.banking.aeps.pay2new;

import app.listeners.LocationUpdateCallback;

import app.network.CaptureResponse;
import app.network.NamedValue;
import app.network.ViewResourceHelper;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import callbacks.SuccessListenerWrapper;

import app.adapter.DismissDialogListener;
import app.adapter.TwoFactorDialogListener;

import app.callback.CallbackDispatcher;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.util.FieldUtils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import app.network.RdServiceReplies;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import app.network.PidOptions;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.recharge.R;

import androidx.appcompat.app.AlertDialog;
import base.BaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class AEPSLogin2FA extends BaseActivity implements ToggleListener {

    public Button submitButton;
    public static final int INITIAL_STATE = 0;
    /**
     * Tells onChecked which request it is answering; it is set to STATE_VERIFY just before the
     * auth request is enqueued.
     */
    public Integer pendingState = INITIAL_STATE;
    public final Integer STATE_VERIFY = 1;
    /**
     * Bank from the "instant_pay_bank" extra; its label is sent as bankiin. It stays null when
     * onCreate does not find both extras.
     */
    public NamedValue instantPayBank = null;
    /**
     * Package of the RD service app, taken from the "pkg" extra; both the INFO and CAPTURE intents
     * are pinned to it with setPackage.
     */
    public String rdServicePackage = "";
    /**
     * Device info parsed from the INFO reply, kept so the capture reply can be parsed against it.
     */
    public ViewResourceHelper rdServiceInfo;
    public TextInputEditText aadhaarInput;
    public final Integer PERMISSION_REQUEST_CODE = 101;
    public FusedLocationProviderClient fusedLocationClient;
    /**
     * Both start at 0.0, because the chained assignment in latitude's initializer also sets
     * longitude; the pair 0.0, 0.0 is read as "no fix yet".
     */
    public Double longitude, latitude = longitude = 0.0;
    public LocationUpdateCallback locationCallback;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the reply to the INFO intent sent by onSubmitClick. A null device info
        // ends the flow with no message, and any exception is only logged.
        if (requestCode == 0) {
            try {
                rdServiceInfo = RdServiceReplies.deviceInfo(this, data);
                if (rdServiceInfo != null) {
                    // Capture settings for the RD service
                    PidOptions.fingerCount = "1";
                    PidOptions.fingerType = "0";
                    PidOptions.irisCount = "0";
                    PidOptions.photoCount = "1";
                    PidOptions.timeout = "15000";
                    PidOptions.wadh = "";
                    PidOptions.environment = "P";
                    PidOptions.build();

                    Intent i = new Intent();
                    i.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    // Asks for one finger (fCount=1), no iris (iCount=0), env P and a 15000 ms
                    // timeout. The same timeout and env literals are assigned to PidOptions just above.
                    String bio_options = "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>";
                    i.putExtra("PID_OPTIONS", bio_options);
                    i.setPackage(rdServicePackage);
                    // Code 1 routes the capture reply to the branch below.
                    startActivityForResult(i, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1) {
            try {
                CaptureResponse captureResponse = RdServiceReplies.capture(this, data, rdServiceInfo);
                if (captureResponse != null) {
                    String response = captureResponse.dc;
                    if (response != null && !response.equals("")) {
                        // Plays the default notification sound to mark a good capture; getRingtone
                        // can return null when no such sound is available, so the result is
                        // checked first.
                        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationSound);
                        if (r != null) {
                            r.play();
                        }

                        // Locale.US keeps the decimal separator a dot whatever the device locale,
                        // and fixed four fraction digits turn, for example, 12.3456789 into
                        // "12.3457" and 0.5 into "0.5000".
                        DecimalFormat decimalFormat = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
                        decimalFormat.setMinimumFractionDigits(4);
                        decimalFormat.setMaximumFractionDigits(4);

                        HashMap<String, String> params = new HashMap<>();
                        // Each value goes through AppUtils.encryptAes before it enters params, and
                        // so does the JSON biometric block built below.
                        params.put("aadhaar_number", AppUtils.encryptAes(aadhaarInput.getText().toString().trim()));
                        params.put("latitude", AppUtils.encryptAes(decimalFormat.format(latitude)));
                        params.put("longitude", AppUtils.encryptAes(decimalFormat.format(longitude)));

                        // Copies each capture field into a JSON object under these key names; the
                        // field pidDatatype goes out under "pidDataType".
                        JSONObject biometricData = new JSONObject();
                        biometricData.put("dc", captureResponse.dc);
                        biometricData.put("ci", captureResponse.ci);
                        biometricData.put("hmac", captureResponse.hmac);
                        biometricData.put("dpId", captureResponse.dpId);
                        biometricData.put("mc", captureResponse.mc);
                        biometricData.put("pidDataType", captureResponse.pidDatatype);
                        biometricData.put("sessionKey", captureResponse.sessionKey);
                        biometricData.put("mi", captureResponse.mi);
                        biometricData.put("rdsId", captureResponse.rdsId);
                        biometricData.put("errCode", captureResponse.errCode);
                        biometricData.put("errInfo", captureResponse.errInfo);
                        biometricData.put("fCount", captureResponse.fCount);
                        biometricData.put("fType", captureResponse.fType);
                        // An empty iCount or pCount is replaced with "0" before it is put, so an
                        // empty count is sent as "0" rather than blank.
                        if (captureResponse.iCount.equals("")) {
                            captureResponse.iCount = "0";
                        }
                        biometricData.put("iCount", captureResponse.iCount);
                        biometricData.put("iType", captureResponse.iType);
                        if (captureResponse.pCount.equals("")) {
                            captureResponse.pCount = "0";
                        }
                        biometricData.put("pCount", captureResponse.pCount);
                        biometricData.put("pType", captureResponse.pType);
                        biometricData.put("srno", captureResponse.srno);
                        biometricData.put("pidData", captureResponse.pidData);
                        biometricData.put("qScore", captureResponse.qScore);
                        biometricData.put("nmPoints", captureResponse.nmPoints);
                        biometricData.put("rdsVer", captureResponse.rdsVer);

                        params.put("biometricData", AppUtils.encryptAes(biometricData.toString()));
                        params.put("type", AppUtils.encryptAes("TXN_AUTH"));
                        params.put("bankiin", AppUtils.encryptAes(instantPayBank.label));
                        // Set before enqueueing so the reply is handled by the STATE_VERIFY branch
                        // of onChecked.
                        pendingState = STATE_VERIFY;
                        new ViewResourceHelper(this, this, ApiUrls.biometricAuthUrl, params, this,
                                true).enqueueRequest();
                        // Returning here skips the failure toast below, which every other path
                        // reaches.
                        return;
                    }
                }
                AppUtils.showStatusToast(this, 3,
                        getResources().getString(R.string.failed));
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showStatusToast(this, 3,
                        getResources().getString(R.string.failed));
            }
        } else if (requestCode == 100) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    startLocationUpdates();
                    break;
                case Activity.RESULT_CANCELED:
                    showLocationSettingsDialog();
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_2fa);

        Intent i = getIntent();
        // Both extras must be present; otherwise instantPayBank stays null and rdServicePackage
        // stays empty.
        if (i.hasExtra("instant_pay_bank") && i.hasExtra("pkg")) {
            instantPayBank = (NamedValue) i.getSerializableExtra("instant_pay_bank");
            rdServicePackage = i.getStringExtra("pkg");
        }

        getSupportActionBar().setTitle(R.string.aadhaar_authentication);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        aadhaarInput = findViewById(R.id.aadhaarInput);
        submitButton = findViewById(R.id.submitButton);
        // Prefills the field with the Aadhaar number from the stored user profile.
        aadhaarInput.setText(AppUtils.userProfile.aadhaarNumber);
        // Location is requested at once so a fix can arrive before the user submits.
        requestLocationPermission();
        ViewUtils.applyClickEffect(submitButton);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as after a cancelled request, is treated like a denial
            // and shows the location dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                showLocationSettingsDialog();
            }
        }
    }

    /**
     * Checks run in order and only the first failure is reported: no location fix, an empty field,
     * then a length other than 12. cancel ends up true only when every check passes, and only then
     * is the INFO intent sent.
     */
    public void onSubmitClick(View view) {
        Boolean cancel;
        // Only the exact pair 0.0, 0.0 blocks submission; a fix with just one coordinate at zero
        // passes.
        if (longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            showLocationSettingsDialog();
            cancel = false;
        }
        else if (FieldUtils.textEquals(aadhaarInput, "")) {
            cancel = false;
            AppUtils.showStatusToast(this, 3,
                    getResources().getString(R.string.enter_aadhaar_number));
        } else if (FieldUtils.inputLength(aadhaarInput) != 12) {
            cancel = false;
            AppUtils.showStatusToast(this, 3,
                    getResources().getString(R.string.invalid_aadhaar_number));
        } else {
            cancel = true;
        }

        if (cancel) {
            try {
                Intent i = new Intent();
                i.setAction("in.gov.uidai.rdservice.fp.INFO");
                i.setPackage(rdServicePackage);
                // Request code 0 sends the reply to the device-info branch of onActivityResult. If
                // no activity in rdServicePackage handles the INFO action, the catch shows the
                // not-found toast.
                startActivityForResult(i, 0);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                AppUtils.showStatusToast(this, 3,
                        getResources().getString(R.string.rd_app_not_found));
            }
        }
    }

    @Override
    public final void onChecked(String response, boolean error) {
        if (!error) {
            if (pendingState.compareTo(STATE_VERIFY) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // Status "1" opens a non-cancelable dialog with the server message. Proceed
                    // goes to TwoFactorDialogListener with code 1 and the negative button uses
                    // DismissDialogListener; any other status shows the message as an error toast.
                    if (status.equals("1")) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setTitle(R.string.aadhaar_authentication);
                        dialogBuilder.setMessage(message);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton(R.string.proceed, new TwoFactorDialogListener(this, 1));
                        dialogBuilder.setNegativeButton(R.string.scan_again, new DismissDialogListener());
                        dialogBuilder.create().show();
                    } else {
                        AppUtils.showStatusToast(this, 3, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation is handled as a back press.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Asks for fine location with PERMISSION_REQUEST_CODE (101) when it is not held, and the
     * answer returns through onRequestPermissionsResult. If the permission is already granted,
     * updates start straight away.
     */
    public final void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, PERMISSION_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, PERMISSION_REQUEST_CODE);
            }
        } else {
            startLocationUpdates();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback so location updates stop arriving once the activity is gone.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    public final void startLocationUpdates() {
        // This can run again after a permission grant or a settings OK, so the old callback is
        // removed first; otherwise it would stay registered once the field no longer points to it.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new LocationUpdateCallback(this, 2);
        LocationRequest locationRequest = new LocationRequest();
        // Asks for updates every 10000 ms, no faster than every 5000 ms, at high accuracy.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        // Checks that device location settings can satisfy the request. On success the wrapper
        // receives locationRequest, and a failure goes to CallbackDispatcher with code 8.
        settingsClient.checkLocationSettings(builder.build())
                .addOnSuccessListener(this, new SuccessListenerWrapper(2,this, locationRequest))
                .addOnFailureListener(this, new CallbackDispatcher(this, 8));
    }

    public final void showLocationSettingsDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so the user has to press OK, which TwoFactorDialogListener handles with
        // code 0; a failure in show() is only logged.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(R.string.location);
        dialogBuilder.setMessage(R.string.location_permission_message);
        dialogBuilder.setNeutralButton(R.string.ok, new TwoFactorDialogListener(this, 0));
        Dialog alertDialog = dialogBuilder.create();
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
