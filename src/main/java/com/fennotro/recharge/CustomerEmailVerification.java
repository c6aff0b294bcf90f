/*
 * Collects an email address during sign-up, checks it on the device, and runs a two-request server
 * exchange before moving to the email OTP screen. onSendClick posts the address to VERIFY_EMAIL
 * with currentStep set to STEP_SEND_EMAIL, and onChecked reads currentStep to decide how to treat
 * each response. A code 2 reply triggers a second request to SEND_EMAIL_OTP under STEP_VERIFY_OTP.
 * That reply, if it is not one of "0" to "3", is taken as the OTP and handed to
 * CustomerVerifyEmailOTP with the mobile number and refer code received from the previous screen.
 */
package com.fennotro.recharge;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import app.util.FieldUtils;
import app.util.StatusCodes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.BaseActivity;

import java.util.HashMap;

public class CustomerEmailVerification extends BaseActivity
        implements ToggleListener {

    public EditText emailField;
    public Button btnSend;

    public String mobileNumber = "";
    /**
     * currentStep selects the branch in onChecked. It starts at 0, which matches neither step
     * constant, so a response arriving before the first send is ignored.
     */
    public Integer currentStep = 0;
    public final Integer STEP_VERIFY_OTP = 3;
    public final Integer STEP_SEND_EMAIL = 4;
    public String referCode = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_email_verification);

        emailField = findViewById(R.id.edit_text_email_input);
        btnSend = findViewById(R.id.button_submit_send);

        // Get Data from Previous Screen
        Intent intent = getIntent();
        // Extras are read only when both are present; if either is missing, both fields keep their
        // empty-string defaults and are forwarded that way.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("ReferCode")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            referCode = intent.getStringExtra("ReferCode");
        }

        ViewUtils.applyClickEffect(btnSend);
    }

    /**
     * Empty text is reported first. The pattern check runs on the trimmed text, so leading or
     * trailing spaces do not fail it.
     */
    public void onSendClick(View view) {
        Boolean result = true;

        if (FieldUtils.textEquals(emailField, "")) {
            result = false;
            emailField.setError(getResources().getString(R.string.enter_email));
            emailField.requestFocus();
        } else if (!FieldUtils.textEquals(emailField, "") && !Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
            result = false;
            emailField.setError(getResources().getString(R.string.invalid_email));
            emailField.requestFocus();
        }

        if (result) {
            HashMap<String, String> params = new HashMap<>();
            FieldUtils.putFieldValue(emailField, params,"email");
            // Set before enqueueing so that onChecked treats the reply as the VERIFY_EMAIL
            // response.
            currentStep = STEP_SEND_EMAIL;
            new ViewResourceHelper(CustomerEmailVerification.this, this, ApiUrls.VERIFY_EMAIL, params, this, true).enqueueRequest();
        }
    }

    /* ---------- ToggleListener Implementation ---------- */

    @Override
    public final void onChecked(String message, boolean status) {
        // Only replies with status false are handled; with status true nothing happens.
        if (!status) {
            if (currentStep.compareTo(STEP_VERIFY_OTP) == 0) {
                // Messages "0" to "3" each show a fixed toast. Any other text is treated as the
                // OTP itself and passed on as the OTP extra, with the trimmed email field text as
                // EmailID.
                if (message.equals("0")) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.failed));
                } else if (message.equals("1")) {
                    AppUtils.showStatusToast(this, 3, getResources().getString(R.string.invalid_email));
                } else if (message.equals("2")) {
                    AppUtils.showStatusToast(this, 3, getResources().getString(R.string.enter_email));
                } else if (message.equals("3")) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.somthing_went_wrong_please_try_again_));
                } else {
                    Intent verifyEmailOTP = new Intent(CustomerEmailVerification.this, CustomerVerifyEmailOTP.class);
                    verifyEmailOTP.putExtra("MobileNumber", mobileNumber);
                    verifyEmailOTP.putExtra("EmailID", emailField.getText().toString().trim());
                    verifyEmailOTP.putExtra("OTP", message);
                    verifyEmailOTP.putExtra("ReferCode", referCode);
                    startActivity(verifyEmailOTP);
                    // finish removes this screen, so going back from the OTP screen does not
                    // return here.
                    finish();
                }
            } else if (currentStep.compareTo(STEP_SEND_EMAIL) == 0) {
                // Code 2 moves on to requesting the OTP, switching currentStep first so the next
                // reply takes the OTP branch. Code 1 shows the already-registered toast, and any
                // other reply does nothing.
                if (StatusCodes.matchesCode(2, message)) {
                    HashMap<String, String> params = new HashMap<>();
                    FieldUtils.putFieldValue(emailField, params, "email");
                    currentStep = STEP_VERIFY_OTP;
                    new ViewResourceHelper(CustomerEmailVerification.this, this, ApiUrls.SEND_EMAIL_OTP, params, this, true).enqueueRequest();
                } else if (StatusCodes.matchesCode(1, message)) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.already_registered));
                }
            }
        }
    }
}
