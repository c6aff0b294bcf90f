/*
 * Collects a new beneficiary's name, bank, account number and IFSC for a remitter, checks them,
 * and posts them to the add-beneficiary endpoint. onCreate requests the bank list, and onChecked
 * reads requestType to tell the bank-list, add and commission replies apart: it fills the bank
 * autocomplete, handles the add result, or shows the commission dialog. Each request sets
 * requestType just before it is enqueued, so the last request sent decides how the next reply is
 * parsed. The verify path needs a non-zero latitude or longitude, which the location methods and
 * the permission and settings callbacks work toward. A successful add, made directly or after the
 * OTP screen returns OK, ends the activity with RESULT_OK.
 */
package com.fennotro.recharge.banking.dmt.pay2new;

import app.listeners.DismissDialogListener;
import app.listeners.ItemClickListener;
import app.listeners.LocationUpdateCallback;

import app.recharge.ui.ConfirmDialogClickListener;

import app.dmt.ui.DialogDismissListener;
import app.dmt.ui.DmtOption;

import interfaces.IpAddressCallback;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.RechargeCallbackDispatcher;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import app.adapter.DialogClickListener;

import app.dialog.DialogParams;

import app.callback.CallbackDispatcher;

import callbacks.LocationSettingsListener;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.recharge.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pay2NewDMTAddBeneficiary extends AppCompatActivity implements ToggleListener, IpAddressCallback {

    public TextInputEditText firstNameField, ifscField, accountNumberField, lastNameField;
    public AutoCompleteTextView bankNameField;
    public Button addButton;
    public TextView bankIdText;
    public LinearLayout loadingLayout;

    public String remitterMobile;
    /**
     * Holds which of the three request kinds below was sent last. It is 0 until onCreate sets it
     * to bankListRequest, and onChecked compares against it to choose a parser.
     */
    public Integer requestType = 0;
    public final Integer bankListRequest = 1;
    public final Integer addRequest = 2;
    public final Integer commissionRequest = 3;
    /**
     * Stays null until the first bank-list reply is handled, and while it is null no typed bank
     * name can match in onAddClick.
     */
    public ArrayList<DmtOption> bankList;

    /**
     * Both start at 0.0, and onVerifyClick treats the pair (0.0, 0.0) as no fix yet, so it asks
     * for location instead of sending the request.
     */
    public Double latitude = 0.0, longitude = 0.0;
    public static final int ZERO = 0;
    public FusedLocationProviderClient locationClient;
    public LocationUpdateCallback locationCallback;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled. A grant in the first slot starts location updates,
        // while a denial or an empty result array, which Android returns when the request is
        // interrupted, shows the permission dialog again.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else {
                showLocationDialog();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the location-settings result: OK retries requestLocation, cancel shows the
        // dialog, and any other result code does nothing.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                requestLocation();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showLocationDialog();
            }
        } else if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(Pay2NewDMTAddBeneficiary.this, Pay2NewDMTBeneficiaries.class);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Checks location, then bank name, account number and IFSC in that order, stops at the first
     * failure with one message, then requests the commission with an empty parameter map. Unlike
     * onAddClick, it does not match the bank name against bankList or require the beneficiary
     * names.
     */
    public void onVerifyClick(View view) {
        Boolean flag;
        if (this.latitude.compareTo(0.0) == 0 && this.longitude.compareTo(0.0) == 0) {
            flag = false;
            showLocationDialog();
        } else if (bankNameField.getText().toString().trim().equals("")) {
            flag = false;
            bankNameField.setError(getResources().getString(R.string.please_select_bank_name));
            bankNameField.requestFocus();
        } else if (accountNumberField.getText().toString().trim().equals("")) {
            flag = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_account_number));
        } else if (ifscField.getText().toString().trim().equals("")) {
            flag = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_ifsc));
        } else if (ifscField.getText().toString().trim().length() < 11) {
            flag = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_valid_ifsc));
        } else {
            flag = true;
        }

        if (flag) {
            // Must be set before enqueueing so that onChecked parses the reply as a commission
            // response.
            requestType = commissionRequest;
            HashMap<String, String> hashMap = new HashMap<>();
            new ViewResourceHelper(Pay2NewDMTAddBeneficiary.this, Pay2NewDMTAddBeneficiary.this,
                    ApiUrls.commissionUrl, hashMap, Pay2NewDMTAddBeneficiary.this, true).enqueueRequest();
        }
    }

    /**
     * Builds a non-cancelable dialog showing the given commission plus the bank name, IFSC and
     * account number as typed when the dialog is built, not when it is confirmed. The done and
     * cancel buttons both get DialogDismissListener with the shown dialog, told apart by 1 and 2.
     */
    @Override
    public final void showConfirmDialog(String commission){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);

        View CustomView = LayoutInflater.from(this).inflate(R.layout.confirm_beneficiary_dialog, null);

        TextView beneficiaryAccountText = CustomView.findViewById(R.id.commissionAmount);
        TextView dialogBankName = CustomView.findViewById(R.id.dialogBankName);
        TextView dialogIfsc = CustomView.findViewById(R.id.dialogIfsc);
        TextView dialogAccountNumber = CustomView.findViewById(R.id.dialogAccountNumber);
        Button verifyButton = CustomView.findViewById(R.id.doneBtn);
        Button cancelButton = CustomView.findViewById(R.id.cancelBtn);

        beneficiaryAccountText.setText(commission);
        dialogBankName.setText(bankNameField.getText().toString().trim());
        dialogIfsc.setText(ifscField.getText().toString().trim());
        dialogAccountNumber.setText(accountNumberField.getText().toString().trim());

        dialog.setView(CustomView);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        verifyButton.setOnClickListener(new DialogDismissListener(alertDialog, 1));
        cancelButton.setOnClickListener(new DialogDismissListener(alertDialog, 2));
        ViewUtils.applyClickEffect(verifyButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button, and super's result is returned unchanged.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_banking_pay2new_dmt_add_beneficiary);

        getSupportActionBar().setTitle(R.string.add_beneficiary);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        firstNameField = findViewById(R.id.etBFirstName);
        ifscField = findViewById(R.id.etIFSC);
        accountNumberField = findViewById(R.id.etBAccountNumber);
        lastNameField = findViewById(R.id.etBLastName);
        bankNameField = findViewById(R.id.etBBankName);
        addButton = findViewById(R.id.btnBankAdd);
        bankIdText = findViewById(R.id.hiddenBankId);
        loadingLayout = findViewById(R.id.loadingSpinLayout);

        Intent intent = getIntent();
        // Without this extra, remitterMobile stays null and is still passed to encryptAes when the
        // form is submitted.
        if(intent.hasExtra("MobileNumber") ) {
            remitterMobile = intent.getStringExtra("MobileNumber");
        }

        // AllCaps upper-cases typed letters and LengthFilter blocks input past 11 characters,
        // which pairs with the under-11 length checks in both click handlers.
        ifscField.setFilters(new InputFilter[] {
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(11)
        });

        // The bank list is requested once per creation, and suggestions appear only after its
        // reply is handled in onChecked.
        requestType = bankListRequest;
        new ViewResourceHelper(
                this,
                this,
                ApiUrls.bankListUrl,
                new HashMap<>(),
                this,
                true
        ).enqueueRequest();

        ViewUtils.applyClickEffect(addButton);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Checks first name, last name, bank name, bank match, account number, IFSC presence and IFSC
     * length in that order, and marks the first bad field with setError and focus. On success
     * every value, including the hidden bank id set by the bank match, goes through
     * AppUtils.encryptAes and is posted to the add-beneficiary URL.
     */
    public void onAddClick(View view) {
        Boolean flag;
        if(firstNameField.getText().toString().trim().equals("")){
            flag = false;
            firstNameField.setError(getResources().getString(R.string.please_enter_first_mame));
            firstNameField.requestFocus();
        } else if (lastNameField.getText().toString().trim().equals("")) {
            flag = false;
            lastNameField.setError(getResources().getString(R.string.please_enter_last_name));
            lastNameField.requestFocus();
        } else if (bankNameField.getText().toString().trim().equals("")) {
            flag = false;
            bankNameField.setError(getResources().getString(R.string.please_select_bank_name));
            bankNameField.requestFocus();
        } else {
            String selectedBankName = bankNameField.getText().toString().trim();
            Boolean isExists = false;
            // The loop does not stop at the first match. With duplicate labels, the hidden bank id
            // ends up holding the id of the last match.
            for (int i = 0; bankList != null && i < bankList.size(); i++) {
                DmtOption bankOption = bankList.get(i);
                if (bankOption.label.trim().equals(selectedBankName)) {
                    isExists = true;
                    bankIdText.setText(bankOption.value);
                }
            }

            // Reached when bankList is null or no trimmed label equals the typed text. The
            // comparison is case-sensitive, so "abc bank" does not match a label "ABC Bank".
            if (!isExists) {
                flag = false;
                bankNameField.setError(getResources().getString(R.string.please_enter_valid_bank_name));
                bankNameField.requestFocus();
            } else if (accountNumberField.getText().toString().trim().equals("")) {
                flag = false;
                accountNumberField.setError(getResources().getString(R.string.please_enter_account_number));
                accountNumberField.requestFocus();
            } else if (ifscField.getText().toString().trim().equals("")) {
                flag = false;
                ifscField.setError(getResources().getString(R.string.please_enter_ifsc));
                ifscField.requestFocus();
            } else if (ifscField.getText().toString().trim().length() < 11){
                flag = false;
                ifscField.setError(getResources().getString(R.string.please_enter_valid_ifsc));
                ifscField.requestFocus();
            } else {
                flag = true;
            }
        }

        if (flag) {
            HashMap<String, String> map = new HashMap<>();
            map.put("remitterMobile", AppUtils.encryptAes(this.remitterMobile));
            map.put("firstName", AppUtils.encryptAes(firstNameField.getText().toString().trim()));
            map.put("lastName", AppUtils.encryptAes(lastNameField.getText().toString().trim()));
            map.put("accountNumber", AppUtils.encryptAes(accountNumberField.getText().toString().trim()));
            map.put("ifsc", AppUtils.encryptAes(ifscField.getText().toString().trim()));
            // The bank id is read from the hidden TextView that the loop above wrote in this same
            // call, so it belongs to the validated bank name rather than to an earlier dropdown
            // pick.
            map.put("bankId", AppUtils.encryptAes(bankIdText.getText().toString().trim()));

            // Set right before sending so that the reply is parsed by the add branch in onChecked.
            requestType = addRequest;
            new ViewResourceHelper(this, this, ApiUrls.addBeneficiaryUrl, map, this, true).enqueueRequest();
        }
    }

    /**
     * When hasError is true nothing here runs, toasts included. Otherwise it picks one of three
     * parsers by requestType, and each parses outPut as JSON with a string "status", where "1" is
     * the success case.
     */
    @Override
    public final void onChecked(String outPut, boolean hasError) {
        if (!hasError) {
            if (requestType.compareTo(bankListRequest) == 0) {
                // The list is replaced before parsing, so a failed or non-"1" reply leaves an
                // empty or partly filled list, and the adapter below is still rebuilt from it.
                bankList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(outPut);
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String bankName = object.getString("name");
                            String bankIfsc = object.getString("ifscGlobal");
                            String bankId = object.getString("bankId");
                            DmtOption bankOption = new DmtOption();
                            bankOption.label = bankName;
                            bankOption.code = bankIfsc;
                            bankOption.value = bankId;
                            bankList.add(bankOption);
                        }
                    } else {
                        String message = jsonObject.getString("message");
                        AppUtils.showStatusToast(this, 3, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayAdapter<DmtOption> bankAdapter = new ArrayAdapter<>(this, R.layout.auto_complete_text_view, R.id.listItem, bankList);
                bankNameField.setAdapter(bankAdapter);
                // Suggestions appear only after three characters are typed.
                bankNameField.setThreshold(3);
                bankNameField.setOnItemClickListener(new ItemClickListener(this, 3));
            } else if (requestType.compareTo(addRequest) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);
                    String status = jsonObject.getString("status");
                    // message is read before status is checked, so a reply without "message"
                    // throws JSONException and is dropped even when its status is "1".
                    String message = jsonObject.getString("message");

                    if (status.equals("1")) {
                        AppUtils.showStatusToast(this, 2, message);

                        Intent intent = new Intent(Pay2NewDMTAddBeneficiary.this, Pay2NewDMTBeneficiaries.class);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (status.equals("4")) {
                        AppUtils.showStatusToast(this, 1, message);

                        JSONObject beneficiaryAddApi = jsonObject.getJSONObject("data");
                        String otpReference = beneficiaryAddApi.getString("otpReference");
                        Intent customerActivity = new Intent(Pay2NewDMTAddBeneficiary.this, Pay2NewDMTVerificationCode.class);
                        customerActivity.putExtra("isAddBeneficiary", true);
                        customerActivity.putExtra("otpReference", otpReference);
                        startActivityForResult(customerActivity, 1234);
                    } else {
                        AppUtils.showStatusToast(this, 3, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(commissionRequest) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(outPut);
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject commissionObject = jsonObject.getJSONObject("data");
                        String commissionAmount = commissionObject.getString("commission_surcharge");

                        // The surcharge string is formatted into the dialog message. Continue gets
                        // ConfirmDialogClickListener with this activity, and cancel gets
                        // DismissDialogListener.
                        CallbackDispatcher dialogBuilder = new CallbackDispatcher(this);
                        ((DialogParams) dialogBuilder.getTarget()).position = 2;
                        dialogBuilder.setTitle(R.string.beneficiary_charges_validation);
                        String message = getResources().getString(R.string.it_consume_just_rs_1_to_verify_the_account_details, commissionAmount);
                        DialogParams dialogParams = (DialogParams) dialogBuilder.getTarget();
                        dialogParams.message = message;
                        dialogParams.cancelable = false;
                        dialogBuilder.addDialogButton(getResources().getString(R.string.continue_s), 3, new ConfirmDialogClickListener(this, 3));
                        dialogBuilder.addDialogButton(getResources().getString(R.string.cancel), 2, new DismissDialogListener(11));
                        dialogBuilder.show();
                    } else {
                        String message = jsonObject.getString("message");
                        AppUtils.showStatusToast(this, 3, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops location updates if requestLocation registered any, so the callback does not outlive
     * the activity.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * Replaces any earlier client and callback, removing the old callback first so that repeated
     * calls do not stack registrations. It builds a high-accuracy request (10 s interval, 5 s
     * fastest) and asks the settings client whether the device settings allow it. The success
     * listener receives that request, and failures go to RechargeCallbackDispatcher with this
     * activity.
     */
    public final void requestLocation() {
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new LocationUpdateCallback(this, 7);

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        settingsClient.checkLocationSettings(builder.build())
                .addOnSuccessListener(this, new LocationSettingsListener(4, this, locationRequest))
                .addOnFailureListener(this, new RechargeCallbackDispatcher(this, 18));
    }

    /**
     * The dialog is non-cancelable, so the user must press okay, whose DialogClickListener gets
     * this activity. Exceptions from show() are caught and logged instead of reaching the caller.
     */
    public final void showLocationDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);

        alertDialog.setTitle(R.string.permission_required);
        alertDialog.setMessage(R.string.location_perm_msg);

        alertDialog.setNeutralButton(R.string.okay, new DialogClickListener(this, 5));

        Dialog dialog = alertDialog.create();
        try {
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
