/*
 * Runs the registration form as an activity with a personal tab and an address tab.
 * onRegisterClick checks the fields in a fixed order and stops at the first failure, marking that
 * field and switching to its tab. When every check passes it builds a map of AES-encrypted values
 * and sends it to the register endpoint. onChecked reads each reply by the requestType that was
 * set before the request, so requestType must be set before each request is queued. onListLoaded
 * fills the state suggestions, and the pincode watcher can fill taluka and district.
 */
package com.fennotro.recharge;

import app.util.FieldUtils;
import app.util.StatusCodes;

import app.listeners.ItemClickListener;
import app.listeners.MultiTextWatcher;
import app.listeners.RegistrationClickListener;

import app.network.ViewResourceHelper;

import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.ViewUtils;
import app.model.AccountFetcher;
import app.model.ResponseListener;
import app.model.AppUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Pair;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the toggle listener and response listener for the helpers it creates, so replies come
 * back through onListLoaded and onChecked.
 */
public class Registration extends AppCompatActivity implements ToggleListener, ResponseListener {
    public static final int INITIAL_STATE = 0;

    // Tells which request the next response belongs to
    public Integer requestType = INITIAL_STATE;
    /**
     * onChecked compares requestType against these codes; 1 marks a registration reply and 3 marks
     * a pincode lookup reply.
     */
    public final Integer registerRequestCode = 1;
    public final Integer pincodeRequestCode = 3;
    /**
     * Stays empty unless the launching intent carries both MobileNumber and ReferCode; the value
     * is sent encrypted as refer_code.
     */
    public String referCode = "";

    public EditText pincodeField, mobileField, emailField;
    public EditText firstNameField, lastNameField, addressField, villageField, talukaField, districtField;
    public EditText businessNameField, gstField, dobField;
    public Button registerButton;
    public TextView countryText, stateText;
    public AutoCompleteTextView customerTypeInput, stateInput;
    public CheckBox termsCheckBox;
    public TabHost tabHost;
    public TextInputLayout emailLayout;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_registration);

        // Set Action Bar
        getSupportActionBar().setTitle(R.string.register);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        getSupportActionBar().setElevation(0.0F);

        tabHost = findViewById(R.id.tabHost);
        // A TabHost found with findViewById must be set up before tabs are added, or addTab fails.
        tabHost.setup();

        // The personal tab is added first, so it is index 0, and the address tab is index 1; the
        // validation code switches tabs by these indexes.
        TabHost.TabSpec tab1 = tabHost.newTabSpec(getResources().getString(R.string.personal));
        tab1.setContent(R.id.personalDetails);
        tab1.setIndicator(getResources().getString(R.string.personal));
        tabHost.addTab(tab1);

        TabHost.TabSpec tab2 = tabHost.newTabSpec(getResources().getString(R.string.address));
        tab2.setContent(R.id.addressDetails);
        tab2.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(tab2);

        customerTypeInput = findViewById(R.id.customerTypeInput);
        firstNameField = findViewById(R.id.firstNameField);
        lastNameField = findViewById(R.id.lastNameField);
        mobileField = findViewById(R.id.mobileField);
        emailField = findViewById(R.id.emailField);
        pincodeField = findViewById(R.id.pincodeField);
        registerButton = findViewById(R.id.registerButton);
        termsCheckBox = findViewById(R.id.termsCheckBox);
        businessNameField = findViewById(R.id.businessNameField);
        gstField = findViewById(R.id.gstField);
        dobField = findViewById(R.id.dobField);

        TextInputLayout dobLayout = findViewById(R.id.dobLayout);
        TextInputLayout mobileLayout = findViewById(R.id.mobileLayout);
        emailLayout = findViewById(R.id.emailLayout);

        stateText = findViewById(R.id.stateText);

        // Makes the "Terms and Conditions" text in the checkbox label clickable through a
        // RegistrationClickListener with mode 0.
        AppUtils.setClickableSpans(termsCheckBox, new Pair[]{new Pair<>("Terms and Conditions", new RegistrationClickListener(Registration.this, 0))});

        Intent intent = getIntent();
        // The fields are prefilled and locked only when both extras are present; if just one is
        // present, nothing is prefilled and referCode stays empty.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("ReferCode")) {
            mobileField.setText(intent.getStringExtra("MobileNumber"));
            mobileField.setEnabled(false);

            if (intent.hasExtra("EmailID")) {
                emailField.setText(intent.getStringExtra("EmailID"));
                emailField.setEnabled(false);
            } else {
                // With no EmailID extra the email field stays editable, gets a white box and has
                // its drawables removed.
                emailLayout.setBoxBackgroundColor(Color.WHITE);
                emailField.setCompoundDrawables(null, null, null, null);
            }

            referCode = intent.getStringExtra("ReferCode");
        }

        // These two labels are matched word for word in onRegisterClick to choose the numeric
        // customer type, so they must stay in sync with that mapping.
        ArrayList<String> customerType = new ArrayList<>();
        customerType.add(getResources().getString(R.string.retailer));
        customerType.add(getResources().getString(R.string.distributor));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item, R.id.txt_item, customerType);
        customerTypeInput.setAdapter(adapter);
        customerTypeInput.setOnClickListener(new RegistrationClickListener(Registration.this, 1));

        villageField = findViewById(R.id.villageField);
        districtField = findViewById(R.id.districtField);
        stateInput = findViewById(R.id.stateInput);
        talukaField = findViewById(R.id.talukaField);
        addressField = findViewById(R.id.addressField);

        countryText = findViewById(R.id.countryText);

        // Watches pincode edits; the pincode lookup reply arrives in onChecked under
        // pincodeRequestCode.
        pincodeField.addTextChangedListener(new MultiTextWatcher(this, 0));
        dobField.setOnClickListener(new RegistrationClickListener(Registration.this, 2));
        ViewUtils.applyClickEffect(registerButton, dobField);

        // AllCaps turns typed letters in these fields to upper case, so the name and address
        // values are sent in upper case.
        businessNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        firstNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        lastNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        addressField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        villageField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        talukaField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        districtField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        stateInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Starts only after every view field above is assigned.
        new AccountFetcher(this, this, this).fetch();
    }

    /**
     * Each branch records one failure and picks a tab: 0 for personal fields, 1 for address
     * fields. Only the first failing check is reported per click.
     */
    public void onRegisterClick(View view) {
        Boolean valid;
        String gstNo = gstField.getText().toString().trim();
        // Runs before any other check. An empty GST number passes. For example, "ABC" has length 3
        // and goes straight to the GST error on tab 0, even if the other fields are also empty.
        if (gstNo.equals("") || (gstNo.length() == 15 && AppUtils.isValidPan(gstNo))) {
            if (customerTypeInput.getText().toString().trim().equals("")) {
                valid = false;
                AppUtils.showStatusToast(Registration.this, 3, getResources().getString(R.string.please_select_customer_type));
                tabHost.setCurrentTab(0);
            } else if (FieldUtils.textEquals(firstNameField, "")) {
                valid = false;
                firstNameField.setError(getResources().getString(R.string.please_enter_first_name));
                tabHost.setCurrentTab(0);
                firstNameField.requestFocus();
            } else if (FieldUtils.textEquals(lastNameField, "")) {
                valid = false;
                lastNameField.setError(getResources().getString(R.string.please_enter_last_name));
                tabHost.setCurrentTab(0);
                lastNameField.requestFocus();
            } else if (FieldUtils.textEquals(mobileField, "")) {
                valid = false;
                mobileField.setError(getResources().getString(R.string.please_enter_mobile_number));
                tabHost.setCurrentTab(0);
                mobileField.requestFocus();
            } else if (!FieldUtils.textEquals(mobileField, "") && (mobileField.getText().toString().trim().length() != 10)) {
                valid = false;
                mobileField.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
                tabHost.setCurrentTab(0);
                mobileField.requestFocus();
            } else if (FieldUtils.textEquals(emailField, "")) {
                valid = false;
                emailField.setError(getResources().getString(R.string.please_enter_email_id));
                tabHost.setCurrentTab(0);
                emailField.requestFocus();
            } else if (!FieldUtils.textEquals(emailField, "") && !Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
                valid = false;
                emailField.setError(getResources().getString(R.string.please_enter_valid_email));
                tabHost.setCurrentTab(0);
                emailField.requestFocus();
            } else if (FieldUtils.textEquals(dobField, "")) {
                valid = false;
                AppUtils.showStatusToast(Registration.this, 3, getResources().getString(R.string.please_select_date_of_birth));
                tabHost.setCurrentTab(0);
            } else if (FieldUtils.textEquals(addressField, "")) {
                valid = false;
                addressField.setError(getResources().getString(R.string.please_enter_address));
                tabHost.setCurrentTab(1);
                addressField.requestFocus();
            } else if (FieldUtils.textEquals(pincodeField, "")) {
                valid = false;
                pincodeField.setError(getResources().getString(R.string.please_enter_pincode));
                tabHost.setCurrentTab(1);
                pincodeField.requestFocus();
            } else if (!FieldUtils.textEquals(pincodeField, "") && (pincodeField.getText().toString().trim().length() != 6)) {
                valid = false;
                pincodeField.setError(getResources().getString(R.string.please_enter_valid_pincode));
                tabHost.setCurrentTab(1);
                pincodeField.requestFocus();
            } else if (FieldUtils.textEquals(villageField, "")) {
                valid = false;
                villageField.setError(getResources().getString(R.string.please_enter_village));
                tabHost.setCurrentTab(1);
                villageField.requestFocus();
            } else if (FieldUtils.textEquals(talukaField, "")) {
                valid = false;
                talukaField.setError(getResources().getString(R.string.please_enter_taluka));
                tabHost.setCurrentTab(1);
                talukaField.requestFocus();
            } else if (FieldUtils.textEquals(districtField, "")) {
                valid = false;
                districtField.setError(getResources().getString(R.string.please_enter_district));
                tabHost.setCurrentTab(1);
                districtField.requestFocus();
            } else if (FieldUtils.textEquals(stateText, "")) {
                valid = false;
                stateInput.setError(getResources().getString(R.string.please_select_state));
                tabHost.setCurrentTab(1);
                stateInput.requestFocus();
            } else if (!termsCheckBox.isChecked()) {
                valid = false;
                AppUtils.showStatusToast(Registration.this, 3, getResources().getString(R.string.please_accept_terms_and_condition));
            } else {
                valid = true;
            }
        } else {
            valid = false;
            gstField.setError(getResources().getString(R.string.please_enter_valid_gst_number));
            gstField.requestFocus();
            tabHost.setCurrentTab(0);
        }

        if (valid) {
            HashMap<String, String> params = new HashMap<>();

            String customerType = "";
            // Retailer maps to "6" and distributor to "5"; any other typed text leaves
            // customerType empty, and the empty value is still encrypted and sent.
            if (customerTypeInput.getText().toString().trim().equals(getResources().getString(R.string.retailer))) {
                customerType = String.valueOf(6);
            } else if (customerTypeInput.getText().toString().trim().equals(getResources().getString(R.string.distributor))) {
                customerType = String.valueOf(5);
            }
            // Every value goes through encryptAes before it enters params, either here or inside
            // putFieldValue.
            params.put("customer_type", AppUtils.encryptAes(customerType));

            FieldUtils.putFieldValue(businessNameField, params, "business_name");
            FieldUtils.putFieldValue(firstNameField, params, "first_name");
            FieldUtils.putFieldValue(lastNameField, params, "last_name");
            FieldUtils.putFieldValue(gstField, params, "gst_number");

            // Converts dd/MM/yyyy to yyyy-MM-dd; stays empty if the input cannot be parsed
            String date_of_birth = "";
            try {
                DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                // SimpleDateFormat is lenient by default, so "31/02/1990" parses as 3 March 1990
                // and is sent as "1990-03-03"; "05/03/1990" becomes "1990-03-05".
                Date dob = df.parse(dobField.getText().toString().trim());
                date_of_birth = df1.format(dob);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Validation only ensures the date text is not empty, so a parse failure still sends
            // an encrypted empty date.
            params.put("date_of_birth", AppUtils.encryptAes(date_of_birth));
            FieldUtils.putFieldValue(emailField, params, "email");
            FieldUtils.putFieldValue(addressField, params, "address");
            FieldUtils.putFieldValue(villageField, params, "village");
            FieldUtils.putFieldValue(pincodeField, params, "pincode");
            FieldUtils.putFieldValue(talukaField, params, "taluka");
            FieldUtils.putFieldValue(districtField, params, "district");

            String state = stateText.getText().toString().trim();
            params.put("state", AppUtils.encryptAes(state));

            FieldUtils.putFieldValue(mobileField, params, "mobile");
            params.put("refer_code", AppUtils.encryptAes(referCode));

            // Must be set before the request is queued, so that onChecked treats the reply as a
            // registration result.
            requestType = registerRequestCode;
            new ViewResourceHelper(this, this, ApiUrls.REGISTER_URL, params, this, true).enqueueRequest();
        }
    }

    @Override
    public final void onListLoaded(ArrayList city) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item, R.id.txt_item, city);
        stateInput.setAdapter(adapter);
        // Suggestions show only after three characters are typed.
        stateInput.setThreshold(3);
        stateInput.setOnItemClickListener(new ItemClickListener(Registration.this, 0));
    }

    @Override
    public final void onChecked(String message, boolean status) {
        if (!status) {
            if (requestType.compareTo(registerRequestCode) == 0) {
                // Code 1 shows the success toast and closes the activity; codes 2 and 3 show
                // duplicate-registration toasts.
                if (StatusCodes.matchesCode(1, message)) {
                    AppUtils.showStatusToast(Registration.this, 2, getResources().getString(R.string.successfully_registered_your_request_has_been_submitted_for_further_review_we_appreciate_your_patience_kindly_check_back_soon_for_your_approved_account));
                    finish();
                } else if (StatusCodes.matchesCode(2, message)) {
                    AppUtils.showStatusToast(Registration.this, 3, getResources().getString(R.string.this_mobile_number_and_firm_details_is_already_registered_with_us));
                } else if (StatusCodes.matchesCode(3, message)) {
                    AppUtils.showStatusToast(Registration.this, 3, getResources().getString(R.string.mobile_number_is_already_registered_with_us));
                } else if (message.equals("4")) {
                    AppUtils.showStatusToast(Registration.this, 3, getResources().getString(R.string.firm_details_is_already_registered_with_us));
                } else if (message.equals("5")) {
                    AppUtils.showStatusToast(Registration.this, 3, getResources().getString(R.string.email_id_is_already_registered_with_us));
                }
            } else if (requestType.compareTo(pincodeRequestCode) == 0) {
                // Code 0 means the pincode is invalid; any other reply is read as a JSON object.
                if (StatusCodes.matchesCode(0, message)) {
                    AppUtils.showStatusToast(Registration.this, 4, getResources().getString(R.string.invalid_pincode_please_determine_the_correct_pincode_and_then_try_again));
                } else {
                    try {
                        // A JSONException is only printed. If "taluka" is present but "district"
                        // is missing, the taluka is already set when the exception skips the rest,
                        // and the country is left unchanged.
                        JSONObject jsonObject = new JSONObject(message);

                        talukaField.setText(jsonObject.getString("taluka"));
                        districtField.setText(jsonObject.getString("district"));
                        // The country is always set to "India" when a lookup succeeds, which
                        // matches the +91 numbers used for OTP.
                        countryText.setText("India");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
