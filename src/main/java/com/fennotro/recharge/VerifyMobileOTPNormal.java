/*
 * Checks a six-character code typed on an in-app keyboard against an expected code from the
 * launching intent, then opens the next screen for whichever flow flag the intent set. onCreate
 * reads the extras, starts a 60-second countdown and connects the custom keyboard to the OtpView,
 * whose submit key reaches verifyOtp through onSubmit. A resend click posts the encrypted mobile
 * number, and the response arrives in onChecked, which stores the new code and restarts the
 * countdown. verifyOtp compares against whatever the otp field holds at that moment.
 */
package com.fennotro.recharge;

import app.listeners.OtpTouchListener;
import app.listeners.OtpCountDownTimer;

import keyboard.OtpSubmitListener;

import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.ViewUtils;
import app.model.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.network.ViewResourceHelper;
import callbacks.ApiTask;

import com.mukesh.OtpView;
import com.fennotro.recharge.custom_views.InAppKeyboard;
import com.fennotro.recharge.others.EmailVerification;

import base.BaseActivity;

import java.util.HashMap;

import app.callback.ActivityHolder;

import org.json.JSONObject;

public class VerifyMobileOTPNormal extends BaseActivity implements OtpSubmitListener, ToggleListener {
    public InAppKeyboard keyboard;
    public OtpView otpView;
    public LinearLayout resendLayout;
    public TextView resendText, timerText;
    /**
     * otp is the code the user must type. It stays empty when the intent lacks the MobileNumber or
     * OTP extra, and an empty value can never equal the six-character entry verifyOtp demands, so
     * verification cannot succeed until a code is stored.
     */
    public String mobileNumber = "", otp = "";
    /**
     * Countdown length handed to OtpCountDownTimer; the "60" written to timerText in onCreate
     * matches this 60000 ms value, so change both together.
     */
    public final Long timeoutMillis = 60000L;
    public String referCode = "";
    public String password = "";
    public static final int defaultRequest = 0;
    /**
     * onCreate sets at most one of these from the intent, and verifyOtp tests them in the same
     * order, so the first true flag decides where a correct code leads.
     */
    public Boolean isRegistration = false, isGoogleRegistration = false, isForgotPassword = false, isLoginOTP = false, isDTRegistration = false;

    @Override
    public final void onChecked(String response, boolean failed) {
        if (!failed) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String currentStatus = jsonObject.getString("status");
                if (currentStatus.equals("1")) {
                    this.otp = jsonObject.getString("otp");
                    startTimer();
                }
                else {
                    String message = jsonObject.getString("message");
                    AppUtils.showStatusToast(this, 3, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onSubmit() {
        verifyOtp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile_otp_normal);

        this.initializeViews();

        Intent intent = getIntent();
        // Both extras must be present; if either is missing, every field keeps its default and no
        // flow flag is set.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("OTP")) {
            this.mobileNumber = intent.getStringExtra("MobileNumber");
            this.otp = intent.getStringExtra("OTP");

            // When ReferCode is present the Password extra is not read, so password stays empty,
            // and the login flow saves that empty value.
            if (intent.hasExtra("ReferCode")) {
                this.referCode = intent.getStringExtra("ReferCode");
            } else if (intent.hasExtra("Password")) {
                this.password = intent.getStringExtra("Password");
            }

            // Only the first flag extra found in this order is read. For example, an intent
            // carrying isRegistration=false and isLoginOTP=true leaves both false, because the
            // chain stops at isRegistration.
            if (intent.hasExtra("isRegistration")) {
                this.isRegistration = intent.getBooleanExtra("isRegistration", false);
            } else if (intent.hasExtra("isGoogleRegistration")) {
                this.isGoogleRegistration = intent.getBooleanExtra("isGoogleRegistration", false);
            } else if (intent.hasExtra("isForgotPassword")) {
                this.isForgotPassword = intent.getBooleanExtra("isForgotPassword", false);
            } else if (intent.hasExtra("isLoginOTP")) {
                this.isLoginOTP = intent.getBooleanExtra("isLoginOTP", false);
            } else if (intent.hasExtra("isDTRegistration")) {
                this.isDTRegistration = intent.getBooleanExtra("isDTRegistration", false);
            }
        }

        this.timerText.setText("60");
        this.startTimer();
        ViewUtils.applyClickEffect(resendText);

        this.otpView.setOnTouchListener(new OtpTouchListener(5));
        // The InputConnection taken from otpView lets the custom keyboard type straight into the
        // OTP field, and the submit listener routes its submit key to onSubmit.
        InputConnection ic = this.otpView.onCreateInputConnection(new EditorInfo());
        this.keyboard.setInputConnection(ic);
        keyboard.setSubmitListener(this);
        this.otpView.setOtpCompletionListener(new ActivityHolder(this, 12));
    }

    private void initializeViews() {
        this.keyboard = findViewById(R.id.keyboard);
        this.otpView = findViewById(R.id.otpView);
        this.resendLayout = findViewById(R.id.resendLayout);
        this.resendText = findViewById(R.id.resendText);
        this.timerText = findViewById(R.id.timerText);
    }

    public void onResendCodeClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        // The number is AES-encrypted through AppUtils before sending, and passing this as the
        // callback makes the response arrive in onChecked.
        params.put("mobile", AppUtils.encryptAes(this.mobileNumber));
        new ViewResourceHelper(this, this, ApiUrls.resendOtpUrl, params, this, true).enqueueRequest();
    }

    public final void startTimer() {
        // During the countdown the resend link is hidden and the timer layout is shown; each call
        // starts a fresh OtpCountDownTimer.
        this.resendText.setVisibility(View.GONE);
        this.resendLayout.setVisibility(View.VISIBLE);
        new OtpCountDownTimer(this, this.timeoutMillis, 5).start();
    }

    public final void verifyOtp() {
        // Empty input and input whose trimmed length is not 6 give the same toast. For example,
        // "12345" fails the length check and never reaches the comparison with otp.
        Boolean isValid = true;
        if (this.otpView.getText().toString().trim().equals("")) {
            isValid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_otp));
            otpView.requestFocus();
        } else if (this.otpView.getText().toString().trim().length() != 6) {
            isValid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_otp));
            otpView.requestFocus();
        }
        if (isValid) {
            // A well-formed but wrong code marks the field with an error instead of a toast, and
            // the activity stays open.
            if (!this.otpView.getText().toString().trim().equals(this.otp)) {
                this.otpView.setError(getResources().getString(R.string.please_enter_otp));
                this.otpView.requestFocus();
            } else {
                // Registration, forgot-password and DT registration open their next screen and
                // finish. Google registration returns RESULT_OK to the caller. If no flag is set,
                // a correct code does nothing.
                if (this.isRegistration) {
                    Intent intent = new Intent(this, MobileNumberVerified.class);
                    intent.putExtra("MobileNumber", this.mobileNumber);
                    intent.putExtra("ReferCode", this.referCode);
                    startActivity(intent);
                    this.finish();
                } else if (this.isGoogleRegistration) {
                    Intent intent = new Intent(this, UserRegistration.class);
                    setResult(RESULT_OK, intent);
                    this.finish();
                } else if (this.isForgotPassword) {
                    Intent intent = new Intent(this, ForgotPassword.class);
                    intent.putExtra("MobileNumber", this.mobileNumber);
                    startActivity(intent);
                    this.finish();
                } else if (this.isLoginOTP) {
                    // The login flow saves the number and password and runs ApiTask without
                    // finishing this activity here.
                    AppUtils.saveLoginCredentials(this, this.mobileNumber, this.password);
                    new ApiTask(true, false).execute(this, this);
                } else if (this.isDTRegistration) {
                    Intent intent = new Intent(this, EmailVerification.class);
                    intent.putExtra("MobileNumber", this.mobileNumber);
                    startActivity(intent);
                    this.finish();
                }
            }
        }
    }
}
