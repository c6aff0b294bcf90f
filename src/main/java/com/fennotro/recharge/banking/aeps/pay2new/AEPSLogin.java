/*
 * Runs the daily AePS login, posting the Aadhaar number, a fingerprint capture from an external RD
 * service app and the current location to ApiUrls.aepsDailyLogin. onCreate pre-fills the Aadhaar
 * field, asks for fine location and loads instruction text. onLoginClick validates the input and
 * sends an RD service INFO intent as request 0. That result is kept in captureResult and followed
 * by a CAPTURE intent as request 1, whose result is packed into encrypted parameters and posted.
 * requestState records the last request sent, so onChecked knows how to read the reply.
 */
package com.fennotro.recharge.banking.aeps.pay2new;

import app.adapter.AepsChipSelectionListener;
import app.adapter.DialogClickListener;

import app.listeners.LocationUpdateCallback;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.RechargeCallbackDispatcher;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.CaptureResponse;
import app.network.ViewResourceHelper;

import callbacks.AppLinks;

import app.util.FieldUtils;

import android.Manifest;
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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.network.PidOptions;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

import com.fennotro.recharge.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class AEPSLogin extends AppCompatActivity implements ToggleListener {

    /**
     * Holds the device info from the request 0 result. Request 1 passes it to
     * RdServiceReplies.capture, so a capture result is always read together with the INFO result
     * that came before it.
     */
    public ViewResourceHelper captureResult;
    public TextInputEditText aadhaarInput;
    public ChipGroup deviceChipGroup;
    public Button loginButton;
    public TextView instructionText;

    public static final int NONE = 0;
    /**
     * Holds only the kind of the most recent request: STATE_INSTRUCTION from onCreate, and
     * STATE_LOGIN just before the login post.
     */
    public Integer requestState = NONE;
    public final Integer STATE_LOGIN = 1;
    public final Integer STATE_INSTRUCTION = 2;

    /**
     * A value of 0.0 for both latitude and longitude means no location yet, and onLoginClick
     * blocks login in that case.
     */
    public Double latitude = 0.0;
    public Double longitude = 0.0;

    // Location
    public FusedLocationProviderClient locationClient;
    /**
     * Kept so that startLocationUpdates and onDestroy can remove the previous callback from
     * locationClient.
     */
    public LocationUpdateCallback locationCallback;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public final Integer PERMISSION_REQUEST_CODE = 101;

    /**
     * Maps the checked chip id to the package name of its RD service app. An unknown id, or -1
     * when no chip is checked, returns an empty string.
     */
    public static String getRdServicePackage(int checkedChipId) {
        String rd_package_name = "";
        if (checkedChipId == R.id.mantra) {
            rd_package_name = "com.mantra.rdservice";
        } else if (checkedChipId == R.id.morpho) {
            rd_package_name = "com.scl.rdservice";
        } else if (checkedChipId == R.id.startek) {
            rd_package_name = "com.acpl.registersdk";
        } else if (checkedChipId == R.id.tatvik) {
            rd_package_name = "com.tatvik.bio.tmf20";
        } else if (checkedChipId == R.id.evolute) {
            rd_package_name = "com.evolute.rdservice";
        } else if (checkedChipId == R.id.secugen) {
            rd_package_name = "com.secugen.rdservice";
        } else if (checkedChipId == R.id.aratek) {
            rd_package_name = "co.aratek.asix_gms.rdservice";
        } else if (checkedChipId == R.id.precision) {
            rd_package_name = "com.precision.pb510.rdservice";
        } else if (checkedChipId == R.id.next) {
            rd_package_name = "com.nextbiometrics.onetouchrdservice";
        } else if (checkedChipId == R.id.mantra1) {
            rd_package_name = "com.mantra.mfs110.rdservice";
        } else if (checkedChipId == R.id.idemia) {
            rd_package_name = "com.idemia.l1rdservice";
        } else if (checkedChipId == R.id.innaIt) {
            rd_package_name = "in.co.precisionit.innaitaadhaar";
        }
        return rd_package_name;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the INFO intent sent from onLoginClick. The result code is not examined.
        // When RdServiceReplies.deviceInfo returns null nothing more happens, and any exception is
        // only printed.
        if (requestCode == 0) {
            try {
                captureResult = RdServiceReplies.deviceInfo(this, data);
                if (captureResult != null) {
                    // Fixed capture settings are written to the static PidOptions fields before
                    // build is called.
                    PidOptions.fingerCount = "1";
                    PidOptions.fingerType = "0";
                    PidOptions.irisCount = "0";
                    PidOptions.photoCount = "1";
                    PidOptions.timeout = "15000";
                    PidOptions.wadh = "";
                    PidOptions.environment = "P";
                    PidOptions.build();

                    Intent intent = new Intent();
                    // The capture intent carries a fixed PID options string. It goes to the
                    // package of the chip checked now, which is the one that answered the INFO
                    // intent unless the selection changed in between.
                    intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>");

                    String packageName = getRdServicePackage(deviceChipGroup.getCheckedChipId());
                    intent.setPackage(packageName);
                    startActivityForResult(intent, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1) {
            try {
                // Login goes ahead only when the parsed response has a non-empty dc value. A null
                // response, an empty dc or any exception ends in the capture_fail toast.
                CaptureResponse response = RdServiceReplies.capture(this, data, captureResult);
                if (response != null) {
                    if (response.dc != null && !response.dc.equals("")) {
                        // Plays the default notification sound for a good capture, if the device
                        // has one.
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        if (r != null) {
                            r.play();
                        }

                        // Exactly four decimal places, so 19.07609 becomes "19.0761". The decimal
                        // separator is always a dot.
                        DecimalFormat df = new DecimalFormat();
                        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                        df.setMinimumFractionDigits(4);
                        df.setMaximumFractionDigits(4);

                        // Every parameter value is encrypted with AppUtils.encryptAes, and the
                        // Aadhaar text is trimmed first.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("aadhaar_number", AppUtils.encryptAes(aadhaarInput.getText().toString().trim()));
                        params.put("latitude", AppUtils.encryptAes(df.format(latitude)));
                        params.put("longitude", AppUtils.encryptAes(df.format(longitude)));
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("dc", response.dc);
                        jsonObject.put("ci", response.ci);
                        jsonObject.put("hmac", response.hmac);
                        jsonObject.put("dpId", response.dpId);
                        jsonObject.put("mc", response.mc);
                        jsonObject.put("pidDataType", response.pidDatatype);
                        jsonObject.put("sessionKey", response.sessionKey);
                        jsonObject.put("mi", response.mi);
                        jsonObject.put("rdsId", response.rdsId);
                        jsonObject.put("errCode", response.errCode);
                        jsonObject.put("errInfo", response.errInfo);
                        jsonObject.put("fCount", response.fCount);
                        jsonObject.put("fType", response.fType);
                        // An empty iCount or pCount is sent as "0", and the response field itself
                        // is changed. A null value here would throw and end in the capture_fail
                        // toast.
                        if (response.iCount.equals("")) {
                            response.iCount = "0";
                        }
                        jsonObject.put("iCount", response.iCount);
                        jsonObject.put("iType", response.iType);
                        if (response.pCount.equals("")) {
                            response.pCount = "0";
                        }
                        jsonObject.put("pCount", response.pCount);
                        jsonObject.put("pType", response.pType);
                        jsonObject.put("srno", response.srno);
                        jsonObject.put("pidData", response.pidData);
                        jsonObject.put("qScore", response.qScore);
                        jsonObject.put("nmPoints", response.nmPoints);
                        jsonObject.put("rdsVer", response.rdsVer);
                        // The whole JSON object is serialized and encrypted as a single
                        // biometricData value.
                        params.put("biometricData", AppUtils.encryptAes(jsonObject.toString()));
                        params.put("type", AppUtils.encryptAes("DAILY_LOGIN"));

                        // Set before the request is enqueued so that onChecked reads the reply as
                        // a login result.
                        requestState = STATE_LOGIN;
                        new ViewResourceHelper(this, this, ApiUrls.aepsDailyLogin, params, this, true).enqueueRequest();
                        // Returning here skips the capture_fail toast below, which every path that
                        // does not post reaches.
                        return;
                    }
                }
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.capture_fail));
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.capture_fail));
            }
        } else if (requestCode == 100) {
            // Any other result code for request 100 is ignored.
            if (resultCode == RESULT_OK) {
                // Location enabled, start location updates
                startLocationUpdates();
            } else if (resultCode == RESULT_CANCELED) {
                // Location still off, ask again
                showLocationRequiredDialog();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_login);
        getSupportActionBar().setTitle(R.string.daily_aeps_kyc_login);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        aadhaarInput = findViewById(R.id.aadhaarInput);
        loginButton = findViewById(R.id.loginButton);
        deviceChipGroup = findViewById(R.id.deviceChipGroup);
        instructionText = findViewById(R.id.instructionText);

        // Pre-filled from the loaded profile, and the user can still edit it.
        aadhaarInput.setText(AppUtils.userProfile.aadhaarNumber);

        // Location is requested at start so that a fix can arrive before the user taps login.
        requestLocationPermission();

        deviceChipGroup.setOnCheckedChangeListener(new AepsChipSelectionListener(this));

        // The reply to this request is read by onChecked as instruction text while requestState is
        // still STATE_INSTRUCTION.
        requestState = STATE_INSTRUCTION;
        new ViewResourceHelper(this, this, ApiUrls.aepsLoginInstruction, new HashMap<>(), this, true).enqueueRequest();

        ViewUtils.applyClickEffect(loginButton);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the callback no longer receives them once the activity is
        // destroyed.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onLoginClick(View view) {
        boolean valid = true;
        // The checks run in order and only the first failure is reported. For example, with no
        // location and an empty field, only the location dialog appears. The Aadhaar number must
        // be exactly 12 characters long, and -1 from getCheckedChipId means no chip is checked.
        if (longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            valid = false;
            showLocationRequiredDialog();
        } else if (FieldUtils.textEquals(aadhaarInput, "")) {
            valid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.enter_aadhaar_number));
        } else if (FieldUtils.inputLength(aadhaarInput) != 12) {
            valid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.invalid_aadhaar_number));
        } else if (deviceChipGroup.getCheckedChipId() == -1) {
            valid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.choose_device));
        }

        if (valid) {
            String packageName = getRdServicePackage(deviceChipGroup.getCheckedChipId());
            // If the app is missing, the user is sent to its store page instead. If it is
            // installed but no activity handles the INFO action, the ActivityNotFoundException
            // becomes an install_rd_service toast.
            if (AppUtils.isPackageInstalled(this, packageName)) {
                try {
                    Intent i = new Intent();
                    i.setAction("in.gov.uidai.rdservice.fp.INFO");
                    i.setPackage(packageName);
                    startActivityForResult(i, 0);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    AppUtils.showStatusToast(this, 3, getResources().getString(R.string.install_rd_service));
                }
            } else {
                openPlayStore(packageName);
            }
        }
    }

    @Override
    public final void onChecked(String body, boolean isError) {
        // Error replies are ignored. For a login reply, status "1" shows the message with status 2
        // and closes the screen, and any other status shows it with status 3. For an instruction
        // reply, the instruction field is shown as styled text. Missing keys throw, and the error
        // is only printed.
        if (!isError) {
            if (requestState.compareTo(STATE_LOGIN) == 0) {
                try {
                    JSONObject responseData = new JSONObject(body);
                    String status = responseData.getString("status");
                    String message = responseData.getString("message");

                    if (status.equals("1")) {
                        AppUtils.showStatusToast(this, 2, message);
                        finish();
                    } else {
                        AppUtils.showStatusToast(this, 3, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestState.compareTo(STATE_INSTRUCTION) == 0) {
                try {
                    JSONObject responseData = new JSONObject(body);
                    String instruction = responseData.getString("instruction");
                    instructionText.setText(AppUtils.toSpanned(instruction));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result is checked. An empty array, which Android returns when the
            // request is interrupted, counts as denied and shows the location dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                startLocationUpdates();
            } else {
                // Permission denied
                showLocationRequiredDialog();
            }
        }
    }

    public final void requestLocationPermission() {
        // When permission is already granted, updates start at once. Otherwise the answer arrives
        // in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
            }
        } else {
            startLocationUpdates();
        }
    }

    public final void startLocationUpdates() {
        // Removes the earlier callback first, because this method can run again after a permission
        // grant or a settings result, and old callbacks would otherwise keep receiving updates.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient locationSettingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new LocationUpdateCallback(this, 1);

        // Asks for updates every 10 seconds, no more often than every 5 seconds, at high accuracy.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        LocationSettingsRequest locationSettingsRequest = builder.build();

        // Checks that the device location settings satisfy the request. The success listener
        // receives the request itself, and a failure goes to a RechargeCallbackDispatcher built
        // with this activity.
        Task<LocationSettingsResponse> task = locationSettingsClient.checkLocationSettings(locationSettingsRequest);

        task.addOnSuccessListener(this, new AppLinks(2, this, locationRequest)).addOnFailureListener(this, new RechargeCallbackDispatcher(this, 15));
    }

    public final void openPlayStore(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the store details page for the package, which is passed as the id query value.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        startActivity(intent);
    }

    public final void showLocationRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so the user must press its single neutral button. An
        // exception from show is only printed.
        builder.setCancelable(false);
        builder.setTitle(R.string.location_required);
        builder.setMessage(R.string.location_required_message);

        builder.setNeutralButton(R.string.ok, new DialogClickListener(this, 0));

        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
