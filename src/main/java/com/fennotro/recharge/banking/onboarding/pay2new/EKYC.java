/*
 * An onboarding screen that fills profile fields, checks for a verified or linked bank account,
 * sends OTP-related requests and tracks device location. Every network reply arrives in onChecked,
 * which branches on requestType, so requestType has to be set before the request whose reply it
 * should decode. A successful OTP generation stores orderId, requestId, otpReferenceId and otpHash
 * and swaps the send button for the OTP entry. An empty account list opens AddBank, and a
 * RESULT_OK from it fetches the list again. Location permission is requested at creation, and
 * granting it starts periodic updates that are removed in onDestroy.
 */
package com.fennotro.recharge.banking.onboarding.pay2new;

import app.model.AppUtils;
import app.model.ApiUrls;
import app.model.BankAccount;
import app.model.LifecycleListener;
import app.model.RechargeCallbackDispatcher;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.listeners.ItemClickListener;
import app.listeners.LocationUpdateCallback;

import app.network.ViewResourceHelper;

import app.dialog.DialogParams;

import app.handlers.DialogClickListener;
import app.handlers.SuccessListener;
import app.handlers.ErrorListener;

import app.callback.ActivityHolder;
import app.callback.CallbackDispatcher;

import callbacks.ApiTask;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;
import app.util.FieldUtils;
import app.util.StatusCodes;

import tasks.LocationSettingsSuccessListener;

import base.BaseActivity;
import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.mukesh.OtpView;
import com.fennotro.recharge.R;
import com.fennotro.recharge.banking.MoneyTransferInstructions;
import com.fennotro.recharge.others.AddBank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

public class EKYC extends BaseActivity implements LifecycleListener, ToggleListener {
    public TextInputEditText firstNameInput, lastNameInput, dobInput, addressInput;
    public Button sendOtpButton, verifyOtpButton;
    public LinearLayout otpLayout, verifiedLayout;
    public OtpView otpView;
    public TextView verifiedText, aadhaarText, panText;
    public AutoCompleteTextView bankAccountDropdown;

    /**
     * Starts at 0, which matches none of the TYPE_ values, so onChecked ignores any reply until a
     * type is assigned.
     */
    public Integer requestType = 0;
    /**
     * The request types are boxed Integers and onChecked compares them by value with compareTo,
     * not by reference.
     */
    public final Integer TYPE_GENERATE_OTP = 1;
    public final Integer TYPE_VERIFY_OTP = 2;
    public final Integer TYPE_FETCH_ACCOUNTS = 3;

    /**
     * All four start empty and are set only by a successful OTP-generation reply.
     */
    public String otpReferenceId = "", otpHash = "", orderId = "", requestId = "";
    public Boolean isFromInstructions = false;

    /**
     * Raw list of BankAccount objects that also backs the dropdown adapter; each account fetch
     * replaces it.
     */
    public ArrayList bankAccounts = new ArrayList();

    public FusedLocationProviderClient fusedLocationClient;
    public LocationUpdateCallback locationCallback;

    public static final int DEFAULT_STATE = 0;
    public Double longitude;
    /**
     * The chained assignment sets both longitude and latitude to 0.0 until a location arrives.
     */
    public Double latitude = longitude = 0.0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ekyc);

        getSupportActionBar().setTitle(R.string.e_kyc);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        firstNameInput = findViewById(R.id.etFirstName);
        lastNameInput = findViewById(R.id.etLastName);
        dobInput = findViewById(R.id.etDOB);
        addressInput = findViewById(R.id.etAddress);
        sendOtpButton = findViewById(R.id.btnSendOtp);
        otpLayout = findViewById(R.id.otpLayout);
        otpView = findViewById(R.id.otpView);
        verifyOtpButton = findViewById(R.id.btnVerify);
        verifiedText = findViewById(R.id.tvVerified);
        bankAccountDropdown = findViewById(R.id.bankAccountDropdown);
        aadhaarText = findViewById(R.id.tvAadhaar);
        panText = findViewById(R.id.tvPAN);
        verifiedLayout = findViewById(R.id.layoutVerified);

        Intent intent = getIntent();
        // The extra is read only when present, so the flag stays false if the extra is missing.
        if (intent.hasExtra("isInstructions")) {
            isFromInstructions = intent.getBooleanExtra("isInstructions", false);
        }

        // The OTP entry and the verified label stay hidden until an OTP is generated or the
        // profile shows an existing verification.
        otpLayout.setVisibility(View.GONE);
        verifiedText.setVisibility(View.GONE);

        ViewUtils.applyClickEffect(sendOtpButton, verifyOtpButton);

        new ApiTask(this, this, this, true).execute();

        // The location flow starts here and runs independently of the profile and OTP requests.
        checkLocationPermission();
    }

    @Override
    public final void onChecked(String response, boolean isError) {
        // An errored reply is dropped with no message, and requestType keeps its current value.
        if (isError) return;

        if (requestType.compareTo(TYPE_GENERATE_OTP) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // Status is compared as a string, so only "1" counts as success and any other
                // value shows the server message as a failure.
                if (status.equals("1")) {
                    AppUtils.showStatusToast(this, 2, message);

                    // Keys are read in order, so a missing later key such as "data" throws after
                    // orderId and requestId were already overwritten, and the send button stays
                    // visible.
                    orderId = jsonObject.getString("order_id");
                    requestId = jsonObject.getString("request_id");

                    JSONObject data = jsonObject.getJSONObject("data");
                    otpReferenceId = data.getString("otpReferenceID");
                    otpHash = data.getString("hash");

                    sendOtpButton.setVisibility(View.GONE);
                    otpLayout.setVisibility(View.VISIBLE);
                } else {
                    AppUtils.showStatusToast(this, 3, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestType.compareTo(TYPE_VERIFY_OTP) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                if (status.equals("1")) {
                    AppUtils.showStatusToast(this, 2, message);
                    // A result is set only when the screen was opened from the instructions flow;
                    // every successful verification still finishes the activity.
                    if (isFromInstructions) {
                        Intent i = new Intent(this, MoneyTransferInstructions.class);
                        setResult(RESULT_OK, i);
                    }

                    finish();
                } else {
                    AppUtils.showStatusToast(this, 3, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestType.compareTo(TYPE_FETCH_ACCOUNTS) == 0) {
            // The list is replaced before parsing, so a parse failure halfway leaves only the
            // entries read before the bad one.
            bankAccounts = new ArrayList();
            // Tells a truly empty array apart from a failed parse, so malformed replies never open
            // AddBank.
            boolean listParsed = false;
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    String id = object.getString("id");
                    String account_holder_name = object.getString("ac_holder_name");
                    String bank_id = object.getString("bank_id");
                    String bank_name = object.getString("name");
                    String account_type = object.getString("ac_type");
                    String account_number = object.getString("account_number");
                    String ifsc_code = object.getString("ifsc");
                    String branch_name = object.getString("branch");
                    String mobile_number = object.getString("mobile_number");

                    BankAccount bankAccount = new BankAccount(id, account_holder_name, bank_id, bank_name, account_type, account_number, ifsc_code, branch_name, mobile_number);
                    bankAccounts.add(bankAccount);
                }
                listParsed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter is built even after a parse failure, so the dropdown then shows the
            // partial or empty list.
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.dropdown_label_item, R.id.label, bankAccounts);
            bankAccountDropdown.setAdapter(arrayAdapter);
            bankAccountDropdown.setOnItemClickListener(new ItemClickListener(this, 4));

            // An empty list from a fully parsed response opens AddBank. When that
            // returns RESULT_OK the list is fetched again, so this repeats until an account exists
            // or the user backs out.
            if (listParsed && bankAccounts.size() == 0) {
                Intent i = new Intent(this, AddBank.class);
                i.putExtra("isEKYC", true);
                startActivityForResult(i, 1546);
            }
        }
    }

    @Override
    public final void onProfileLoaded() {
        // All four profile fields must be non-empty; if any one is empty, the update-profile
        // dialog is shown instead.
        if (!AppUtils.userProfile.firstName.equals("") && !AppUtils.userProfile.lastName.equals("") && !AppUtils.userProfile.dateOfBirth.equals("") && !AppUtils.userProfile.address.equals("")) {
            firstNameInput.setText(AppUtils.userProfile.firstName);
            lastNameInput.setText(AppUtils.userProfile.lastName);
            dobInput.setText(AppUtils.userProfile.dateOfBirth);
            addressInput.setText(AppUtils.userProfile.address);

            // When matchesCode(2, …) holds, the account fetch is skipped and only the verified
            // label is shown, with the send button and the verified layout hidden.
            if (StatusCodes.matchesCode(2, AppUtils.userProfile.bankAccounts)) {
                sendOtpButton.setVisibility(View.GONE);
                verifiedText.setVisibility(View.VISIBLE);
                verifiedLayout.setVisibility(View.GONE);
            } else {
                Map<String, String> postData = new HashMap<>();

                // Set before enqueueing so the reply is parsed as the account list; the request
                // sends an empty post map.
                requestType = TYPE_FETCH_ACCOUNTS;
                ViewResourceHelper helper = new ViewResourceHelper(this, this, ApiUrls.GET_BANK_ACCOUNTS, postData, this, true);
                helper.enqueueRequest();
            }
        } else {
            CallbackDispatcher dialog = new CallbackDispatcher(this);
            ((DialogParams) dialog.getTarget()).position = 2;
            dialog.setTitle(R.string.update_profile);
            dialog.setMessage(R.string.update_profile_message);
            ((DialogParams) dialog.getTarget()).cancelable = false;
            dialog.addDialogButton(getResources().getString(R.string.update_profile), 3, new DialogClickListener(this, 0));
            dialog.addDialogButton(getResources().getString(R.string.cancel), 2, new DialogClickListener(this, 1));
            dialog.show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is not started anywhere in this file; only RESULT_OK and RESULT_CANCELED are
        // handled, and any other result is ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                startLocationUpdates(); // User turned on location
            } else if (resultCode == RESULT_CANCELED) {
                showPermissionDeniedDialog(); // Show fallback options
            }
        } else if (requestCode == 1546) {
            // Any result other than RESULT_OK leaves the dropdown unchanged and does not reopen
            // AddBank.
            if (resultCode == RESULT_OK) {
                Map<String, String> postData = new HashMap<>();

                requestType = TYPE_FETCH_ACCOUNTS;
                ViewResourceHelper helper = new ViewResourceHelper(this, this, ApiUrls.GET_BANK_ACCOUNTS, postData, this, true);
                helper.enqueueRequest();
            }
        }
    }

    public void onVerifyClick(View view) {
        // Both labels must hold text; if either is empty, the user is asked to select a bank
        // account.
        if (!FieldUtils.textEquals(aadhaarText, "") && !FieldUtils.textEquals(panText, "")) {
            RequestQueue queue = RechargeCallbackDispatcher.getInstance(getApplicationContext()).createRequestQueue();
            // Method 0 is Volley's GET. The reply to this public-IP request goes to
            // SuccessListener.
            Request sr = new StringRequest(0, ApiUrls.publicIpUrl, new SuccessListener(this), new ErrorListener(this));
            // With zero retries and a multiplier of 1.0, a slow reply fails once after 60 seconds
            // instead of being resent.
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    60000, // 60 seconds
                    0,  // No retries
                    1.0F));
            queue.add(sr);
        } else
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.select_bank_account));
    }

    public void onVerifyOTPClick(View view) {
        String otp = otpView.getText().toString().trim();

        // The trimmed OTP must be exactly six characters, so "12345" and "1234567" are both
        // rejected.
        if (otp.length() == 6) {
            RequestQueue queue = RechargeCallbackDispatcher.getInstance(getApplicationContext()).createRequestQueue();
            // The same GET as in onVerifyClick, but its reply goes to ActivityHolder with code 16.
            Request sr = new StringRequest(0, ApiUrls.publicIpUrl, new ActivityHolder(this, 16), new ErrorListener(this));
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    60000, // 60 seconds
                    0,  // No retries
                    1.0F));
            queue.add(sr);
        } else
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_valid_otp));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The up arrow runs the same back handling, so it leaves the screen without setting a
        // result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void checkLocationPermission() {
        // If the permission is already granted, updates start at once; otherwise the request uses
        // code 12 and its outcome arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        12 // REQUEST_CODE_LOCATION_PERMISSION
                );
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        12 // REQUEST_CODE_LOCATION_PERMISSION
                );
            }
        } else {
            startLocationUpdates();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 12) { // REQUEST_CODE_LOCATION_PERMISSION
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial and shows the fallback dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Updates are removed before super.onDestroy so the callback is not left registered after
        // the activity is gone.
        stopLocationUpdates();
        super.onDestroy();
    }

    private void stopLocationUpdates() {
        // Does nothing before the first start, when the client or callback is still null.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    public final void startLocationUpdates() {
        // Removes any earlier registration first, so repeated starts, such as after the permission
        // grant and after the settings result, leave one callback, not two.
        stopLocationUpdates();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);

        // Initialize the location callback
        locationCallback = new LocationUpdateCallback(this, 8);

        // Asks for high-accuracy fixes about every 10 seconds, and accepts them as often as every
        // 5 seconds.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000); // Update interval in milliseconds
        locationRequest.setFastestInterval(5000); // Fastest update interval
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); // Use high accuracy

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        // Checks whether the device's location settings meet this request; success passes the
        // request to LocationSettingsSuccessListener and failure goes to ErrorListener.
        Task<LocationSettingsResponse> result = settingsClient.checkLocationSettings(builder.build());

        result.addOnSuccessListener(this, new LocationSettingsSuccessListener(this, locationRequest, 4, false));
        result.addOnFailureListener(this, new ErrorListener(this));
    }

    public final void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or an outside tap; its single neutral button is
        // the only way out.
        builder.setCancelable(false);
        builder.setTitle(R.string.permission_required);
        builder.setMessage(R.string.location_perm_msg);
        builder.setNeutralButton(R.string.enable_location, new app.adapter.DialogClickListener(this, 6));

        Dialog dialog = builder.create();
        // If showing the dialog throws, the error is printed and no dialog appears.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
