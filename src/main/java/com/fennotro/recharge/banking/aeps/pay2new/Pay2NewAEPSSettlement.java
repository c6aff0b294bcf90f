/*
 * Collects a settlement transfer (IMPS or NEFT, account, IFSC, holder name and amount) and sends
 * it to ApiUrls.AEPS_SETTLEMENT_URL, with each field AES-encrypted and joined by the device
 * location and an IP string. onCreate binds the form, fills it from a "Beneficiary" extra and
 * starts the location permission check, which leads to fetchLocation and a location settings
 * check. onTransferClick validates the form and shows a confirm dialog; onResponse builds and
 * enqueues the request, and onChecked reads the reply. A transfer is refused while latitude and
 * longitude are both still 0.0, so a location must arrive before submitting.
 */
package com.fennotro.recharge.banking.aeps.pay2new;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import app.adapter.DialogClickListener;

import app.callback.CallbackDispatcher;

import app.dialog.DialogParams;

import app.listeners.DismissDialogListener;
import app.listeners.LocationUpdateCallback;

import app.model.ApiResponseCallback;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.DeviceInfoRecord;
import app.network.ViewResourceHelper;

import app.recharge.ui.ConfirmDialogClickListener;

import callbacks.ApiContext;
import callbacks.ContextHolder;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.textfield.TextInputEditText;

import base.BaseActivity;
import androidx.appcompat.app.AlertDialog;

import com.fennotro.recharge.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Pay2NewAEPSSettlement extends BaseActivity implements ApiResponseCallback, ToggleListener {

    public static final int defaultValue;

    public AutoCompleteTextView transferTypeInput;
    public TextInputEditText accountNumberInput, amountInput, ifscInput, holderNameInput, bankNameInput;
    public Button submitButton;

    /**
     * Request code shared by checkLocationPermission and onRequestPermissionsResult; the two must
     * match for a grant to reach fetchLocation.
     */
    public final Integer locationPermissionCode = 101;
    /**
     * Kept as fields so that fetchLocation and onDestroy can remove the previous update callback.
     */
    public FusedLocationProviderClient locationClient;
    public LocationUpdateCallback locationHelper;

    /**
     * The pair 0.0/0.0 is the "no location yet" marker that onTransferClick checks.
     */
    public Double longitude = 0.0, latitude = 0.0;

    static {
        defaultValue = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2new_a_e_p_s_settlement);

        getSupportActionBar().setTitle(R.string.aeps_settlement);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        transferTypeInput = findViewById(R.id.transferTypeInput);
        amountInput = findViewById(R.id.amountInput);
        submitButton = findViewById(R.id.submitButton);
        accountNumberInput = findViewById(R.id.accountNumberInput);
        ifscInput = findViewById(R.id.ifscInput);
        holderNameInput = findViewById(R.id.holderNameInput);
        bankNameInput = findViewById(R.id.bankNameInput);

        // Makes IFSC input upper case and stops it at 11 characters as it is typed.
        ifscInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(11)});
        ViewUtils.applyClickEffect(submitButton);

        Intent intent = getIntent();

        // The beneficiary record's fields are used as named: deviceModel fills holder name,
        // firmwareVersion fills IFSC, serialNumber fills account number and apiKey fills bank
        // name.
        if (intent.hasExtra("Beneficiary")) {
            DeviceInfoRecord beneficiary = (DeviceInfoRecord) intent.getSerializableExtra("Beneficiary");
            holderNameInput.setText(beneficiary.deviceModel);
            ifscInput.setText(beneficiary.firmwareVersion);
            accountNumberInput.setText(beneficiary.serialNumber);
            bankNameInput.setText(beneficiary.apiKey);
        }

        // Only these two strings are matched to operator codes in onResponse, so a new transfer
        // type must be added in both places.
        List<String> transferTypeList = new ArrayList<>();
        transferTypeList.add("IMPS");
        transferTypeList.add("NEFT");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.custom_simple_list_item, R.id.textViewVary, transferTypeList);
        transferTypeInput.setAdapter(adapter);

        // Started here so a location fix can be under way while the user fills in the form.
        checkLocationPermission();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onTransferClick(View view) {

        // Empty or non-numeric text makes BigDecimal throw, and the amount falls back to ZERO so
        // the amount check below rejects it; for example "abc" becomes 0 and shows the invalid
        // amount error.
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountInput.getText().toString().trim());
        } catch (Exception e) {
            amount = BigDecimal.ZERO;
        }

        Boolean isValid;

        // Checks run in order and stop at the first failure (location, then transfer type, then
        // amount), so each tap shows only one error.
        if (longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            isValid = false;
            showLocationRequiredDialog();
        } else if (transferTypeInput.getText().toString().trim().equals("")) {
            isValid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.required_field_error));
        } else if (amount.compareTo(BigDecimal.ZERO) < 1) {
            isValid = false;
            amountInput.setError(getResources().getString(R.string.invalid_amount));
            amountInput.requestFocus();
        } else {
            isValid = true;
        }

        // Nothing is sent from this method; it only builds and shows a non-cancelable confirm
        // dialog with confirm and cancel buttons.
        if (isValid) {
            CallbackDispatcher builder = new CallbackDispatcher(this);
            ((DialogParams) builder.getTarget()).position = 2;
            ((DialogParams) builder.getTarget()).title = getSupportActionBar().getTitle().toString();
            DialogParams params = (DialogParams) builder.getTarget();
            params.message = getResources().getString(R.string.confirm_transaction_message);
            params.cancelable = false;
            builder.addDialogButton(getResources().getString(R.string.confirm), 3, new ConfirmDialogClickListener(this, 2));
            builder.addDialogButton(getResources().getString(R.string.cancel), 2, new DismissDialogListener(8));
            builder.show();
        }
    }

    /**
     * Builds the request from the form as it stands when called, encrypts each value with
     * AppUtils.encryptAes and enqueues it through ViewResourceHelper.
     */
    @Override
    public final void onResponse(String ip) {
        HashMap<String, String> params = new HashMap<>();
        String operatorCode = "";
        // Matching is exact, case-sensitive and done on the untrimmed text: "IMPS" gives AEPSSETI
        // and "NEFT" gives AEPSSETN; any other text leaves operatorCode at its initial value.
        if (transferTypeInput.getText().toString().compareTo("IMPS") == 0) {
            operatorCode = "AEPSSETI";
        } else if (transferTypeInput.getText().toString().compareTo("NEFT") == 0) {
            operatorCode = "AEPSSETN";
        }

        params.put("operator_code", AppUtils.encryptAes(operatorCode));
        app.util.FieldUtils.putFieldValue(holderNameInput, params, "ac_holder_name");
        app.util.FieldUtils.putFieldValue(accountNumberInput, params, "account_number");
        params.put("latitude", AppUtils.encryptAes(latitude.toString()));
        params.put("longitude", AppUtils.encryptAes(longitude.toString()));
        params.put("ip", AppUtils.encryptAes(ip));
        app.util.FieldUtils.putFieldValue(ifscInput, params, "ifsc");
        // The amount is sent as the trimmed text the user typed, not the BigDecimal parsed in
        // onTransferClick, so "010" goes out as "010".
        params.put("amount", AppUtils.encryptAes(amountInput.getText().toString().trim()));

        ViewResourceHelper request = new ViewResourceHelper(this, this, ApiUrls.AEPS_SETTLEMENT_URL, params, this, true);
        request.enqueueRequest();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A 9874 result goes on only when its Intent carries Status true, and then ContextHolder
        // is executed. For request 100, RESULT_OK retries fetchLocation and a cancel shows the
        // location dialog.
        if (requestCode == 9874 && resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("Status", false)) {
                new ContextHolder(this, this, this, 9).execute();
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                fetchLocation();
            } else if (resultCode == RESULT_CANCELED) {
                showLocationRequiredDialog();
            }
        }
    }

    @Override
    public final void onChecked(String response, boolean error) {
        // An error response is ignored here. Status "1" or "3" shows a toast and closes the
        // screen; any other status shows the message and keeps the form open for another try.
        // Missing keys or bad JSON throw and are only logged.
        if (!error) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equals("1")) {
                    AppUtils.showStatusToast(this, 2, message);
                    finish();
                } else if (status.equals("3")) {
                    AppUtils.showStatusToast(this, 4, message);
                    finish();
                } else
                    AppUtils.showStatusToast(this, 3, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void checkLocationPermission() {
        // Both branches request the same permission under locationPermissionCode, and the answer
        // arrives in onRequestPermissionsResult. If the permission is already held, fetchLocation
        // runs at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationPermissionCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationPermissionCode);
            }
        } else {
            fetchLocation();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == locationPermissionCode) {
            // An empty grantResults, as when the request is interrupted, counts as a denial and
            // shows the location dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchLocation();
            } else {
                showLocationRequiredDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the callback does not keep running after the activity is gone.
        if (locationClient != null && locationHelper != null) {
            locationClient.removeLocationUpdates(locationHelper);
        }
        super.onDestroy();
    }

    public final void fetchLocation() {
        // Removing the earlier callback first stops repeated calls (from a permission grant and
        // from request 100) from leaving several live callbacks.
        if (locationClient != null && locationHelper != null) {
            locationClient.removeLocationUpdates(locationHelper);
        }
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        locationHelper = new LocationUpdateCallback(this, 5);

        // Asks for high-accuracy updates every 10 s, and no more often than every 5 s.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // A successful settings check goes to ApiContext with this request, and a failure goes to
        // CallbackDispatcher. Both listeners are registered against this activity, so they are
        // dropped when it stops.
        settingsClient.checkLocationSettings(builder.build())
                .addOnSuccessListener(this, new ApiContext(this, locationRequest, 3))
                .addOnFailureListener(this, new CallbackDispatcher(this, 9));
    }

    public final void showLocationRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled and has one neutral button, so the user must tap it, and
        // DialogClickListener decides what happens next.
        builder.setCancelable(false);
        builder.setTitle(R.string.location_required);
        builder.setMessage(R.string.location_required_error);
        builder.setNeutralButton(R.string.okay, new DialogClickListener(this, 3));

        Dialog dialog = builder.create();
        // show() can throw if the activity window is no longer valid; the exception is logged and
        // the dialog is skipped.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
