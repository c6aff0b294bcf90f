/*
 * Verifies a phone number with Firebase phone authentication. onCreate starts verification for the
 * intent's number with VerifyOtpCallbacks, and a resend click repeats it with the stored resend
 * token. verifyOtp turns the typed code and verificationId into a PhoneAuthCredential and signs
 * in, with the result delivered to a CallbackDispatcher. verificationId and verifyInProgress
 * survive activity recreation through the saved-state bundle; apart from that restore, this class
 * never assigns verificationId or resendToken itself.
 */
package com.fennotro.recharge;

import app.listeners.VerifyOtpCallbacks;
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

import app.callback.CallbackDispatcher;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.fennotro.recharge.custom_views.InAppKeyboard;

import base.BaseActivity;

import java.util.concurrent.TimeUnit;

public class VerifyOTP extends BaseActivity implements OtpSubmitListener {
    public InAppKeyboard keyboard;
    public OtpView otpView;
    public LinearLayout resendLayout;
    public TextView resendText, timerText;
    public FirebaseAuth auth;
    /**
     * verificationId is null until saved state restores it or code outside this class assigns it;
     * verifyOtp needs it to build the credential.
     */
    public String mobileNumber = "", verificationId;
    public final Long timeoutMillis = 60000L;
    public VerifyOtpCallbacks callbacks;
    /**
     * Set only after verifyPhoneNumber returns without throwing, and persisted so that a recreated
     * activity keeps it.
     */
    public boolean verifyInProgress = false;
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public static final int defaultRequest = 0x00000000;

    @Override
    public final void onSubmit() {
        verifyOtp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        // Restoring here makes the saved values available before verification setup runs. The
        // framework calls onRestoreInstanceState again after onStart with the same bundle, which
        // reassigns the same values.
        if (savedInstanceState != null) {
            this.onRestoreInstanceState(savedInstanceState);
        }

        this.keyboard = findViewById(R.id.keyboard);
        this.otpView = findViewById(R.id.otpView);
        this.resendText = findViewById(R.id.resendText);
        this.resendLayout = findViewById(R.id.resendLayout);
        this.timerText = findViewById(R.id.timerText);

        this.auth = FirebaseAuth.getInstance();
        this.callbacks = new VerifyOtpCallbacks(this);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            this.mobileNumber = intent.getStringExtra("MobileNumber");
            try {
                // An empty MobileNumber extra shows a toast and starts no verification; a missing
                // extra skips this whole block silently.
                if (TextUtils.isEmpty(mobileNumber)) {
                    AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_mobile_number));
                } else {
                    String mobile = this.mobileNumber;
                    try {
                        // The bare number gets the +91 country code and a 60-second timeout, and
                        // passing the activity ties the callbacks to its lifecycle.
                        PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobile, 60, TimeUnit.SECONDS, this, this.callbacks);
                        verifyInProgress = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ViewUtils.applyClickEffect(resendText);
        this.otpView.setOnTouchListener(new OtpTouchListener(6));
        InputConnection ic = this.otpView.onCreateInputConnection(new EditorInfo());
        this.keyboard.setInputConnection(ic);
        keyboard.setSubmitListener(this);
        this.otpView.setOtpCompletionListener(new RechargeCallbackDispatcher(this, 11));
    }

    public void onResendCodeClick(View view) {
        String mobile = this.mobileNumber;
        // Passing the stored resend token requests a fresh code for the same number; if no token
        // was ever stored, null is passed.
        PhoneAuthProvider.ForceResendingToken token = this.resendToken;
        try {
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobile, 60, TimeUnit.SECONDS, this, this.callbacks, token);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.verifyInProgress = savedInstanceState.getBoolean("key_verify_in_progress");
        this.verificationId = savedInstanceState.getString("key_verification_id");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putBoolean("key_verify_in_progress", verifyInProgress);
        outState.putString("key_verification_id", verificationId);
    }

    public final void verifyOtp() {
        Boolean isValid = true;
        // Same checks as the other OTP screen: empty input, or input that is not exactly 6
        // characters, shows a toast and stops.
        if (this.otpView.getText().toString().trim().equals("")) {
            isValid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_otp));
            this.otpView.requestFocus();
        } else if (this.otpView.getText().toString().trim().length() != 6) {
            isValid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_otp));
            this.otpView.requestFocus();
        }
        if (isValid) {
            String verificationId = this.verificationId;
            String code = this.otpView.getText().toString().trim();
            try {
                // An exception while building the credential falls to the outer catch and shows
                // the enter-OTP toast; an exception while starting sign-in is only logged.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
                try {
                    // Registering with the activity removes the listener when the activity stops,
                    // so the CallbackDispatcher only receives results while the screen is active.
                    this.auth.signInWithCredential(credential).addOnCompleteListener(this, (OnCompleteListener) new CallbackDispatcher(this, 7));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_otp));
            }

        }
    }
}
