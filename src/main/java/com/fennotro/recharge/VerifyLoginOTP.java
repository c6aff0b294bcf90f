/*
 * Verifies the user's mobile number with Firebase phone authentication during login. onCreate asks
 * Firebase to send an SMS code to the number from the extras, prefixed with +91, and sends
 * Firebase events to LoginOtpCallbacks. verifyOtp combines verificationId with the six-digit code
 * typed on the in-app keyboard into a PhoneAuthCredential and signs in, and a CallbackDispatcher
 * receives the result. verifyInProgress and verificationId are kept across activity recreation
 * through the saved instance state.
 */
package com.fennotro.recharge;

import app.listeners.LoginOtpCallbacks;
import app.listeners.OtpTouchListener;

import keyboard.OtpSubmitListener;

import app.model.RechargeCallbackDispatcher;
import app.model.ViewUtils;
import app.model.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.fennotro.recharge.custom_views.InAppKeyboard;

import base.BaseActivity;

import java.util.concurrent.TimeUnit;

import app.callback.CallbackDispatcher;

public class VerifyLoginOTP extends BaseActivity implements OtpSubmitListener {

    public static final int INITIAL_STATE = 0;

    public InAppKeyboard keyboard;
    public OtpView otpView;
    public TextView sendButton, timerText;
    public LinearLayout resendLayout;
    public String mobileNumber = "", password = "";

    public LoginOtpCallbacks phoneAuthCallbacks;
    public FirebaseAuth firebaseAuth;
    /**
     * Passed to verifyPhoneNumber on resend so Firebase sends a new SMS for the same number.
     */
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public String verificationId;
    public final Long resendTimeoutMillis = 60000L;
    /**
     * Set only when the first verifyPhoneNumber call returns without throwing. It is saved and
     * restored with the instance state.
     */
    public boolean verifyInProgress = false;

    public void onResendCodeClick (View view) {
        String phoneNumber = mobileNumber;
        PhoneAuthProvider.ForceResendingToken token = resendToken;

        try {
            // Uses the same +91 prefix and 60-second timeout as the first request. A failure is
            // only printed.
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + phoneNumber, 60L, TimeUnit.SECONDS, VerifyLoginOTP.this, phoneAuthCallbacks, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_login_otp);

        // Restoring here makes verifyInProgress and verificationId available for the rest of
        // onCreate.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        keyboard = findViewById(R.id.keyboard);
        otpView = findViewById(R.id.otpView);
        sendButton = findViewById(R.id.tvSend);
        resendLayout = findViewById(R.id.resendLayout);
        timerText = findViewById(R.id.tvTimer);

        firebaseAuth = FirebaseAuth.getInstance();
        phoneAuthCallbacks = new LoginOtpCallbacks(this);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("Password")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            password = intent.getStringExtra("Password");
            try {
                // An empty mobile number shows a toast instead of starting verification.
                if (TextUtils.isEmpty(mobileNumber) ) {
                    AppUtils.showStatusToast(this, 3, getResources().getString(R.string.enter_mobile_number));
                } else {
                    String phoneNumber = mobileNumber;
                    try {
                        PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + phoneNumber, 60, TimeUnit.SECONDS, VerifyLoginOTP.this, phoneAuthCallbacks);
                        verifyInProgress = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ViewUtils.applyClickEffect(sendButton);

        otpView.setOnTouchListener(new OtpTouchListener(4));

        // The OtpView's InputConnection lets the custom keyboard type straight into it. The
        // keyboard's submit key calls onSubmit.
        InputConnection inputConnection = otpView.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(inputConnection);
        keyboard.setSubmitListener(this);

        otpView.setOtpCompletionListener(new RechargeCallbackDispatcher(this, 10));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putBoolean("key_verify_in_progress", verifyInProgress);
        outState.putString("key_verification_id", verificationId);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        verifyInProgress = savedInstanceState.getBoolean("key_verify_in_progress");
        verificationId = savedInstanceState.getString("key_verification_id");
    }

    /**
     * Needs exactly six characters, the same rule as the email screen. Firebase checks the code
     * rather than the device.
     */
    public final void verifyOtp () {
        Boolean nextStep = true;
        if (otpView.getText().toString().trim().equals("")) {
            nextStep = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_otp));
            otpView.requestFocus();
        } else if (otpView.getText().toString().trim().length() != 6) {
            nextStep = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_otp));
            otpView.requestFocus();
        }

        if (nextStep) {
            String verificationCode = verificationId, code = otpView.getText().toString().trim();
            try {
                // The typed code is paired with verificationId from the phone-auth flow, so the
                // code must belong to the latest request.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationCode, code);
                try {
                    firebaseAuth.signInWithCredential(credential).addOnCompleteListener(VerifyLoginOTP.this, (OnCompleteListener) new CallbackDispatcher(this, 6));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // If building the credential throws, the user is told the SMS code has not arrived
                // yet and can try again.
                e.printStackTrace();
                AppUtils.showStatusToast(this, 3, "Verification code not received yet, please try again shortly");
            }
        }
    }

    @Override
    public final void onSubmit() {
       verifyOtp();
    }
}
