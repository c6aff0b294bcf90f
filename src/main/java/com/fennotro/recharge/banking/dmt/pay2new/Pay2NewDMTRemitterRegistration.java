/*
 * Collects a remitter's mobile number, name and pin code, validates them, posts them to the
 * registration endpoint, and reports the outcome to the screen that started it. onRegisterClick
 * sends the request through ViewResourceHelper, which delivers the reply to onChecked. A status of
 * 1 ends this screen with RESULT_OK. A status of 4 first opens Pay2NewDMTVerificationCode with the
 * OTP reference, and onActivityResult finishes this screen with RESULT_OK once that code screen
 * succeeds.
 */
package com.fennotro.recharge.banking.dmt.pay2new;

import app.util.FieldUtils;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.recharge.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay2NewDMTRemitterRegistration extends AppCompatActivity implements ToggleListener {

    public TextInputEditText mobileField, firstNameField, lastNameField, pinCodeField;
    public Button registerButton;

    /**
     * Receives the registration reply; when error is set, nothing is shown. A reply missing status
     * or message throws JSONException, which is only logged.
     */
    @Override
    public void onChecked(String response, boolean error) {
        if (!error) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equals("1")) {
                    AppUtils.showStatusToast(this, 2, message);

                    Intent intent = new Intent(this, Pay2NewDMTMobileVerification.class);
                    // The Intent only carries the result; setResult does not launch
                    // Pay2NewDMTMobileVerification.
                    setResult(RESULT_OK, intent);
                    finish();

                } else if (status.equals("4")) {
                    AppUtils.showStatusToast(this, 1, message);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String ref_id = data.getString("otpReference");

                    Intent intent = new Intent(this, Pay2NewDMTVerificationCode.class);
                    intent.putExtra("otpReference", ref_id);
                    startActivityForResult(intent, 1234);
                } else {
                    AppUtils.showStatusToast(this, 3, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed OTP screen leaves this form open so the user can try again.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, Pay2NewDMTMobileVerification.class);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remitter_registration);
        getSupportActionBar().setTitle(R.string.title_dmt_remitter_registration);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mobileField = findViewById(R.id.mobileField);
        firstNameField = findViewById(R.id.firstNameField);
        lastNameField = findViewById(R.id.lastNameField);
        pinCodeField = findViewById(R.id.pinCodeField);
        registerButton = findViewById(R.id.registerButton);

        Intent intent = getIntent();

        // A MobileNumber extra pre-fills the mobile field, which still goes through the same
        // validation.
        if (intent.hasExtra("MobileNumber")) {
            mobileField.setText(intent.getStringExtra("MobileNumber"));
        }

        ViewUtils.applyClickEffect(registerButton);
    }

    public void onRegisterClick(View view) {
        // Checks run in order and stop at the first failure. Mobile problems show a toast, while
        // the other fields get an inline error and focus. For example, a 9-digit mobile number
        // stops at the length check even if both names are empty.
        Boolean status = false;
        if (FieldUtils.textEquals(mobileField, "")) {
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.error_msg_mobile_number));
        } else if (FieldUtils.inputLength(mobileField) != 10) {
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.error_msg_10_digit_mobile_number));
        } else if (FieldUtils.textEquals(firstNameField, "")) {
            firstNameField.setError(getResources().getString(R.string.error_msg_first_name));
            firstNameField.requestFocus();
        } else if (FieldUtils.textEquals(lastNameField, "")) {
            lastNameField.setError(getResources().getString(R.string.error_msg_last_name));
            lastNameField.requestFocus();
        } else if (FieldUtils.textEquals(pinCodeField, "")) {
            pinCodeField.setError(getResources().getString(R.string.error_msg_pin_code));
            pinCodeField.requestFocus();
        } else if (FieldUtils.inputLength(pinCodeField) != 6) {
            pinCodeField.setError(getResources().getString(R.string.pin_code_digits));
            pinCodeField.requestFocus();
        } else {
            status = true;
        }

        if (status) {
            HashMap<String, String> params = new HashMap<>();
            FieldUtils.putFieldValue(mobileField, params, "mobile");
            FieldUtils.putFieldValue(firstNameField, params, "firstName");
            FieldUtils.putFieldValue(lastNameField, params, "lastName");
            // The pin code is encrypted here with AppUtils.encryptAes directly, while the other
            // three fields are added through FieldUtils.putFieldValue.
            params.put("pinCode", AppUtils.encryptAes(pinCodeField.getText().toString().trim()));
            new ViewResourceHelper(this, this, ApiUrls.REMITTER_REGISTRATION, params, this, true).enqueueRequest();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
