/*
 * Checks a mobile number for a new registration and sends the user to the matching verification
 * screen. onSendClick validates the number and the terms checkbox, then asks the server whether an
 * account exists. onChecked reads each reply according to currentStep and chains the next request:
 * the registration settings, then an OTP request, an on-device SMS check or email verification.
 * currentStep is set before each request so that its reply reaches the right branch.
 */
package com.fennotro.recharge.others;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.listeners.ViewClickListener;

import app.network.ViewResourceHelper;

import app.util.FieldUtils;
import app.util.StatusCodes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.recharge.R;
import com.fennotro.recharge.VerifyMobileOTPNormal;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class MobileVerification extends AppCompatActivity implements ToggleListener {

    public TextInputEditText mobileInput;
    public Button sendButton;
    public Integer currentStep = 0;
    /**
     * Step tags compared with currentStep in onChecked. The chain of steps is requestStep, then
     * checkStep, then optionally otpStep.
     */
    public final Integer requestStep = 2, checkStep = 3, otpStep = 1;
    public CheckBox termsCheckBox;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);
        mobileInput = findViewById(R.id.mobileInput);
        sendButton = findViewById(R.id.sendButton);
        termsCheckBox = findViewById(R.id.termsCheckBox);

        // Makes the "Terms and Conditions" phrase in the checkbox label clickable through a
        // ViewClickListener.
        AppUtils.setClickableSpans(termsCheckBox, new Pair[] {new Pair<>("Terms and Conditions", new ViewClickListener(this, 12))});

        ViewUtils.applyClickEffect(sendButton);
    }

    public void onSendClick(View v) {
        boolean cancel = false;
        // The number must be non-empty, exactly 10 characters and accepted by
        // AppUtils.isValidMobile.
        if (FieldUtils.textEquals(mobileInput, "")) {
            cancel = true;
            mobileInput.setError(getResources().getString(R.string.please_enter_mobile));
            mobileInput.requestFocus();
        } else if (FieldUtils.inputLength(mobileInput) != 10 || !AppUtils.isValidMobile(mobileInput.getText().toString().trim())) {
            cancel = true;
            mobileInput.setError(getResources().getString(R.string.please_verify_the_mobile_number));
            mobileInput.requestFocus();
        } else {
            // The terms checkbox is checked only once the number has passed validation.
            if (!termsCheckBox.isChecked()) {
                cancel = true;
                AppUtils.showMessage(this, 3, getResources().getString(R.string.please_accept_terms_and_conditions));
            }
        }

        if(cancel == false) {
            HashMap<String, String> params = new HashMap<>();
            FieldUtils.putFieldValue(mobileInput, params, "mobile");
            // Set before enqueueing so the account-check reply is read by the first branch of
            // onChecked.
            currentStep = requestStep;
            ViewResourceHelper networkHelper = new ViewResourceHelper(this, this, ApiUrls.checkMobileUrl, params, this, true);
            networkHelper.enqueueRequest();
        }
    }

    @Override
    public final void onChecked(String message, boolean valuesAvailable) {
        if (valuesAvailable) {
            return;
        }

        if (currentStep.compareTo(requestStep) == 0) {
            // A reply matching code 2 goes on to fetch the registration settings, and code 1 shows
            // the account-exists message. Any other reply shows nothing.
            if (StatusCodes.matchesCode(2, message)) {
                currentStep = checkStep;
                ViewResourceHelper networkHelper = new ViewResourceHelper(this, this, ApiUrls.registrationSettingsUrl, new HashMap<>(), this, true);
                networkHelper.enqueueRequest();
            } else if (StatusCodes.matchesCode(1, message)) {
                AppUtils.showMessage(this, 4, getResources().getString(R.string.account_already_exists_what_you_can_do));
            }
        } else if (currentStep.compareTo(otpStep) == 0) {
            try {
                JSONObject json = new JSONObject(message);
                String status = json.getString("status");
                // A status of "1" opens the OTP screen with the number, the returned OTP and the
                // isDTRegistration flag, then closes this screen. Any other status shows the
                // server's message.
                if (status.equals("1")) {
                    String otp = json.getString("otp");
                    Intent intent = new Intent(this, VerifyMobileOTPNormal.class);
                    intent.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                    intent.putExtra("OTP", otp);
                    intent.putExtra("isDTRegistration", true);
                    startActivity(intent);
                    finish();
                } else {
                    String messageToDisplay = json.getString("message");
                    AppUtils.showMessage(this, 3, messageToDisplay);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showMessage(this, 3, "Something went wrong. Please try again.");
            }
        } else if (currentStep.compareTo(checkStep) == 0) {
            try {
                JSONObject json = new JSONObject(message);
                // dt_mobile_verification picks the path: "1" requests an OTP, "2" runs the
                // on-device check, and any other value goes straight to email verification.
                String mobileVerification = json.getString("dt_mobile_verification");

                if (mobileVerification.equals("1")) {
                    // Request OTP
                    HashMap<String, String> params = new HashMap<>();
                    FieldUtils.putFieldValue(mobileInput, params, "mobile");
                    currentStep = otpStep;
                    ViewResourceHelper networkHelper = new ViewResourceHelper(this, this, ApiUrls.sendMobileOtpUrl, params, this, true);
                    networkHelper.enqueueRequest();
                } else if (mobileVerification.equals("2")) {
                    // Verify the number by an SMS code on this device; the result comes back OK
                    Intent intent = new Intent(this, VerifyMobileOTP.class);
                    intent.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                    // Request code 1234 is matched in onActivityResult to continue to email
                    // verification.
                    startActivityForResult(intent, 1234);
                } else {
                    // Verify Email ID
                    Intent intent = new Intent(this, EmailVerification.class);
                    intent.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showMessage(this, 3, "Something went wrong. Please try again.");
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1234 moves on to email verification. Any other outcome
        // leaves this screen open.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, EmailVerification.class);
            intent.putExtra("MobileNumber", mobileInput.getText().toString().trim());
            startActivity(intent);
            finish();
        }
    }
}
