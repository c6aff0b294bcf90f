/*
 * Takes a phone number from the launching intent and confirms it with a one-time code through
 * Firebase phone authentication. onCreate prefixes the +91 country code and asks PhoneAuthProvider
 * to send a code, routing its events to an OtpVerificationCallbacks built around this activity.
 * The code is typed only on the in-app keyboard wired to the OtpView, and either the keyboard's
 * submit or a filled OtpView calls verifyOtp. verifyOtp signs in with a credential built from
 * verificationId and the code, and a successful sign-in returns RESULT_OK to the caller and closes
 * the screen. verifyInProgress survives recreation through the saved-state bundle.
 */
package com.fennotro.recharge.others;

import keyboard.OtpSubmitListener;

import app.model.ViewUtils;
import app.model.AppUtils;

import app.data.OtpVerificationCallbacks;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.fennotro.recharge.R;
import com.fennotro.recharge.custom_views.InAppKeyboard;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.TimeUnit;

public class VerifyMobileOTP extends AppCompatActivity implements OtpSubmitListener {

    /**
     * Bare number from the MobileNumber extra, without country code; it stays empty when the extra
     * is absent, and onResendCodeClick still prefixes it with +91.
     */
    public String mobileNumber = "";
    public InAppKeyboard keyboard;
    public OtpView otpView;
    public LinearLayout containerLayout;
    public TextView messageText, resendText;

    public FirebaseAuth auth;
    /**
     * Paired with the typed code in verifyOtp to build the PhoneAuthCredential.
     */
    public String verificationId;
    /**
     * Passed as the last argument of the resend call in onResendCodeClick, alongside the same
     * number and callbacks.
     */
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public static final int STATE_NONE = 0;
    /**
     * Bundle key under which verifyInProgress is written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";
    public OtpVerificationCallbacks verificationCallbacks;

    public final Long timeoutMillis = 60000L;

    /**
     * Becomes true once the first verifyPhoneNumber call returns without throwing.
     */
    public boolean verifyInProgress = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile_otp);
        // Reads verifyInProgress back from a recreated activity's bundle before the views and the
        // verification request are set up.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        keyboard = findViewById(R.id.keyboard);
        otpView = findViewById(R.id.otpView);
        containerLayout = findViewById(R.id.containerLayout);
        messageText = findViewById(R.id.messageText);
        resendText = findViewById(R.id.resendText);

        auth = FirebaseAuth.getInstance();
        verificationCallbacks = new OtpVerificationCallbacks(this);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")){
            mobileNumber = intent.getStringExtra("MobileNumber");

            try {
                // An extra that is present but null or empty shows an invalid-number toast and
                // sends nothing.
                if (TextUtils.isEmpty(mobileNumber)) {
                    AppUtils.showStatusToast(this, 3, getResources().getString(R.string.invalid_mobile_number));
                } else {
                    try {
                        // The code request times out after 60 seconds, and a bare number n is sent
                        // as "+91" followed by n.
                        PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber, 60, TimeUnit.SECONDS, this, verificationCallbacks);
                        verifyInProgress = true;
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ViewUtils.applyClickEffect(messageText);

        // Touches are consumed so that only the in-app keyboard is used
        otpView.setOnTouchListener((view, motionEvent) -> true);
        // The OtpView's input connection is handed to the in-app keyboard, so its key presses are
        // written straight into the OtpView.
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);
        keyboard.setSubmitListener(this);
        // verifyOtp re-reads the code from the view, so the otp argument itself is not used.
        otpView.setOtpCompletionListener(otp -> verifyOtp());
    }

    @Override
    public final void onSubmit() {
        verifyOtp();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        verifyInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, verifyInProgress);
    }

    /**
     * Rejects an empty code or one that is not exactly six characters after trimming, such as
     * "12345", showing the same otp_sent toast for both and refocusing the OtpView. Only a
     * six-character code reaches Firebase.
     */
    public final void verifyOtp(){
        Boolean valid = true;
        if (otpView.getText().toString().trim().equals("")){
            valid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.otp_sent));
            otpView.requestFocus();
        } else if (otpView.getText().toString().trim().length() != 6){
            valid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.otp_sent));
            otpView.requestFocus();
        }

        if (valid){
            String code = otpView.getText().toString().trim();
            try {
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
                try {
                    // The completion listener is bound to this activity rather than registered
                    // globally.
                    auth.signInWithCredential(credential).addOnCompleteListener(VerifyMobileOTP.this, task -> {
                        if (task.isSuccessful()) {
                            FirebaseUser user = task.getResult().getUser();
                            // A successful task with a user sets RESULT_OK and closes the screen.
                            // A successful task with a null user leaves the screen open.
                            if (user != null) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            // Failures other than an invalid credential show no message.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.invalid_otp));
                            }
                        }
                    });
                } catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests a new code for the same +91 number, reusing the stored resendToken and the same
     * callbacks object.
     */
    public void onResendCodeClick(View view) {
        String phoneNumber = "+91" + mobileNumber;
        PhoneAuthProvider.ForceResendingToken token = resendToken;
        try {
            PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this, verificationCallbacks, token);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
