/*
 * Checks a six-digit email OTP against the value passed in from the previous screen, entirely on
 * the device, and opens Registration on a match. Input comes from an in-app keyboard wired to the
 * OtpView's input connection, and its submit runs verifyEmailOtp through onSubmit.
 * startResendTimer hides the resend link, shows the countdown view and starts an OtpCountDownTimer
 * for resendTimeoutMillis. onResendCodeClick asks SEND_EMAIL_OTP for a new code. onChecked stores
 * any reply other than "0" to "3" as the new expected OTP and restarts the countdown.
 */
package com.fennotro.recharge;

import app.listeners.OtpTouchListener;
import app.listeners.OtpCountDownTimer;

import app.network.ViewResourceHelper;

import keyboard.OtpSubmitListener;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.RechargeCallbackDispatcher;
import app.model.ToggleListener;
import app.model.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mukesh.OtpView;
import com.fennotro.recharge.custom_views.InAppKeyboard;

import base.BaseActivity;

import java.util.HashMap;

/**
 * Activity that allows user to verify their email via a One Time Password
 */
public class CustomerVerifyEmailOTP extends BaseActivity
        implements ToggleListener, OtpSubmitListener {

    /**
     * 60000 ms is 60 seconds, matching the "60" written to the timer text before the first
     * countdown starts.
     */
    public final Long resendTimeoutMillis = 60000L;

    public InAppKeyboard otpView;
    public OtpView otp;
    public LinearLayout otpResendTimerView;
    public TextView linkResendCode;
    public TextView otpResendTimerText;

    public static final int NO_RESULT = 0;

    public String mobileNumber = "";
    /**
     * Typed input must equal expectedOtp. It starts as the OTP extra and is replaced after each
     * resend that returns a code.
     */
    public String expectedOtp = "";
    public String emailId = "";
    public String referCode = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_verify_email_otp);

        otpView = findViewById(R.id.in_app_keyboard);
        otp = findViewById(R.id.edit_text_otp_input);
        otpResendTimerView = findViewById(R.id.layout_otp_resend_timer);
        linkResendCode = findViewById(R.id.links_otp_resend_code);
        otpResendTimerText = findViewById(R.id.text_otp_resend_timer);

        // Get Data from Previous Screen
        Intent intent = getIntent();
        // All four extras must be present; if any is missing, none is read. expectedOtp then stays
        // "", and because input must be 6 characters, no entry can match it.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("OTP") && intent.hasExtra("EmailID") && intent.hasExtra("ReferCode")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            expectedOtp = intent.getStringExtra("OTP");
            emailId = intent.getStringExtra("EmailID");
            referCode = intent.getStringExtra("ReferCode");
        }
        otpResendTimerText.setText("60");
        startResendTimer();

        ViewUtils.applyClickEffect(linkResendCode);
        otp.setOnTouchListener(new OtpTouchListener(0));
        // The keyboard writes through the OtpView's own InputConnection, so keys pressed on it
        // edit the OTP field as typing would.
        final InputConnection ic = otp.onCreateInputConnection(new EditorInfo());
        otpView.setInputConnection(ic);
        otpView.setSubmitListener(this);
        otp.setOtpCompletionListener(new RechargeCallbackDispatcher(this, 5));
    }

    public void onResendCodeClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        // The email is passed through AppUtils.encryptAes before sending, and onChecked handles
        // the outcome.
        params.put("email", AppUtils.encryptAes(emailId));
        new ViewResourceHelper(CustomerVerifyEmailOTP.this, this, ApiUrls.SEND_EMAIL_OTP, params, this, true).enqueueRequest();
    }

    public final void startResendTimer() {
        // Hides the resend link while the countdown view is shown, so a new code cannot be
        // requested until the link becomes visible again.
        linkResendCode.setVisibility(View.GONE);
        otpResendTimerView.setVisibility(View.VISIBLE);
        new OtpCountDownTimer(this, resendTimeoutMillis, 0).start();
    }

    public final void verifyEmailOtp() {
        Boolean result = true;

        // The empty case and the wrong-length case show the same enter_otp toast. For example,
        // "12345" fails the length check and is never compared with expectedOtp.
        if (otp.getText().toString().trim().equals("")) {
            result = false;
            AppUtils.showStatusToast(CustomerVerifyEmailOTP.this, 3, getResources().getString(R.string.enter_otp));
            otp.requestFocus();
        } else if (otp.getText().toString().trim().length() != 6) {
            result = false;
            AppUtils.showStatusToast(CustomerVerifyEmailOTP.this, 3, getResources().getString(R.string.enter_otp));
            otp.requestFocus();
        }

        if (result) {
            // A mismatch marks the field with an error and stays on this screen. A match forwards
            // the mobile number, email and refer code to Registration and closes this screen.
            if (!otp.getText().toString().trim().equals(expectedOtp)) {
                otp.setError(getResources().getString(R.string.enter_otp));
                otp.requestFocus();
            } else {
                Intent registration = new Intent(CustomerVerifyEmailOTP.this, Registration.class);
                registration.putExtra("MobileNumber", mobileNumber);
                registration.putExtra("EmailID", emailId);
                registration.putExtra("ReferCode", referCode);
                startActivity(registration);
                finish();
            }
        }
    }

    /**
     * Called when OTP is submitted
     */
    @Override
    public final void onSubmit() {
        verifyEmailOtp();
    }

    /* ---------- ToggleListener Implementation ---------- */

    @Override
    public final void onChecked(String message, boolean status) {
        if (!status) {
            if (message.equals("0")) {
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.failed));
            } else if (message.equals("1")) {
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.invalid_email));
            } else if (message.equals("2")) {
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.enter_email));
            } else if (message.equals("3")) {
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.somthing_went_wrong_please_try_again_));
            } else {
                // Any reply other than the four codes is taken as the newly issued OTP, so the
                // previous code stops matching and the countdown restarts.
                expectedOtp = message;
                startResendTimer();
            }
        }
    }
}
