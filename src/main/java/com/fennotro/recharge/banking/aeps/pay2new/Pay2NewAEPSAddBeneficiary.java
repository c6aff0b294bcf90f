/*
 * Collects a beneficiary's holder name, bank, IFSC and account number and posts them, with
 * location and IP, to the add-beneficiary URL. One onChecked serves two requests, told apart by
 * pendingState. STATE_LOAD_BANKS fills bankList and the bank dropdown, and STATE_ADD_BENEFICIARY
 * reports the outcome and closes with RESULT_OK on success. Location permission and updates run
 * from onCreate, and a 0.0, 0.0 position blocks submission.
 */
package com.fennotro.recharge.banking.aeps.pay2new;

import androidx.core.content.ContextCompat;
import app.util.FieldUtils;

import app.listeners.ItemClickListener;
import app.listeners.LocationUpdateCallback;

import app.adapter.DialogClickListener;
import app.adapter.NamedOption;

import app.network.ViewResourceHelper;

import app.model.ApiResponseCallback;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.RechargeCallbackDispatcher;
import app.model.ToggleListener;
import app.model.ViewUtils;

import callbacks.ContextHolder;

import androidx.core.app.ActivityCompat;

import tasks.LocationSettingsSuccessListener;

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

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.recharge.R;

import androidx.appcompat.app.AlertDialog;
import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds a beneficiary. The bank list loads on open; submit validates the form, then the add request
 * is sent from onResponse.
 */
public class Pay2NewAEPSAddBeneficiary extends BaseActivity implements ToggleListener, ApiResponseCallback {

    public Button submitButton;
    public FusedLocationProviderClient fusedLocationClient;
    /**
     * Both start at 0.0 through the chained initializer, and that pair means no fix yet.
     */
    public Double longitude, latitude = longitude = 0.0;
    public LocationUpdateCallback locationCallback;
    public final Integer PERMISSION_REQUEST_CODE = 101;
    public TextInputEditText accountHolderInput, accountNumberInput, ifscInput;
    public AutoCompleteTextView bankAutoComplete;
    /**
     * Raw list of NamedOption items, one per bank in the last bank-list reply; onAddClick checks
     * the typed bank name against it.
     */
    public ArrayList bankList = new ArrayList();
    public static final int INITIAL_STATE = 0;
    public Integer pendingState = INITIAL_STATE;
    /**
     * These two values pick the branch in onChecked, and pendingState is set to one of them just
     * before each request.
     */
    public final Integer STATE_LOAD_BANKS = 1;
    public final Integer STATE_ADD_BENEFICIARY = 2;

    @Override
    public final void onChecked(String response, boolean error) {
        if (!error) {
            if (pendingState.compareTo(STATE_LOAD_BANKS) == 0) {
                // Replaced with a new list on each reply, so a non-"1" status leaves it empty.
                // After a parse error it keeps only the entries read before the error.
                bankList = new ArrayList();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject values = jsonArray.getJSONObject(i);
                            String name = values.getString("name");
                            String ifsc = values.getString("ifscGlobal");
                            String id = values.getString("bankId");
                            NamedOption product = new NamedOption();
                            product.name = name;
                            // The IFSC from ifscGlobal is stored in the option's code and the
                            // display name in name.
                            product.code = ifsc;
                            bankList.add(product);
                        }
                    } else {
                        String message = jsonObject.getString("message");
                        AppUtils.showStatusToast(this, 3, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter is set even after a failure, so the dropdown then offers nothing and
                // every typed bank fails the list check in onAddClick.
                ArrayAdapter adapter = new ArrayAdapter<NamedOption>(this,
                        R.layout.list_item_bank, R.id.name, bankList);
                bankAutoComplete.setAdapter(adapter);
                // Suggestions appear only once three characters have been typed.
                bankAutoComplete.setThreshold(3);
                bankAutoComplete.setOnItemClickListener(new ItemClickListener(this, 2));

            } else if (pendingState.compareTo(STATE_ADD_BENEFICIARY) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    if (status.equals("1")) {
                        // On success the caller gets RESULT_OK; Pay2NewAEPSBeneficiaries fetches
                        // its list again when request 1111 ends with RESULT_OK.
                        AppUtils.showStatusToast(this, 2, message);
                        setResult(RESULT_OK, new Intent(this, Pay2NewAEPSBeneficiaries.class));
                        finish();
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
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2_new_a_e_p_s_add_beneficiary);
        getSupportActionBar().setTitle(R.string.add_beneficiary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        accountHolderInput = (TextInputEditText) findViewById(R.id.accountHolderInput);
        ifscInput = (TextInputEditText) findViewById(R.id.ifscInput);
        accountNumberInput = (TextInputEditText) findViewById(R.id.accountNumberInput);
        bankAutoComplete = (AutoCompleteTextView) findViewById(R.id.bankAutoComplete);
        submitButton = (Button) findViewById(R.id.btnAdd);

        // Forces all caps and caps the length at 11 characters. Together with the "< 11" check in
        // onAddClick, the IFSC must be exactly 11 characters; typing abcd0123456 shows
        // ABCD0123456.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilter.AllCaps();
        filters[1] = new InputFilter.LengthFilter(11);
        ifscInput.setFilters(filters);

        // Set before the bank-list request so its reply goes to the STATE_LOAD_BANKS branch.
        pendingState = STATE_LOAD_BANKS;
        new ViewResourceHelper(this, this, ApiUrls.bankListUrl, new HashMap<String, String>(), this, true).enqueueRequest();
        ViewUtils.applyClickEffect(submitButton);
        // Location is requested in onCreate so a fix can arrive before Add is pressed.
        requestLocationPermission();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Checks run in order and only the first failure is flagged, with setError and focus on that
     * field: location, holder name, bank text, bank in list, empty IFSC, IFSC shorter than 11,
     * then account number. cancel ends up true only when all of them pass.
     */
    public void onAddClick(View view) {
        Boolean cancel;
        if (longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            showLocationSettingsDialog();
            cancel = false;
        }
        else if (FieldUtils.textEquals(accountHolderInput, "")) {
            cancel = false;
            accountHolderInput.setError(getResources().getString(R.string.enter_account_holder_name));
            accountHolderInput.requestFocus();
        } else if (bankAutoComplete.getText().toString().trim().equals("")) {
            cancel = false;
            bankAutoComplete.setError(getResources().getString(R.string.select_bank));
            bankAutoComplete.requestFocus();
        } else {
            Boolean bankListFound = false;
            String bankName = bankAutoComplete.getText().toString().trim();
            ArrayList<NamedOption> list = bankList;
            // The trimmed typed name must equal a trimmed bank name exactly, case included, so
            // "alpha bank" does not match "Alpha Bank".
            for (int i = 0; i < bankList.size(); i++) {
                NamedOption product = list.get(i);
                if (product.name.trim().equals(bankName)) {
                    bankListFound = true;
                }
            }
            if (!bankListFound) {
                cancel = false;
                bankAutoComplete.setError(getResources().getString(R.string.invalid_bank));
                bankAutoComplete.requestFocus();
            } else if (FieldUtils.textEquals(ifscInput, "")) {
                cancel = false;
                ifscInput.setError(getResources().getString(R.string.please_enter_ifsc_code));
                ifscInput.requestFocus();
            } else if (FieldUtils.inputLength(ifscInput) < 11) {
                cancel = false;
                ifscInput.setError(getResources().getString(R.string.invalid_ifsc_code));
                ifscInput.requestFocus();
            } else if (FieldUtils.textEquals(accountNumberInput, "")) {
                cancel = false;
                accountNumberInput.setError(getResources().getString(R.string.enter_account_number));
                accountNumberInput.requestFocus();
            } else {
                cancel = true;
            }
        }
        if (cancel) {
            // Nothing is posted from here; the field values are read later, in onResponse.
            ContextHolder holder = new ContextHolder(this, this, this, 9);
            holder.execute();
        }
    }

    @Override
    public final void onResponse(String currentIP) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bank", AppUtils.encryptAes(bankAutoComplete.getText().toString().trim()));
        FieldUtils.putFieldValue(accountHolderInput, params, "account_holder_name");
        FieldUtils.putFieldValue(accountNumberInput, params, "account_number");
        FieldUtils.putFieldValue(ifscInput, params, "ifsc");
        // Coordinates go through Double.toString, not a fixed-digit format, so 12.9716 is sent as
        // 12.9716 and 0.0001 as 1.0E-4.
        params.put("latitude", AppUtils.encryptAes(latitude.toString()));
        params.put("longitude", AppUtils.encryptAes(longitude.toString()));
        params.put("ip", AppUtils.encryptAes(currentIP));
        // Set just before enqueueing so the reply is handled by the STATE_ADD_BENEFICIARY branch.
        pendingState = STATE_ADD_BENEFICIARY;
        new ViewResourceHelper(this, this, ApiUrls.addBeneficiaryUrl, params, this, true).enqueueRequest();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array counts as a denial and shows the location dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                showLocationSettingsDialog();
            }
        }
    }

    /**
     * Asks for fine location with code 101 when it is not held; otherwise starts updates at once.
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
        // Stops location updates when the activity is destroyed.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    public final void startLocationUpdates() {
        // Drops the previous callback before a new one replaces the field, so an older
        // subscription is not left registered.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new LocationUpdateCallback(this, 4);
        LocationRequest locationRequest = new LocationRequest();
        // Asks for updates every 10000 ms, no faster than every 5000 ms, at high accuracy. A
        // settings-check failure goes to RechargeCallbackDispatcher with code 16.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        settingsClient.checkLocationSettings(builder.build())
                .addOnSuccessListener(this, new LocationSettingsSuccessListener(this, locationRequest, 2, false))
                .addOnFailureListener(this, new RechargeCallbackDispatcher(this, 16));
    }

    public final void showLocationSettingsDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Non-cancelable with a single OK button handled by DialogClickListener with code 2; a
        // failure in show() is only logged.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(R.string.location);
        dialogBuilder.setMessage(R.string.location_permission_message);
        dialogBuilder.setNeutralButton(R.string.ok, new DialogClickListener(this, 2));
        Dialog alertDialog = dialogBuilder.create();
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
