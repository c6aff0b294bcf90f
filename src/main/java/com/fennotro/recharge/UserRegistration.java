/*
 * Collects a new user's mobile number, date of birth, address and business details, checks them,
 * and has the server send and verify a mobile OTP before returning the details to the caller.
 * onVerifyMobileClick validates the form and sends the SEND_OTP request. onChecked reads every
 * server reply through one callback and uses currentStep to decide what the reply means: it chains
 * the VERIFY_OTP request, fills taluka and district from a pincode reply, or launches
 * VerifyMobileOTPNormal for a result. onActivityResult packs every field into a result Intent once
 * that screen returns RESULT_OK. Name, email, phone and photo arrive as Intent extras and prefill
 * the header.
 */
package com.fennotro.recharge;

import app.util.FieldUtils;
import app.util.StatusCodes;

import app.listeners.ItemClickListener;
import app.listeners.MultiTextWatcher;
import app.listeners.ViewClickListener;

import app.network.ViewResourceHelper;

import app.model.AccountFetcher;
import app.model.ApiUrls;
import common.BitmapMemoryCache;
import app.model.AppUtils;
import app.model.RechargeCallbackDispatcher;
import app.model.ResponseListener;
import app.model.ToggleListener;
import app.model.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.textfield.TextInputEditText;

import base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistration extends BaseActivity implements ToggleListener, ResponseListener {

    /**
     * Starting value of currentStep. It matches none of the step constants, so onChecked ignores
     * any reply that arrives before a request has been sent.
     */
    public static final int INITIAL_STATE = 0;

    /**
     * Bound once in onCreate. onVerifyMobileClick, onChecked and onActivityResult all read these
     * same views, so the screen itself holds the form state.
     */
    public TextInputEditText villageInput, talukaInput, districtInput, pincodeInput, addressInput, businessNameInput, dateOfBirthInput, mobileInput;
    public TextView nameView, emailView, stateView, countryView;
    public Button submitButton;
    public AutoCompleteTextView locationSuggestionsInput;
    /**
     * Records which request was sent last, so onChecked can tell which reply it has received. Each
     * send sets it just before enqueueing.
     */
    public Integer currentStep = INITIAL_STATE;
    /**
     * The three step values must stay distinct, because onChecked picks its branch by comparing
     * currentStep against each one.
     */
    public final Integer STEP_SEND_OTP = 1;
    public final Integer STEP_VERIFY_OTP = 3;
    public final Integer STEP_LOOKUP_PINCODE = 2;
    public NetworkImageView profileImage;

    public RadioButton customerTypeRadio;

    /**
     * Checks fields in a fixed order and stops at the first failure, so each tap shows only one
     * error. Business name and customer type are not checked and may be left as they are.
     */
    public void onVerifyMobileClick (View view) {
        Boolean isValid = true;
        if (FieldUtils.textEquals(mobileInput, "")) {
            isValid = false;
            mobileInput.setError(getResources().getString(R.string.please_enter_registered_mobile_no));
            mobileInput.requestFocus();
        } else if (FieldUtils.inputLength(mobileInput) != 10 || !AppUtils.isValidMobile(mobileInput.getText().toString().trim())) {
            isValid = false;
            mobileInput.setError(getResources().getString(R.string.please_enter_valid_mobile_no));
            mobileInput.requestFocus();
        } else if (FieldUtils.textEquals(dateOfBirthInput, "")) {
            isValid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_select_date_of_birth));
        } else if (FieldUtils.textEquals(addressInput, "")) {
            isValid = false;
            addressInput.setError(getResources().getString(R.string.please_enter_address));
            addressInput.requestFocus();
        } else if (FieldUtils.textEquals(pincodeInput, "")) {
            isValid = false;
            pincodeInput.setError(getResources().getString(R.string.please_enter_area_pin_code));
            pincodeInput.requestFocus();
        } else if (!FieldUtils.textEquals(pincodeInput, "") && FieldUtils.inputLength(pincodeInput) != 6) {
            isValid = false;
            pincodeInput.setError(getResources().getString(R.string.please_enter_six_digit_pin_code));
            pincodeInput.requestFocus();
        } else if (FieldUtils.textEquals(villageInput, "")) {
            isValid = false;
            villageInput.setError(getResources().getString(R.string.please_enter_village));
            villageInput.requestFocus();
        } else if (FieldUtils.textEquals(talukaInput, "")) {
            isValid = false;
            talukaInput.setError(getResources().getString(R.string.please_enter_area_taluka));
            talukaInput.requestFocus();
        } else if (FieldUtils.textEquals(districtInput, "")) {
            isValid = false;
            districtInput.setError(getResources().getString(R.string.please_enter_area_district));
            districtInput.requestFocus();
        } else if (FieldUtils.textEquals(stateView, "")) {
            isValid = false;
            locationSuggestionsInput.setError(getResources().getString(R.string.please_enter_state));
            locationSuggestionsInput.requestFocus();
        }

        // Only the mobile number is sent. The rest of the form stays on screen until
        // onActivityResult reads it.
        if (isValid) {
            HashMap<String, String> data = new HashMap<String, String>();
            FieldUtils.putFieldValue(mobileInput, data, "mobile");
            currentStep = STEP_SEND_OTP;
            ViewResourceHelper volleyRequest = new ViewResourceHelper(this, this, ApiUrls.SEND_OTP, data, this, true);
            volleyRequest.enqueueRequest();
        }
    }

    @Override
    public final void onChecked(String response, boolean error) {
        if (!error) {
            if (currentStep.compareTo(STEP_SEND_OTP) == 0) {
                // Status 2 continues to the VERIFY_OTP request with the same mobile number. Status
                // 1 stops with an already-registered toast. Any other reply is ignored.
                if (StatusCodes.matchesCode(2, response)) {
                    HashMap<String, String> data = new HashMap<String, String>();
                    FieldUtils.putFieldValue(mobileInput, data, "mobile");
                    currentStep = STEP_VERIFY_OTP;
                    ViewResourceHelper volleyRequest = new ViewResourceHelper(this, this, ApiUrls.VERIFY_OTP, data, this, true);
                    volleyRequest.enqueueRequest();
                } else if (StatusCodes.matchesCode(1, response)) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.mobile_no_already_registered));
                }
            } else if (currentStep.compareTo(STEP_LOOKUP_PINCODE) == 0) {
                // Status 0 means the pincode was rejected. Otherwise the reply must be JSON with
                // "taluka" and "district" keys; a missing key or bad JSON leaves the fields
                // unchanged and only prints the stack trace.
                if (StatusCodes.matchesCode(0, response)) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.invalid_pincode));
                }else {
                    try {
                        JSONObject data = new JSONObject(response);
                        String taluka = data.getString("taluka");
                        String district = data.getString("district");

                        talukaInput.setText(taluka);
                        districtInput.setText(district);
                        // The country is fixed here rather than read from the reply.
                        countryView.setText("India");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (currentStep.compareTo(STEP_VERIFY_OTP) == 0) {
                try {
                    JSONObject data = new JSONObject(response);
                    String status = data.getString("status");
                    // Only status "1" carries an "otp" value. Any other status shows the server's
                    // "message" text. Parse failures are printed and show nothing to the user.
                    if (status.equals("1")) {
                        String OTP = data.getString("otp");
                        Intent verifyMobileOTPIntent = new Intent(this, VerifyMobileOTPNormal.class);
                        verifyMobileOTPIntent.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                        verifyMobileOTPIntent.putExtra("OTP", OTP);
                        verifyMobileOTPIntent.putExtra("isGoogleRegistration", true);
                        // 1234 is the request code that onActivityResult checks for, so the two
                        // values must change together.
                        startActivityForResult(verifyMobileOTPIntent, 1234);
                    } else {
                        String message = data.getString("message");
                        AppUtils.showStatusToast(this, 3, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                // Mobile number verified; hand the registration details back to the caller
                Intent intent = new Intent(UserRegistration.this, LoginActivity.class);

                FieldUtils.putTextExtra(nameView, intent, "Name");
                FieldUtils.putTextExtra(emailView, intent, "Email");
                intent.putExtra("Mobile", mobileInput.getText().toString().trim());
                // Customer type is sent as "5" when the rbRetailer button is checked and as "6"
                // otherwise.
                intent.putExtra("CustomerType", customerTypeRadio.isChecked() ? String.valueOf(5) : String.valueOf(6));
                intent.putExtra("address", addressInput.getText().toString().trim());
                intent.putExtra("village", villageInput.getText().toString().trim());
                intent.putExtra("pincode", pincodeInput.getText().toString().trim());
                intent.putExtra("taluka", talukaInput.getText().toString().trim());
                intent.putExtra("district", districtInput.getText().toString().trim());
                FieldUtils.putTextExtra(stateView, intent, "state");
                intent.putExtra("business_name", businessNameInput.getText().toString().trim());
                // Converts the shown dd/MM/yyyy date to yyyy-MM-dd; for example, "05/03/1990"
                // becomes "1990-03-05". If parsing fails, the extra is sent as an empty string.
                String dateOfBirth = "";
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = sdf.parse(dateOfBirthInput.getText().toString().trim());

                    SimpleDateFormat newSDF = new SimpleDateFormat("yyyy-MM-dd");
                    dateOfBirth = newSDF.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                intent.putExtra("date_of_birth", dateOfBirth);
                // The caller reads the result Intent's extras. finish closes this screen only
                // after the result is set.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);

        getSupportActionBar().setTitle(R.string.user_registration);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setElevation(0);
        // Every view must be bound here before the extras, filters and listeners below use it.
        profileImage = findViewById(R.id.profileImage);
        nameView = findViewById(R.id.tvName);
        emailView = findViewById(R.id.tvEmail);
        submitButton = findViewById(R.id.btnSubmit);
        mobileInput = findViewById(R.id.mobileNo);
        RadioButton normalRadio = findViewById(R.id.rbNormal);
        customerTypeRadio = findViewById(R.id.rbRetailer);
        villageInput = findViewById(R.id.etVillage);
        districtInput = findViewById(R.id.etDistrict);
        locationSuggestionsInput = findViewById(R.id.etCity);
        talukaInput = findViewById(R.id.etTaluka);
        addressInput = findViewById(R.id.etAddress);
        countryView = findViewById(R.id.tvCountryName);
        pincodeInput = findViewById(R.id.etPincode);
        businessNameInput = findViewById(R.id.etBusinessName);
        dateOfBirthInput = findViewById(R.id.etDateOfBirth);
        stateView = findViewById(R.id.tvStateValue);

        pincodeInput.addTextChangedListener(new MultiTextWatcher(this, 1));

        profileImage.setDefaultImageResId(R.drawable.default_profile_picture);
        profileImage.setErrorImageResId(R.drawable.default_profile_picture);

        Intent intent = getIntent();
        // The profile header is filled only when all four extras exist. The name is shown in upper
        // case. A null phone number leaves the mobile field for the user to type.
        if (intent.hasExtra("DisplayName") && intent.hasExtra("Email") && intent.hasExtra("PhoneNumber") && intent.hasExtra("PhotoUrl")) {
            String displayName = intent.getStringExtra("DisplayName");
            String email = intent.getStringExtra("Email");
            String phoneNumber = intent.getStringExtra("PhoneNumber");
            String photoUrl = intent.getStringExtra("PhotoUrl");
            nameView.setText(displayName.toUpperCase());
            emailView.setText(email);
            if (phoneNumber != null) {
                mobileInput.setText(phoneNumber);
            }

            // The photo uses its own ImageLoader on a queue from RechargeCallbackDispatcher. The
            // default picture shows while loading and on error.
            RequestQueue requestQueue = RechargeCallbackDispatcher.getInstance(getApplicationContext()).createRequestQueue();
            ImageLoader imageLoader = new ImageLoader(requestQueue,
                    new BitmapMemoryCache(64000, 0));

            profileImage.setImageUrl(photoUrl, imageLoader);
            imageLoader.get(photoUrl, ImageLoader.getImageListener(profileImage, R.drawable.default_profile_picture, R.drawable.default_profile_picture), 0, 0, ImageView.ScaleType.CENTER_INSIDE);
        }

        // AllCaps filters convert text to upper case as it is typed or pasted, so the values sent
        // back are already in capitals.
        addressInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        villageInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        talukaInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        districtInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        locationSuggestionsInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        businessNameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        dateOfBirthInput.setOnClickListener(new ViewClickListener(this, 3));

        ViewUtils.applyClickEffect(submitButton, dateOfBirthInput);
        // Runs last in onCreate, after every view and listener is in place. The activity is passed
        // in all three roles.
        AccountFetcher accountFetcher = new AccountFetcher(this, this, this);
        accountFetcher.fetch();
    }

    @Override
    public final void onListLoaded(ArrayList locations) {
        // With threshold 3, the suggestion dropdown appears only after three characters are typed.
        // Picking an item goes to ItemClickListener.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, R.id.textview, locations);
        locationSuggestionsInput.setAdapter(adapter);
        locationSuggestionsInput.setThreshold(3);
        locationSuggestionsInput.setOnItemClickListener(new ItemClickListener(this, 1));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
