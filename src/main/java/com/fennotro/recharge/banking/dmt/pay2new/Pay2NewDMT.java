/*
 * Screen for sending money to one beneficiary passed in through the launching intent: it fills
 * read-only bank fields, takes a transfer mode and an amount, fetches and shows the charges, asks
 * for confirmation, and finally posts the transfer. Every server call goes through
 * ViewResourceHelper with this activity as the callback, and each caller sets requestType just
 * before enqueueing so that onChecked can tell which reply it is parsing. Location is gathered in
 * the background after a permission and settings check. The transfer and surcharge paths refuse to
 * go on while both coordinates are still 0.0. A success or pending transfer opens the receipt
 * screen and closes this one.
 */
package com.fennotro.recharge.banking.dmt.pay2new;

import androidx.core.app.ActivityCompat;

import app.util.FieldUtils;
import androidx.core.content.ContextCompat;

import app.listeners.DismissDialogListener;
import app.listeners.LocationUpdateCallback;
import app.listeners.MultiTextWatcher;
import app.listeners.SwitchClickListener;
import app.listeners.ViewClickListener;

import app.dmt.ui.DmtActionListener;
import app.dmt.ui.DialogDismissListener;

import app.callback.ActivityHolder;
import app.callback.CallbackDispatcher;

import app.network.ViewResourceHelper;

import app.model.ApiResponseCallback;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.dialog.DialogParams;

import app.adapter.DialogClickListener;

import callbacks.ApiContext;
import callbacks.ContextHolder;

import transfer.Beneficiary;
import interfaces.IpAddressCallback;

import androidx.appcompat.app.AlertDialog;
import base.BaseActivity;

import com.fennotro.recharge.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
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

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Pay2NewDMT extends BaseActivity implements ToggleListener, ApiResponseCallback, IpAddressCallback {

    /**
     * Assigned 0 in the static initializer, the same value requestType holds before any request is
     * sent.
     */
    public static final int NO_REQUEST;

    /**
     * Set only when the intent carries both extras checked in onCreate. onResponse and the
     * transfer-success branch read its fields directly, so those paths rely on the activity having
     * been opened with them.
     */
    public Beneficiary beneficiary;
    public TextInputEditText bankName, beneficiaryName, accountNumber, ifscCode;
    public AutoCompleteTextView modeInput;
    public TextInputEditText amountInput;
    public TextView totalAmount, ccfAmount, commissionAmount;
    public RoundRectView chargesCard;
    public Button viewChargesButton, transferButton;
    /**
     * Comes from the MobileNumber extra and is sent encoded as remitterMobile in the transfer
     * request.
     */
    public String remitterMobile;
    public LinearLayout formLayout, confirmLayout;

    // Identifies which request the next server response belongs to
    public Integer requestType = 0;
    /**
     * Tags stored in requestType. Only the latest tag is kept, so onChecked takes whichever
     * request set it last to be the one answering.
     */
    public final Integer TRANSFER_REQUEST = 1, CHARGES_REQUEST = 2, SURCHARGE_REQUEST = 3;

    public FusedLocationProviderClient fusedLocationClient;
    public LocationUpdateCallback locationCallback;
    /**
     * Both start at 0.0. The checks in onNoClick and onTransferClick read "both exactly 0.0" as
     * "no fix yet" and show the location dialog instead of proceeding.
     */
    public Double longitude = 0.0, latitude = 0.0;

    static {
        NO_REQUEST = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2new_dmt);

        getSupportActionBar().setTitle(R.string.dmt_money_transfer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        bankName = findViewById(R.id.bankName);
        beneficiaryName = findViewById(R.id.beneficiaryName);
        accountNumber = findViewById(R.id.accountNumber);
        ifscCode = findViewById(R.id.ifscCode);
        transferButton = findViewById(R.id.transferButton);
        amountInput = findViewById(R.id.amount);
        viewChargesButton = findViewById(R.id.viewChargesButton);
        chargesCard = findViewById(R.id.chargesCard);
        totalAmount = findViewById(R.id.totalAmount);
        ccfAmount = findViewById(R.id.ccfAmount);
        modeInput = findViewById(R.id.mode);
        commissionAmount = findViewById(R.id.commissionAmount);
        formLayout = findViewById(R.id.formLayout);
        confirmLayout = findViewById(R.id.confirmLayout);
        LinearLayout confirmButtons = findViewById(R.id.confirmButtons);
        TextView confirmationMessage = findViewById(R.id.confirmationMessage);
        TextView accountName = findViewById(R.id.accountName);

        Intent intent = getIntent();
        // Both extras must be present. Otherwise the fields stay empty, beneficiary stays null and
        // the mode dropdown gets no adapter.
        if (intent.hasExtra("Beneficiary") && intent.hasExtra("MobileNumber")) {
            beneficiary = (Beneficiary) intent.getSerializableExtra("Beneficiary");
            bankName.setText(beneficiary.bank);
            beneficiaryName.setText(beneficiary.name);
            accountNumber.setText(beneficiary.account);
            ifscCode.setText(beneficiary.ifsc);
            remitterMobile = intent.getStringExtra("MobileNumber");

            // The chosen label is sent unchanged, encoded, as "mode" for charges and as
            // "transferMode" for the transfer.
            ArrayList<String> options = new ArrayList<>();
            options.add("IMPS");
            options.add("NEFT");
            options.add("RTGS");
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.dropdown_label_item, R.id.label, options);
            modeInput.setAdapter(adapter);
        }

        modeInput.setOnClickListener(new ViewClickListener(this, 6));
        amountInput.addTextChangedListener(new MultiTextWatcher(this, 2));

        ViewUtils.applyClickEffect(transferButton, viewChargesButton);

        // Runs last in onCreate so that coordinates can arrive while the user is still filling in
        // the form.
        checkLocationPermission();
    }

    public final void checkLocationPermission() {
        // Request code 101 is matched in onRequestPermissionsResult. If the permission is already
        // granted, the code goes straight to fetchLocation.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        } else {
            fetchLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback that fetchLocation installed, so the provider stops delivering
        // updates to this activity once it is destroyed.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    public final void fetchLocation() {
        // Any earlier callback is removed before the fields are replaced. Without this, a second
        // call would leave the old callback registered with no reference left to remove it.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new LocationUpdateCallback(this, 6);
        // Asks for updates every 10000 ms, at most every 5000 ms, at high accuracy. The settings
        // check must succeed before the success listener receives this request. A failure goes to
        // the ActivityHolder listener.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsClient.checkLocationSettings(builder.build())
                .addOnSuccessListener(this, new ApiContext(this, locationRequest, 4))
                .addOnFailureListener(this, new ActivityHolder(this, 15));
    }

    /**
     * The dialog cannot be cancelled, and its only button is the neutral "enable location" one.
     * Any exception from show is printed and the dialog is skipped rather than crashing.
     */
    public final void showLocationError() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setTitle(R.string.permission_required);
        dialog.setMessage(R.string.location_perm_msg);
        dialog.setNeutralButton(R.string.enable_location, new DialogClickListener(this, 4));
        Dialog d = dialog.create();
        try {
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 9874, the ContextHolder task runs only when the result is OK, data is
        // present and its Status extra is true. Any other outcome does nothing.
        if (requestCode == 9874 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("Status", false)) {
                new ContextHolder(this, this, this, 9).execute();
            }
        } else if (requestCode == 100) {
            // Code 100 retries fetchLocation on RESULT_OK and shows the location dialog on
            // RESULT_CANCELED. Other result codes are ignored.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    fetchLocation();
                    break;
                case Activity.RESULT_CANCELED:
                    showLocationError();
                    break;
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // An empty grantResults array, as happens when the request is interrupted, is treated
            // the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchLocation();
            } else {
                showLocationError();
            }
        }
    }

    /**
     * Checks run in order (location, account number present, IFSC present, IFSC at least 11
     * characters), and only the first failure is reported. When all pass, the surcharge endpoint
     * is called with an empty post map, and the reply is handled in the surcharge branch of
     * onChecked.
     */
    public void onNoClick(View view) {
        boolean flag = true;
        if (longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            flag = false;
            showLocationError();
        }
        if (flag) {
            if (FieldUtils.textEquals(accountNumber, "")) {
                flag = false;
                AppUtils.showMessage(Pay2NewDMT.this, 3, getResources().getString(R.string.please_enter_account_number));
            } else if (FieldUtils.textEquals(ifscCode, "")) {
                flag = false;
                AppUtils.showMessage(Pay2NewDMT.this, 3, getResources().getString(R.string.please_enter_ifsc));
            } else if (FieldUtils.inputLength(ifscCode) < 11) {
                flag = false;
                AppUtils.showMessage(Pay2NewDMT.this, 3, getResources().getString(R.string.please_enter_valid_ifsc));
            }
        }
        if (flag) {
            requestType = SURCHARGE_REQUEST;
            HashMap<String, String> postData = new HashMap<>();
            ViewResourceHelper viewResourceHelper = new ViewResourceHelper(this, Pay2NewDMT.this, ApiUrls.dmtSurchargeUrl, postData, Pay2NewDMT.this, true);
            viewResourceHelper.enqueueRequest();
        }
    }

    /**
     * Switches back from the confirmation layout to the form.
     */
    public void onYesClick(View view) {
        confirmLayout.setVisibility(View.GONE);
        formLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Text that does not parse, such as "" or "abc", becomes zero and so fails the amount check.
     * Checks run in order: location, then mode, then amount. No request is sent here; this only
     * raises the confirmation dialog.
     */
    public void onTransferClick(View view) {
        boolean flag = true;
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountInput.getText().toString().trim());
        } catch (Exception e) {
            amount = BigDecimal.ZERO;
        }
        if (longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            flag = false;
            showLocationError();
        }
        if (flag) {
            if (modeInput.getText().toString().trim().equals("")) {
                flag = false;
                AppUtils.showMessage(Pay2NewDMT.this, 3, getResources().getString(R.string.please_select_mode));
            } else if (amount.compareTo(BigDecimal.ZERO) < 1) {
                flag = false;
                amountInput.setError(getResources().getString(R.string.please_enter_amount));
                amountInput.requestFocus();
            }
        }
        if (flag) {
            // Dialog at position 2 that cannot be cancelled. "Yes" hands off to DmtActionListener
            // with selector 1, and "No" uses DismissDialogListener.
            CallbackDispatcher builder = new CallbackDispatcher(Pay2NewDMT.this);
            ((DialogParams) builder.getTarget()).position = 2;
            builder.setTitle(R.string.dmt_money_transfer);
            builder.setMessage(R.string.are_you_sure_to_transfer);
            ((DialogParams) builder.getTarget()).cancelable = false;
            builder.addDialogButton(getResources().getString(R.string.yes), 3, new DmtActionListener(this, 1));
            builder.addDialogButton(getResources().getString(R.string.no_button), 2, new DismissDialogListener(10));
            builder.show();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Only replies flagged as not already JSON objects are handled; the raw string is parsed here.
     * A parse error or missing key in any branch is caught and printed, and the screen is left as
     * it was.
     */
    @Override
    public final void onChecked(String response, boolean isJSONObject) {
        if (!isJSONObject) {
            if (requestType.compareTo(CHARGES_REQUEST) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        JSONObject chargesObj = jsonObject.getJSONObject("charges");
                        String comm = chargesObj.getString("commission");
                        String ccf = chargesObj.getString("ccf");

                        // Each value is parsed separately, and an unparsable one becomes zero.
                        // Scaling to two places with HALF_UP affects display only. For example,
                        // amount 1000 and ccf "10.005" show 10.01 and a total of 1010.01, since
                        // 1010.005 rounds up.
                        BigDecimal amt, ccfAmtDec;
                        try {
                            amt = new BigDecimal(amountInput.getText().toString().trim());
                        } catch (Exception e) {
                            amt = BigDecimal.ZERO;
                        }
                        try {
                            ccfAmtDec = new BigDecimal(ccf);
                        } catch (Exception e) {
                            ccfAmtDec = BigDecimal.ZERO;
                        }

                        ccfAmount.setText(ccfAmtDec.setScale(2, RoundingMode.HALF_UP).toPlainString());
                        BigDecimal total = amt.add(ccfAmtDec);
                        totalAmount.setText(total.setScale(2, RoundingMode.HALF_UP).toPlainString());

                        BigDecimal commAmt;
                        try {
                            commAmt = new BigDecimal(comm);
                        } catch (Exception e) {
                            commAmt = BigDecimal.ZERO;
                        }
                        commissionAmount.setText(commAmt.setScale(2, RoundingMode.HALF_UP).toPlainString());
                        // Swaps the View Charges button for the charges card and the transfer
                        // button.
                        viewChargesButton.setVisibility(View.GONE);
                        chargesCard.setVisibility(View.VISIBLE);
                        transferButton.setVisibility(View.VISIBLE);
                    } else {
                        String message = jsonObject.getString("message");
                        AppUtils.showMessage(Pay2NewDMT.this, 3, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(TRANSFER_REQUEST) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // Status "1" is shown as success and "3" as pending. Both open the receipt,
                    // and finish() removes this form from the back stack. Any other status only
                    // shows the server message.
                    if (status.equals("1") || status.equals("3")) {
                        AppUtils.showMessage(Pay2NewDMT.this, 2, message);
                        // If txn_id or bank_reference is missing, the exception lands in the catch
                        // after the message has already been shown, so no receipt opens.
                        String txnID = jsonObject.getString("txn_id");
                        String bankRef = jsonObject.getString("bank_reference");
                        Intent intent = new Intent(this, Pay2NewDMTReceipt.class);
                        intent.putExtra("BeneficiaryName", beneficiaryName.getText().toString().trim());
                        intent.putExtra("AccountNumber", accountNumber.getText().toString().trim());
                        // Bank comes from the beneficiary object while the other fields come from
                        // the form views. CCF is the two-decimal text that the charges step
                        // displayed.
                        intent.putExtra("Bank", beneficiary.bank);
                        intent.putExtra("IFSCode", ifscCode.getText().toString().trim());
                        intent.putExtra("Mode", modeInput.getText().toString().trim());
                        intent.putExtra("Amount", amountInput.getText().toString().trim());
                        intent.putExtra("ReferenceNumber", bankRef);
                        intent.putExtra("RequestID", txnID);
                        intent.putExtra("Message", message);
                        intent.putExtra("CCF", ccfAmount.getText().toString().trim());
                        String transferStatus;
                        if (status.equals("1")) {
                            transferStatus = getResources().getString(R.string.label_success);
                        } else {
                            transferStatus = getResources().getString(R.string.label_pending);
                        }
                        intent.putExtra("Status", transferStatus);
                        startActivity(intent);
                        finish();
                    } else {
                        AppUtils.showMessage(Pay2NewDMT.this, 3, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(SURCHARGE_REQUEST) == 0) {
                String surchargeAmount;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // The surcharge string is inserted as a format argument into the
                        // verification message. "Yes" uses DmtActionListener with selector 0, and
                        // "Cancel" uses DismissDialogListener.
                        surchargeAmount = dataObject.getString("commission_surcharge");

                        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(this);
                        ((DialogParams) callbackDispatcher.getTarget()).position = 2;
                        callbackDispatcher.setTitle(R.string.account_verification_charges);
                        String surchargeMessage = getResources().getString(R.string.account_verification_charges_message, surchargeAmount);
                        DialogParams params = (DialogParams) callbackDispatcher.getTarget();
                        params.message = surchargeMessage;
                        params.cancelable = false;
                        callbackDispatcher.addDialogButton(getResources().getString(R.string.yes), 3, new DmtActionListener(this, 0));
                        callbackDispatcher.addDialogButton(getResources().getString(R.string.cancel), 2, new DismissDialogListener(9));
                        callbackDispatcher.show();
                    } else {
                        String message = jsonObject.getString("message");
                        AppUtils.showMessage(Pay2NewDMT.this, 3, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike the transfer check, the amount is validated before the mode and there is no location
     * check. Charges can therefore be fetched before a fix arrives.
     */
    public void onViewChargesClick(View view) {
        boolean flag = true;
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountInput.getText().toString().trim());
        } catch (Exception e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.compareTo(BigDecimal.ZERO) < 1) {
            flag = false;
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        } else if (modeInput.getText().toString().trim().equals("")) {
            flag = false;
            AppUtils.showMessage(Pay2NewDMT.this, 3, getResources().getString(R.string.please_select_mode));
        }
        if (flag) {
            // requestType is set before enqueueing so the reply is parsed by the charges branch.
            requestType = CHARGES_REQUEST;
            HashMap<String, String> postData = new HashMap<>();
            // Post fields are amount and the mode text, both encrypted.
            FieldUtils.putFieldValue(amountInput, postData, "amount");
            postData.put("mode", AppUtils.encode(modeInput.getText().toString().trim()));
            ViewResourceHelper viewResourceHelper = new ViewResourceHelper(this, Pay2NewDMT.this, ApiUrls.dmtChargesUrl, postData, Pay2NewDMT.this, true);
            viewResourceHelper.enqueueRequest();
        }
    }

    @Override
    public final void onResponse(String ip) {
        // Builds the transfer request with every value encoded. The beneficiary details come from
        // the beneficiary object rather than the form views. Coordinates are sent via
        // Double.toString, for example 12.9716 becomes "12.9716", and still 0.0 would become
        // "0.0".
        HashMap<String, String> pd = new HashMap<>();
        pd.put("remitterMobile", AppUtils.encode(remitterMobile));
        pd.put("beneficiaryId", AppUtils.encode(beneficiary.id));
        pd.put("transferMode", AppUtils.encode(modeInput.getText().toString().trim()));
        FieldUtils.putFieldValue(amountInput, pd, "amount");
        pd.put("latitude", AppUtils.encode(latitude.toString()));
        pd.put("longitude", AppUtils.encode(longitude.toString()));
        pd.put("ip", AppUtils.encode(ip));
        pd.put("bene_name", AppUtils.encode(beneficiary.name));
        pd.put("account_number", AppUtils.encode(beneficiary.account));
        pd.put("bank", AppUtils.encode(beneficiary.bank));
        pd.put("ifsc", AppUtils.encode(beneficiary.ifsc));
        // The tag is set just before enqueueing so onChecked reads the reply as a transfer result.
        requestType = TRANSFER_REQUEST;
        ViewResourceHelper viewResourceHelper = new ViewResourceHelper(this, Pay2NewDMT.this, ApiUrls.dmtTransferUrl, pd, Pay2NewDMT.this, true);
        viewResourceHelper.enqueueRequest();
    }

    @Override
    public final void showConfirmDialog(String name) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.pay2new_confirm_dialog, null);

        TextView title = dialogView.findViewById(R.id.title2);

        TextView message = dialogView.findViewById(R.id.message);
        TextView bName = dialogView.findViewById(R.id.bName);
        TextView bifsc = dialogView.findViewById(R.id.bIFSC);
        TextView bAccountName = dialogView.findViewById(R.id.bAccountName);
        Button confirmbtn = dialogView.findViewById(R.id.confirm);
        Button cancelbtn = dialogView.findViewById(R.id.cancel);
        message.setText(name);
        bName.setText(bankName.getText().toString().trim());
        bifsc.setText(ifscCode.getText().toString().trim());
        bAccountName.setText(accountNumber.getText().toString().trim());


        dialog.setView(dialogView);
        AlertDialog dialog1 = dialog.create();
        dialog1.show();
        confirmbtn.setOnClickListener(new SwitchClickListener(2, this, dialog1));
        cancelbtn.setOnClickListener(new DialogDismissListener(dialog1, 0));

        ViewUtils.applyClickEffect(confirmbtn);

    }
}
