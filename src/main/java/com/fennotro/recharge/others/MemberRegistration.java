/*
 * Collects a new member's details over two tabs, validates them and posts them to the member
 * registration endpoint. onCreate builds the form and starts a registration-settings request and
 * an account fetch. applyCommission decides whether the form asks for a package or for a
 * commission amount, storing commissionType, commissionValue and isPercent for onRegisterClick to
 * read. onRegisterClick runs its checks in a fixed order, stops at the first failure and switches
 * to the tab holding that field. Replies passed to onChecked are read according to currentStep, so
 * currentStep must be set before each request is enqueued.
 */
package com.fennotro.recharge.others;

import app.model.AccountFetcher;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.RechargeCallbackDispatcher;
import app.model.ResponseListener;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.listeners.MultiTextWatcher;

import app.network.ViewResourceHelper;

import app.data.MemberRegistrationClickListener;
import app.data.MemberRegistrationItemListener;
import app.data.SpinnerItem;

import app.util.FieldUtils;
import app.util.StatusCodes;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fennotro.recharge.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onChecked and onListLoaded override methods from these two listener interfaces, which is how
 * helpers given this activity hand their results back to it.
 */
public class MemberRegistration extends AppCompatActivity implements ToggleListener, ResponseListener {

    public static final int DEFAULT_MODE = 0;

    public AutoCompleteTextView customerTypeInput, stateInput;
    public TextInputEditText firstNameInput, lastNameInput, mobileInput, emailInput, villageInput, districtInput,
            talukaInput, pincodeInput, planInput, businessNameInput, dobInput, commissionInput, addressInput, gstNumberInput;
    public Button registerButton;
    /**
     * Tags which request the next onChecked reply belongs to. It starts at 0, which matches no
     * step tag, so until a step is set onChecked reads nothing.
     */
    public Integer currentStep = 0;
    /**
     * onRegisterClick assigns registerStep. The other two tags select the pincode-lookup and
     * package-list readers in onChecked.
     */
    public final Integer registerStep = 1, lookupStep = 3, packageStep = 2;
    public TextView countryView, packageIdView, commissionView, stateView;
    public TabHost tabHost;
    /**
     * A commissionType of "1" means package mode and any other value means commission mode.
     * isPercent starts as registerStep.toString(), which is "1", the same value applyCommission
     * tests for a percentage commission.
     */
    public String commissionType = "1", commissionValue = "0", isPercent = registerStep.toString();
    public LinearLayout commissionLayout, commissionDetailsLayout;
    public TextInputLayout packageLayout, commissionInputLayout, mobileLayout, emailLayout;
    /**
     * Replaced by a fresh list each time onChecked reads a package-list reply.
     */
    public ArrayList<SpinnerItem> packages = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_registration);
        getSupportActionBar().setTitle(R.string.member_registration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().show();

        tabHost = findViewById(R.id.tabHost);
        // setup() must run before addTab when the TabHost is looked up by id instead of being
        // hosted by a TabActivity.
        tabHost.setup();

        TabHost.TabSpec spec;

        // Tab 0 holds the basic details and tab 1 the address. onRegisterClick uses these indexes
        // to jump to the field that failed.
        spec = tabHost.newTabSpec(getResources().getString(R.string.basic));
        spec.setContent(R.id.basic);
        spec.setIndicator(getResources().getString(R.string.basic));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(getResources().getString(R.string.address));
        spec.setContent(R.id.address);
        spec.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(spec);

        firstNameInput = findViewById(R.id.firstNameInput);
        lastNameInput = findViewById(R.id.lastNameInput);
        mobileInput = findViewById(R.id.mobileInput);
        emailInput = findViewById(R.id.emailInput);
        pincodeInput = findViewById(R.id.pincodeInput);
        registerButton = findViewById(R.id.registerButton);
        planInput = findViewById(R.id.planInput);
        customerTypeInput = findViewById(R.id.customerTypeInput);
        packageIdView = findViewById(R.id.packageIdView);
        businessNameInput = findViewById(R.id.businessNameInput);
        gstNumberInput = findViewById(R.id.gstNumberInput);
        dobInput = findViewById(R.id.dobInput);
        commissionLayout = findViewById(R.id.commissionLayout);
        commissionDetailsLayout = findViewById(R.id.commissionDetailsLayout);
        packageLayout = findViewById(R.id.packageLayout);
        commissionView = findViewById(R.id.commissionView);
        commissionInputLayout = findViewById(R.id.commissionInputLayout);
        commissionInput = findViewById(R.id.commissionInput);
        mobileLayout = findViewById(R.id.mobileLayout);
        emailLayout = findViewById(R.id.emailLayout);
        stateView = findViewById(R.id.stateView);

        ArrayList<String> customerTypes = new ArrayList<>();
        customerTypes.add(getResources().getString(R.string.retailer_small));
        customerTypes.add(getResources().getString(R.string.retailer_large));

        // The distributor type is offered only when the logged-in user's displayId starts with
        // "MD". Otherwise the list holds just the two retailer types.
        if(AppUtils.userProfile.displayId.startsWith("MD")) {
            customerTypes.add(getResources().getString(R.string.distributor));
        }

        ArrayAdapter<String> customerTypeAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, R.id.simple_spinner_item, customerTypes);
        customerTypeInput.setAdapter(customerTypeAdapter);
        // The customer type, plan and date-of-birth inputs each get a
        // MemberRegistrationClickListener with its own index (0, 1 and 2).
        customerTypeInput.setOnClickListener(new MemberRegistrationClickListener(this, 0));
        customerTypeInput.setOnItemClickListener(new MemberRegistrationItemListener(this, 0));

        Intent intent = getIntent();
        // A mobile number passed in the intent is shown and locked. An email is locked only if it
        // is passed along with the mobile number.
        if(intent.hasExtra("MobileNumber")) {
            mobileInput.setText(intent.getStringExtra("MobileNumber"));
            mobileInput.setEnabled(false);
            if(intent.hasExtra("EmailID")) {
                emailInput.setText(intent.getStringExtra("EmailID"));
                emailInput.setEnabled(false);
            } else {
                // Fields that are not prefilled get a white box background and lose their compound
                // drawables.
                emailLayout.setBoxBackgroundColor(Color.WHITE);
                emailInput.setCompoundDrawables(null, null, null, null);
            }
        } else {
            mobileLayout.setBoxBackgroundColor(Color.WHITE);
            mobileInput.setCompoundDrawables(null, null, null, null);
            emailLayout.setBoxBackgroundColor(Color.WHITE);
            emailInput.setCompoundDrawables(null, null, null, null);
        }

        villageInput = findViewById(R.id.villageInput);
        districtInput = findViewById(R.id.districtInput);
        stateInput = findViewById(R.id.stateInput);
        talukaInput = findViewById(R.id.talukaInput);
        addressInput = findViewById(R.id.addressInput);
        countryView = findViewById(R.id.countryView);

        pincodeInput.addTextChangedListener(new MultiTextWatcher(this, 7));
        planInput.setOnClickListener(new MemberRegistrationClickListener(this, 1));
        dobInput.setOnClickListener(new MemberRegistrationClickListener(this, 2));
        ViewUtils.applyClickEffect(registerButton, dobInput);

        // setFilters replaces any filters set earlier. These name and address fields are forced to
        // capitals as they are typed, so they are also sent in capitals.
        businessNameInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        firstNameInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        lastNameInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        addressInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        villageInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        talukaInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        districtInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        stateInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        // Both commission sections stay hidden until applyCommission chooses the mode.
        commissionLayout.setVisibility(View.GONE);
        commissionDetailsLayout.setVisibility(View.GONE);

        String url = ApiUrls.registrationSettingsUrl;
        HashMap<String, String> params = new HashMap<>();
        // The settings reply goes to a dispatcher whose target is this activity. The register
        // request in onRegisterClick instead passes the activity itself as the listener.
        RechargeCallbackDispatcher dispatcher = new RechargeCallbackDispatcher(22, false);
        dispatcher.target = this;
        ViewResourceHelper networkHelper = new ViewResourceHelper(this,
                this, url, params, dispatcher, true
        );
        networkHelper.enqueueRequest();

        AccountFetcher accountFetcher = new AccountFetcher(this, this, this);
        accountFetcher.fetch();
    }

    /**
     * Validates the form and, if every check passes, builds the parameter map with each value run
     * through AppUtils.encode and posts it to the registration endpoint.
     */
    public void onRegisterClick(View v) {
        String gstNumber = gstNumberInput.getText().toString().trim();
        BigDecimal commission, enteredCommission;
        // Allowed and entered commissions that fail to parse count as zero. A blank entry
        // therefore never exceeds the allowed amount in the last check.
        try {
            commission = new BigDecimal(commissionValue);
        } catch (Exception e) {
            commission = BigDecimal.ZERO;
        }

        try {
            enteredCommission = new BigDecimal(commissionInput.getText().toString().trim());
        } catch (Exception e) {
            enteredCommission = BigDecimal.ZERO;
        }

        String customerType = customerTypeInput.getText().toString().trim();

        Boolean cancel = false;
        // Only the first failing check acts: it shows its error, switches to tab 0 for basic
        // fields or tab 1 for address fields, and focuses the field where one applies. Later
        // fields are not checked until that one is fixed.
        if (customerType.equals("")) {
            cancel = true;
            AppUtils.showMessage(this, 3, getResources().getString(R.string.please_select_customer_type));
            tabHost.setCurrentTab(0);
        } else if (FieldUtils.textEquals(firstNameInput, "")) {
            cancel = true;
            firstNameInput.setError(getResources().getString(R.string.please_enter_first_name));
            tabHost.setCurrentTab(0);
            firstNameInput.requestFocus();
        } else if (FieldUtils.textEquals(lastNameInput, "")) {
            cancel = true;
            lastNameInput.setError(getResources().getString(R.string.please_enter_last_name));
            tabHost.setCurrentTab(0);
            lastNameInput.requestFocus();
        } else if (FieldUtils.textEquals(mobileInput, "")) {
            cancel = true;
            mobileInput.setError(getResources().getString(R.string.please_enter_mobile));
            tabHost.setCurrentTab(0);
            mobileInput.requestFocus();
        } else if (!FieldUtils.textEquals(mobileInput, "") && FieldUtils.inputLength(mobileInput) != 10) {
            cancel = true;
            mobileInput.setError(getResources().getString(R.string.please_verify_the_mobile_number));
            tabHost.setCurrentTab(0);
            mobileInput.requestFocus();
        } else if (FieldUtils.textEquals(emailInput, "")) {
            cancel = true;
            emailInput.setError(getResources().getString(R.string.please_enter_email_address));
            tabHost.setCurrentTab(0);
            emailInput.requestFocus();
        } else if (!FieldUtils.textEquals(emailInput, "") && !Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
            cancel = true;
            emailInput.setError(getResources().getString(R.string.please_enter_valid_email_address));
            tabHost.setCurrentTab(0);
            emailInput.requestFocus();
        }  else if (commissionType.equals("1") && FieldUtils.textEquals(packageIdView, "0")) {
            cancel = true;
            AppUtils.showMessage(this, 3, getResources().getString(R.string.please_select_package));
            tabHost.setCurrentTab(0);
        } else if (!gstNumber.equals("") && (gstNumber.length() != 15 || !AppUtils.isValidPan(gstNumber))) {
            cancel = true;
            gstNumberInput.setError(getResources().getString(R.string.please_enter_valid_gst_number));
            gstNumberInput.requestFocus();
            tabHost.setCurrentTab(0);
        } else if (FieldUtils.textEquals(dobInput, "")) {
            cancel = true;
            AppUtils.showMessage(this, 3, getResources().getString(R.string.please_enter_date_of_birth));
            tabHost.setCurrentTab(0);
        } else if (FieldUtils.textEquals(addressInput, "")) {
            cancel = true;
            addressInput.setError(getResources().getString(R.string.please_enter_address));
            tabHost.setCurrentTab(1);
            addressInput.requestFocus();
        } else if (FieldUtils.textEquals(pincodeInput, "")) {
            cancel = true;
            pincodeInput.setError(getResources().getString(R.string.please_enter_pincode));
            tabHost.setCurrentTab(1);
            pincodeInput.requestFocus();
        } else if (!FieldUtils.textEquals(pincodeInput, "") && FieldUtils.inputLength(pincodeInput) != 6) {
            cancel = true;
            pincodeInput.setError(getResources().getString(R.string.please_enter_valid_pin_code));
            tabHost.setCurrentTab(1);
            pincodeInput.requestFocus();
        }  else if (FieldUtils.textEquals(villageInput, "")) {
            cancel = true;
            villageInput.setError(getResources().getString(R.string.please_enter_village));
            tabHost.setCurrentTab(1);
            villageInput.requestFocus();
        } else if (FieldUtils.textEquals(talukaInput, "")) {
            cancel = true;
            talukaInput.setError(getResources().getString(R.string.please_enter_taluka));
            tabHost.setCurrentTab(1);
            talukaInput.requestFocus();
        } else if (FieldUtils.textEquals(districtInput, "")) {
            cancel = true;
            districtInput.setError(getResources().getString(R.string.please_enter_district));
            tabHost.setCurrentTab(1);
            districtInput.requestFocus();
        } else if (FieldUtils.textEquals(stateView, "")) {
            cancel = true;
            stateInput.setError(getResources().getString(R.string.please_enter_state));
            tabHost.setCurrentTab(1);
            stateInput.requestFocus();
        } else if (!commissionType.equals("1") && enteredCommission.compareTo(commission) == 1) {
            cancel = true;
            tabHost.setCurrentTab(0);
            commissionInput.setError(getResources().getString(R.string.invalid_commission));
            commissionInput.requestFocus();
        }

        if (cancel == false) {
            HashMap<String, String> params = new HashMap<>();

            // Customer types map to ids: small retailer gives 6, large retailer 5 and distributor
            // 4. Text matching none of the three leaves the id empty.
            customerType = customerTypeInput.getText().toString().trim();
            String customerTypeId = "";
            if (customerType.equals(getResources().getString(R.string.retailer_small))) {
                customerTypeId = String.valueOf(6);
            } else if (customerType.equals(getResources().getString(R.string.retailer_large))) {
                customerTypeId = String.valueOf(5);
            } else if (customerType.equals(getResources().getString(R.string.distributor))) {
                customerTypeId = String.valueOf(4);
            }

            params.put("customer_type", AppUtils.encode(customerTypeId));
            FieldUtils.putFieldValue(businessNameInput, params, "business_name");
            FieldUtils.putFieldValue(gstNumberInput, params, "gst_number");
            FieldUtils.putFieldValue(firstNameInput, params, "first_name");
            FieldUtils.putFieldValue(lastNameInput, params, "last_name");

            // Converts the picked date from dd/MM/yyyy to yyyy-MM-dd, so "05/03/1990" is sent as
            // "1990-03-05". If parsing fails, the exception is only logged and an empty date is
            // sent.
            String dob = "";
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date d = inputFormat.parse(dobInput.getText().toString().trim());
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                dob = outputFormat.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            params.put("date_of_birth", AppUtils.encode(dob));

            FieldUtils.putFieldValue(addressInput, params, "address");
            FieldUtils.putFieldValue(villageInput, params, "village");
            FieldUtils.putFieldValue(pincodeInput, params, "pincode");
            FieldUtils.putFieldValue(talukaInput, params, "taluka");
            FieldUtils.putFieldValue(districtInput, params, "district");
            params.put("state", AppUtils.encode(stateView.getText().toString().trim()));
            FieldUtils.putFieldValue(emailInput, params, "email");
            FieldUtils.putFieldValue(mobileInput, params, "mobile");
            // upline_id carries AppUtils.authToken, not a field from the form.
            params.put("upline_id", AppUtils.encode(AppUtils.authToken));

            // Commission mode sends commission_type, commission and is_percent. Package mode sends
            // only package_id, taken from packageIdView.
            if (!commissionType.equals("1")) {
                params.put("commission_type", AppUtils.encode(commissionType));

                BigDecimal commissionValue;
                try {
                    commissionValue = new BigDecimal(commissionInput.getText().toString().trim());
                } catch (Exception e) {
                    commissionValue = BigDecimal.ZERO;
                }

                // Zero is rebuilt with scale 0 so it prints as "0" rather than for example "0.00".
                // Other values drop trailing zeros, so "2.50" is sent as "2.5", and toPlainString
                // keeps "100" from becoming "1E+2".
                if (commissionValue.signum() == 0) {
                    commissionValue = new BigDecimal(BigInteger.ZERO, 0);
                } else {
                    commissionValue = commissionValue.stripTrailingZeros();
                }

                params.put("commission", AppUtils.encode(commissionValue.toPlainString()));
                params.put("is_percent", AppUtils.encode(isPercent));
            } else {
                params.put("package_id", AppUtils.encode(packageIdView.getText().toString().trim()));
            }

            // Set before enqueueing so that onChecked reads the reply as a registration result.
            currentStep = registerStep;

            ViewResourceHelper networkHelper = new ViewResourceHelper(this, this, ApiUrls.registerMemberUrl, params, this, true);
            networkHelper.enqueueRequest();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onListLoaded(ArrayList states) {
        // Fills the state suggestions from the given list. With a threshold of 3, suggestions
        // appear once three characters are typed.
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, R.id.simple_spinner_item, states);
        stateInput.setAdapter(stateAdapter);
        stateInput.setThreshold(3);
        stateInput.setOnItemClickListener(new MemberRegistrationItemListener(this, 1));
    }

    @Override
    public final void onChecked(String message, boolean valuesAvailable) {
        // Replies flagged as valuesAvailable are skipped. Only plain replies are read below.
        if(valuesAvailable) {
            return;
        }

        if (currentStep.compareTo(registerStep) == 0) {
            // A registration reply matching code 1 shows success and closes the screen. Codes 2
            // and 3 show a message and keep the form open.
            if (StatusCodes.matchesCode(1, message)) {
                AppUtils.showMessage(this, 2, getResources().getString(R.string.member_added));
                finish();
            } else if (StatusCodes.matchesCode(2, message)) {
                AppUtils.showMessage(this, 3, getResources().getString(R.string.unable_to_add_member));
            } else if (StatusCodes.matchesCode(3, message)) {
                AppUtils.showMessage(this, 1, getResources().getString(R.string.verification_link_sent));
            } else if(message.equals("4")) {
                AppUtils.showMessage(this, 3, getResources().getString(R.string.package_is_not_active));
            } else if(message.equals("5")) {
                AppUtils.showMessage(this, 3, getResources().getString(R.string.duplicate_mobile_number));
            }
        } else if (currentStep.compareTo(lookupStep) == 0) {
            // A pincode-lookup reply matching code 0 is reported as an invalid pincode. Any other
            // reply is parsed as a JSON object that fills taluka and district.
            if(StatusCodes.matchesCode(0, message)) {
                AppUtils.showMessage(this, 4, getResources().getString(R.string.invalid_pincode));
            } else {
                try {
                    JSONObject json = new JSONObject(message);
                    String taluka = json.getString("taluka");
                    talukaInput.setText(taluka);
                    String district = json.getString("district");
                    districtInput.setText(district);
                    // The country is always set to "India" after a successful lookup. A JSON error
                    // only logs, leaving any field already filled.
                    countryView.setText("India");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (currentStep.compareTo(packageStep) == 0) {
            // The list is replaced before parsing. If one entry fails, the entries read before it
            // remain and later ones are dropped.
            packages = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(message);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    String packageId = json.getString("package_id");
                    String packageName = json.getString("package_name");
                    SpinnerItem item = new SpinnerItem();
                    item.id = packageId;
                    item.name = packageName;
                    packages.add(item);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The packageId argument is stored as commissionType. "1" shows the package picker and hides
     * the commission sections, and any other value does the reverse.
     */
    public final void applyCommission(String packageId, String commission, String isPercent) {
        commissionType = packageId;
        commissionValue = commission;
        this.isPercent = isPercent;

        if (!packageId.equals("1")) {
            commissionLayout.setVisibility(View.VISIBLE);
            commissionDetailsLayout.setVisibility(View.VISIBLE);
            packageLayout.setVisibility(View.GONE);

            // When isPercent is "1", the commission is normalised the same way onRegisterClick
            // normalises it, then shown with "%". For example, "2.50" displays as "2.5%" and
            // "0.00" as "0%".
            if (isPercent.equals(Integer.valueOf(1).toString())) {
                BigDecimal amount;
                try {
                    amount = new BigDecimal(commission);
                } catch (Exception e) {
                    amount = BigDecimal.ZERO;
                }

                if (amount.signum() == 0) {
                    amount = new BigDecimal(BigInteger.ZERO, 0);
                } else {
                    amount = amount.stripTrailingZeros();
                }

                commissionView.setText(amount.toPlainString() + "%");
                commissionInputLayout.setHint(getResources().getString(R.string.commission) + " (%)");
            } else {
                // Fixed amounts are shown with the rupee symbol in front of the raw commission
                // string, without normalising it.
                commissionView.setText(getResources().getString(R.string.rs_symbol) + commission);
                commissionInputLayout.setHint(getResources().getString(R.string.commission) + " (" + getResources().getString(R.string.rs_symbol) + ")");
            }
        } else {
            commissionLayout.setVisibility(View.GONE);
            commissionDetailsLayout.setVisibility(View.GONE);
            packageLayout.setVisibility(View.VISIBLE);
        }
    }
}
