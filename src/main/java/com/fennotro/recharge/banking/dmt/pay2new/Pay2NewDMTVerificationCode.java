/*
 * Collects a six-digit one-time code through an in-app keyboard and posts it, with the reference
 * passed in by the opening screen, to the OTP verification endpoint. Completing the code and
 * pressing the keyboard's submit key both lead to submitOtp. The response returns through
 * onChecked, which on success reports RESULT_OK to the caller and closes. Which flag the caller
 * set only decides the class named in the result intent.
 */
package com.fennotro.recharge.banking.dmt.pay2new;

import app.listeners.OtpTouchListener;

import app.network.ViewResourceHelper;

import keyboard.OtpSubmitListener;

import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.mukesh.OtpView;
import com.fennotro.recharge.R;
import com.fennotro.recharge.custom_views.InAppKeyboard;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay2NewDMTVerificationCode extends AppCompatActivity implements OtpSubmitListener, ToggleListener {

    public static final int DEFAULT_VALUE = 0;

    public OtpView otpView;
    public String otpReference;
    /**
     * Set from intent extras in onCreate, where at most one of them can become true. onChecked
     * tests them in this order.
     */
    public Boolean isDelete = false, isMobileVerification = false, isAddBeneficiary = false;
    public InAppKeyboard inAppKeyboard;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmt_verification_code);

        otpView = findViewById(R.id.editTextOTP);
        inAppKeyboard = findViewById(R.id.in_app_keyboard);

        otpView.setOnTouchListener(new OtpTouchListener(8));
        // The keyboard writes through this connection, so its key presses land in the OtpView as
        // if typed.
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());

        // Route the in-app keyboard's input into the OTP view
        inAppKeyboard.setInputConnection(ic);
        inAppKeyboard.setSubmitListener(this);
        // Completing the code submits automatically, alongside the keyboard's submit key, which
        // calls onSubmit.
        otpView.setOtpCompletionListener(otp -> submitOtp());

        Intent intent = getIntent();
        // Flags are read only when an otpReference is passed. Because of the else-if chain the
        // first present extra wins, so isDelete beats isAddBeneficiary when both are sent.
        if (intent.hasExtra("otpReference")) {
            otpReference = intent.getStringExtra("otpReference");
            if (intent.hasExtra("isDelete")) {
                isDelete = intent.getBooleanExtra("isDelete", false);
            } else if (intent.hasExtra("isMobileVerification")) {
                isMobileVerification = intent.getBooleanExtra("isMobileVerification", false);
            } else if (intent.hasExtra("isAddBeneficiary")) {
                isAddBeneficiary = intent.getBooleanExtra("isAddBeneficiary", false);
            }
        }
    }

    public final void submitOtp() {
        // Requires exactly six characters after trimming. Other lengths only show the invalid-OTP
        // toast and send nothing.
        if (otpView.getText().toString().trim().length() == 6) {
            HashMap<String, String> params = new HashMap<>();
            // Both values are encrypted with AppUtils.encryptAes before being posted.
            params.put("otp", AppUtils.encryptAes(otpView.getText().toString().trim()));
            params.put("otpReference", AppUtils.encryptAes(otpReference));

            String url = ApiUrls.otpVerificationUrl;
            // This activity is passed as the listener, so the reply arrives in onChecked.
            ViewResourceHelper helper = new ViewResourceHelper(Pay2NewDMTVerificationCode.this, this, url, params, this, true);
            helper.enqueueRequest();
        } else {
            AppUtils.showStatusToast(Pay2NewDMTVerificationCode.this, 3, getResources().getString(R.string.l_a_enter_valid_otp));
        }
    }

    @Override
    public void onChecked(String result, boolean error) {
        // A failed request (error true) changes nothing here and leaves the screen as it is.
        if (!error) {
            try {
                JSONObject obj = new JSONObject(result);
                String status = obj.getString("status");
                String message = obj.getString("message");
                // Only status "1" counts as success. Any other status shows the server message and
                // keeps the screen open for another attempt.
                if (status.equals("1")) {
                    AppUtils.showStatusToast(Pay2NewDMTVerificationCode.this, 2, message);
                    Intent intent;
                    // The chosen class is only carried in the result intent for the caller, since
                    // setResult does not start it. With no flag set, the remitter registration
                    // class is named.
                    if (isDelete)
                        intent = new Intent(Pay2NewDMTVerificationCode.this, Pay2NewDMTBeneficiaries.class);
                    else if(isMobileVerification)
                        intent = new Intent(Pay2NewDMTVerificationCode.this, Pay2NewDMTMobileVerification.class);
                    else if(isAddBeneficiary)
                        intent = new Intent(Pay2NewDMTVerificationCode.this, Pay2NewDMTAddBeneficiary.class);
                    else
                        intent = new Intent(Pay2NewDMTVerificationCode.this, Pay2NewDMTRemitterRegistration.class);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    AppUtils.showStatusToast(Pay2NewDMTVerificationCode.this, 3, message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSubmit() {
        submitOtp();
    }
}
