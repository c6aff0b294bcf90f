/*
 * Starts password recovery for a registered mobile number. onSendClick validates the number and
 * sends SEND_OTP. onChecked uses currentStep to read each reply: it sends VERIFY_OTP when the
 * number is registered, then opens VerifyMobileOTPNormal with the returned code and the
 * isForgotPassword flag.
 */
package com.fennotro.recharge;

import app.util.FieldUtils;
import app.util.StatusCodes;

import app.network.ViewResourceHelper;

import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.ViewUtils;
import app.model.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.BaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class VerifyMobile extends BaseActivity implements ToggleListener {

    /**
     * Here requesting is 2 and verifying is 1, the reverse of UserRegistration. Only this class's
     * own constants are compared.
     */
    public final Integer STEP_REQUEST_OTP = 2;
    public final Integer STEP_VERIFY_OTP = 1;

    public EditText mobileInput;
    /**
     * 0 matches neither step, so replies that arrive before a send are ignored.
     */
    public Integer currentStep = 0;


    /**
     * Needs a non-empty, 10-character number that AppUtils.isValidMobile accepts. Only the first
     * failing check sets an error.
     */
    public void onSendClick (View view) {
        Boolean isValid = true;
        if (FieldUtils.textEquals(mobileInput, "")) {
            isValid = false;
            mobileInput.setError(getResources().getString(R.string.please_enter_registered_mobile_no));
            mobileInput.requestFocus();
        } else if (mobileInput.getText().toString().trim().length() != 10 || !AppUtils.isValidMobile(mobileInput.getText().toString().trim())) {
            isValid = false;
            mobileInput.setError(getResources().getString(R.string.please_enter_valid_mobile_no));
            mobileInput.requestFocus();
        }

        if (isValid) {
            HashMap<String, String> data = new HashMap<String, String>();
            FieldUtils.putFieldValue(mobileInput, data, "mobile");
            currentStep = STEP_REQUEST_OTP;
            ViewResourceHelper volleyRequest = new ViewResourceHelper(this, this, ApiUrls.SEND_OTP, data, this, true);
            volleyRequest.enqueueRequest();
        }
    }

    @Override
    public final void onChecked(String response, boolean error) {
        if (!error) {
            if (currentStep.compareTo(STEP_REQUEST_OTP) == 0) {
                // Status 2 means the number is not registered and stops with a sign-up toast.
                // Status 1 continues to VERIFY_OTP, and other replies are ignored. This is the
                // opposite of UserRegistration, where status 2 continues.
                if (StatusCodes.matchesCode(2, response)) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.mobile_no_not_registered_sign_up));
                } else if (StatusCodes.matchesCode(1, response)) {
                    HashMap<String, String> data = new HashMap<String, String>();
                    FieldUtils.putFieldValue(mobileInput, data, "mobile");
                    currentStep = STEP_VERIFY_OTP;
                    ViewResourceHelper volleyRequest = new ViewResourceHelper(this, this, ApiUrls.VERIFY_OTP, data, this, true);
                    volleyRequest.enqueueRequest();
                }
            } else if (currentStep.compareTo(STEP_VERIFY_OTP) == 0) {
                try {
                    JSONObject data = new JSONObject(response);
                    String status = data.getString("status");
                    // Status "1" opens the OTP screen and finishes this one, so Back does not
                    // return here. Other statuses show the server's message, and unreadable
                    // replies show a generic retry toast.
                    if (status.equals("1")) {
                        String OTP = data.getString("otp");
                        Intent verifyMobileOTPIntent = new Intent(this, VerifyMobileOTPNormal.class);
                        verifyMobileOTPIntent.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                        verifyMobileOTPIntent.putExtra("OTP", OTP);
                        verifyMobileOTPIntent.putExtra("isForgotPassword", true);
                        startActivity(verifyMobileOTPIntent);
                        finish();
                    } else {
                        String message = data.getString("message");
                        AppUtils.showStatusToast(this, 3, message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showStatusToast(this, 3, "Unable to process the response. Please try again.");
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);

        mobileInput = findViewById(R.id.mobileNo);
        Button sendButton = findViewById(R.id.btnSend);

        ViewUtils.applyClickEffect(sendButton);
    }
}
