/*
 * Verifies a mobile number during sign-up with Firebase phone authentication. onCreate sends a
 * code to "+91" plus the Mobile extra, and only when the Name, Email and Mobile extras are all
 * present. The digits come from an OtpView fed by an in-app keyboard. The keyboard's submit action
 * calls verifyOtp, which builds a credential from verificationId and the typed code and signs in.
 * The sign-in result goes to a CallbackDispatcher. verifyInProgress is kept across recreation
 * through the instance-state bundle.
 */
package com.fennotro.recharge;

import app.listeners.UserRegOtpCallbacks;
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

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.TimeUnit;

import app.callback.CallbackDispatcher;

public class UserRegVerifyOTP extends AppCompatActivity implements OtpSubmitListener {

    public static final int INITIAL_STATE = 0;
    /**
     * 60 × 1000 = 60,000 ms, the same length as the 60-second timeout passed to verifyPhoneNumber.
     */
    public final Long resendTimeoutMillis = 60 * 1000L;

    /**
     * mobileNumber comes from the intent; verificationId and resendToken are not assigned in this
     * class, but verifyOtp and resend read them.
     */
    public String mobileNumber, verificationId;

    public boolean verifyInProgress = false;
    public PhoneAuthProvider.ForceResendingToken resendToken;

    public LinearLayout resendLayout;
    public TextView timerText, resendText;
    public OtpView otpView;
    public InAppKeyboard keyboard;

    // Firebase
    public UserRegOtpCallbacks verificationCallbacks;
    public FirebaseAuth firebaseAuth;

    @Override
    public final void onSubmit() {
        verifyOtp();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_verify_otp);

        // Restore instance state
        if (bundle != null) {
            // Restores verifyInProgress before the views are bound and before the send logic runs.
            onRestoreInstanceState(bundle);
        }

        keyboard = findViewById(R.id.keyboard);
        otpView = findViewById(R.id.otpView);
        resendLayout = findViewById(R.id.resendLayout);
        timerText = findViewById(R.id.timerText);
        resendText = findViewById(R.id.resendText);

        // Setup Firebase
        firebaseAuth = FirebaseAuth.getInstance();
        verificationCallbacks = new UserRegOtpCallbacks(this);

        // Send OTP
        Intent intent = getIntent();
        if (intent.hasExtra("Name")) {
            if (intent.hasExtra("Email")) {
                if (intent.hasExtra("Mobile")) {
                    // Name and Email must be present, but their values are read and discarded;
                    // only Mobile is stored.
                    intent.getStringExtra("Name");
                    intent.getStringExtra("Email");
                    mobileNumber = intent.getStringExtra("Mobile");

                    try {
                        if (!TextUtils.isEmpty(mobileNumber)) {
                            // Prefixes the Indian country code and asks Firebase to send the code
                            // with a 60-second timeout; replies go to verificationCallbacks.
                            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber, 60L, TimeUnit.SECONDS, this, verificationCallbacks);
                            verifyInProgress = true;
                        } else {
                            AppUtils.showStatusToast(UserRegVerifyOTP.this, 3, getResources().getString(R.string.mobile_not_found_please_contact_us_for_assistance));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        ViewUtils.applyClickEffect(timerText);

        otpView.setOnTouchListener(new OtpTouchListener(2));
        // The in-app keyboard writes into the OtpView through this input connection, and its
        // submit key calls onSubmit.
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);
        keyboard.setSubmitListener(this);

        otpView.setOtpCompletionListener(new RechargeCallbackDispatcher(this, 9));
    }

    public void onResendCodeClick(View view) {
        // Passes resendToken so that Firebase resends a code to the same number; if the token is
        // null, this acts as a fresh send.
        PhoneAuthProvider.ForceResendingToken resendingToken = resendToken;
        try {
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber, 60L, TimeUnit.SECONDS, this, verificationCallbacks, resendingToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Defaults to false when the key is missing from the bundle.
        verifyInProgress = bundle.getBoolean("key_verify_in_progress");
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("key_verify_in_progress", verifyInProgress);
    }

    public final void verifyOtp() {
        Boolean valid;
        // An empty code and a code whose length is not 6 show the same toast, so "12345" and ""
        // are rejected alike.
        if (otpView.getText().toString().trim().equals("")) {
            valid = false;
            AppUtils.showStatusToast(UserRegVerifyOTP.this, 3, getResources().getString(R.string.please_enter_valid_otp));
            otpView.requestFocus();
        } else if (otpView.getText().toString().trim().length() != 6) {
            valid = false;
            AppUtils.showStatusToast(UserRegVerifyOTP.this, 3, getResources().getString(R.string.please_enter_valid_otp));
            otpView.requestFocus();
        } else {
            valid = true;
        }

        if (valid) {
            String id = verificationId;
            String code = otpView.getText().toString().trim();
            try {
                // Exceptions from building the credential and from starting the sign-in are caught
                // separately and only printed.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(id, code);
                try {
                    firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, (OnCompleteListener) new CallbackDispatcher(this, 5));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
