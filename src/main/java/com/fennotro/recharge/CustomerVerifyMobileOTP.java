/*
 * Verifies a mobile number with Firebase phone authentication. onCreate starts verification of the
 * number from the Intent, with a fixed +91 prefix and a 60-second timeout, and hands state changes
 * to PhoneVerificationCallbacks. verifyMobileOtp builds a PhoneAuthCredential from the
 * verificationId field and the six typed digits, then signs in with FirebaseAuth, passing the
 * result to an ActivityHolder. onResendCodeClick repeats the request with the resendToken field.
 * The verifyInProgress flag is kept across activity recreation through the saved-state bundle.
 */
package com.fennotro.recharge;

import app.listeners.OtpTouchListener;
import app.listeners.PhoneVerificationCallbacks;

import keyboard.OtpSubmitListener;

import app.model.AppUtils;
import app.model.ViewUtils;

import app.callback.ActivityHolder;
import app.callback.CallbackDispatcher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.fennotro.recharge.custom_views.InAppKeyboard;

import base.BaseActivity;

import java.util.concurrent.TimeUnit;

/**
 * Activity that allows user to verify their mobile phone number via a One Time Password
 */
public class CustomerVerifyMobileOTP extends BaseActivity
        implements OtpSubmitListener {

    public final Long resendTimeoutMillis = 60000L;

    public InAppKeyboard otpView;
    public OtpView otp;
    public LinearLayout otpResendTimerView;
    public TextView linkResendCode;
    public TextView otpResendTimerText;

    public static final int NO_RESULT = 0;

    public FirebaseAuth auth;
    /**
     * This class only reads verificationId and resendToken. verifyMobileOtp and onResendCodeClick
     * use whatever values these public fields hold at the time of the call.
     */
    public String verificationId;
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public PhoneVerificationCallbacks callbacks;

    public String mobileNumber = "";
    /**
     * Set true once verifyPhoneNumber returns without throwing, and carried through the saved
     * instance state.
     */
    public boolean verifyInProgress = false;

    public String referCode = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_verify_mobile_otp);

        // Restores verifyInProgress early in onCreate. Android also calls onRestoreInstanceState
        // after onStart, which reads the same saved value again.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        otpView = findViewById(R.id.in_app_keyboard);
        otp = findViewById(R.id.edit_text_otp_input);
        otpResendTimerView = findViewById(R.id.layout_otp_resend_timer);
        linkResendCode = findViewById(R.id.links_otp_resend_code);
        otpResendTimerText = findViewById(R.id.text_otp_resend_timer);

        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance();

        // Callbacks for the phone number verification
        callbacks = new PhoneVerificationCallbacks(this);

        Intent intent = getIntent();
        // Verification starts only when both extras are present. An empty number shows the
        // invalid-phone toast instead, and with no extras nothing is sent.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("ReferCode")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            referCode = intent.getStringExtra("ReferCode");

            try {
                if (TextUtils.isEmpty(mobileNumber)) {
                    AppUtils.showStatusToast(CustomerVerifyMobileOTP.this, 3, getResources().getString(R.string.error_invalid_phone_number));
                } else {
                    try {
                        // The number is sent with +91 prepended; for example, 9876543210 becomes
                        // +919876543210.
                        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                                "+91" + mobileNumber, // Phone number to verify
                                60L, // Timeout duration
                                TimeUnit.SECONDS, // Unit of timeout
                                this, // Activity (for callback binding)
                                callbacks); // OnVerificationStateChangedCallbacks

                        verifyInProgress = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ViewUtils.applyClickEffect(linkResendCode);
        otp.setOnTouchListener(new OtpTouchListener(1));
        final InputConnection ic = otp.onCreateInputConnection(new EditorInfo());
        otpView.setInputConnection(ic);
        otpView.setSubmitListener(this);
        otp.setOtpCompletionListener(new CallbackDispatcher(this, 3));
    }

    public void onResendCodeClick(View view) {
        try {
            // Same request as in onCreate, with resendToken added so that Firebase forces the code
            // to be sent again.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    "+91" + mobileNumber, // Phone number to verify
                    60L, // Timeout duration
                    TimeUnit.SECONDS, // Unit of timeout
                    this, // Activity (for callback binding)
                    callbacks, // OnVerificationStateChangedCallbacks
                    resendToken); // ForceResendingToken from callbacks
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves whether a verification is in progress
     * @param bundle: State bundle of this activity
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stored under key_verify_in_progress. onRestoreInstanceState reads the same key, and
        // Bundle.getBoolean yields false if the key is absent.
        bundle.putBoolean("key_verify_in_progress", verifyInProgress);
    }

    /**
     * Restores whether a verification is in progress
     * @param bundle: Saved state bundle of this activity
     */
    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        verifyInProgress = bundle.getBoolean("key_verify_in_progress");
    }

    /**
     * Check the validity of inserted OTP
     */
    public final void verifyMobileOtp() {
        Boolean result = true;

        // Empty entries and entries that are not six characters get the same enter_otp toast and
        // never reach Firebase.
        if (otp.getText().toString().trim().equals("")) {
            result = false;
            AppUtils.showStatusToast(CustomerVerifyMobileOTP.this, 3, getResources().getString(R.string.enter_otp));
            otp.requestFocus();
        } else if (otp.getText().toString().trim().length() != 6) {
            result = false;
            AppUtils.showStatusToast(CustomerVerifyMobileOTP.this, 3, getResources().getString(R.string.enter_otp));
            otp.requestFocus();
        }

        if (result) {
            // Any exception thrown while building the credential reaches the outer handler, which
            // shows the enter_otp toast and refocuses the field.
            String verificationCode = verificationId;
            String userEnteredCode = otp.getText().toString().trim();

            try {
                // Create a PhoneAuthCredential
                PhoneAuthCredential phoneAuthCredential =
                        PhoneAuthProvider.getCredential(verificationCode, userEnteredCode);

                // Sign in to Firebase with Phone Auth credential
                try {
                    // The activity-scoped listener receives the sign-in Task on completion,
                    // whether it succeeded or failed. An exception thrown synchronously here is
                    // only printed, with no toast.
                    auth.signInWithCredential(phoneAuthCredential)
                            .addOnCompleteListener(CustomerVerifyMobileOTP.this,
                                    new ActivityHolder(this, 7));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.showStatusToast(CustomerVerifyMobileOTP.this, 3, getResources().getString(R.string.enter_otp));
                otp.requestFocus();
            }
        }
    }

    @Override
    public final void onSubmit() {
        // The in-app keyboard's submit path reaches verification through this method.
        verifyMobileOtp();
    }
}
