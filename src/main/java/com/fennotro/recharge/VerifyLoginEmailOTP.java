/*
 * Sends an OTP to the user's email and checks the code the user types against the one the server
 * returned. onCreate reads the mobile, password and email extras and sends the first
 * SEND_EMAIL_OTP request; onResendCodeClick repeats the same request. onChecked stores each
 * returned code in expectedOtp and starts a resend countdown. An in-app keyboard types into the
 * OtpView, and its submit key triggers verifyOtp. A matching code saves the login credentials and
 * runs an ApiTask.
 */
package com.fennotro.recharge;

import app.listeners.OtpTouchListener;
import app.listeners.OtpCountDownTimer;

import app.network.ViewResourceHelper;

import keyboard.OtpSubmitListener;

import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.ViewUtils;
import app.model.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import callbacks.ApiTask;

import com.mukesh.OtpView;
import com.fennotro.recharge.custom_views.InAppKeyboard;

import base.BaseActivity;

import java.util.HashMap;

import app.callback.ActivityHolder;

public class VerifyLoginEmailOTP extends BaseActivity implements OtpSubmitListener, ToggleListener {

    public static final int INITIAL_STATE = 0;

    public InAppKeyboard keyboard;
    public OtpView otpView;
    public LinearLayout resendLayout;
    public TextView timerText, sendButton;
    /**
     * Set only by a successful send. Each resend replaces it, so only the latest code is accepted.
     */
    public String email, expectedOtp = "";
    public final Long resendTimeoutMillis = 60000L;
    /**
     * Only one countdown runs at a time: onChecked cancels the previous timer before starting a
     * new one, and onDestroy cancels it when the screen closes.
     */
    private CountDownTimer timer;
    public String mobileNumber = "", password = "";

    public void onResendCodeClick (View view) {
        HashMap<String, String> params = new HashMap<>();
        // The email goes through AppUtils.encryptAes before sending, the same as in onCreate.
        params.put("email", AppUtils.encryptAes(email));

        ViewResourceHelper viewResourceHelper = new ViewResourceHelper(this, this, ApiUrls.SEND_EMAIL_OTP, params, this, true);
        viewResourceHelper.enqueueRequest();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_login_email_otp);

        keyboard = findViewById(R.id.keyboard);
        otpView = findViewById(R.id.otpView);
        resendLayout = findViewById(R.id.resendLayout);
        sendButton = findViewById(R.id.tvSend);
        timerText = findViewById(R.id.tvTimer);
        Intent intent = getIntent();
        // No request is sent unless all three extras are present. The "60" label matches
        // resendTimeoutMillis, which is 60000 ms.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("Password") && intent.hasExtra("Email")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            password = intent.getStringExtra("Password");
            email = intent.getStringExtra("Email");
            timerText.setText("60");

            HashMap<String, String> params = new HashMap<>();
            params.put("email", AppUtils.encryptAes(email));

            ViewResourceHelper viewResourceHelper = new ViewResourceHelper(this, this, ApiUrls.SEND_EMAIL_OTP, params, this, true);
            viewResourceHelper.enqueueRequest();
        }

        ViewUtils.applyClickEffect(sendButton);

        otpView.setOnTouchListener(new OtpTouchListener(3));


        // The OtpView's InputConnection lets the custom keyboard type straight into it. The
        // keyboard's submit key calls onSubmit.
        InputConnection inputConnection = otpView.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(inputConnection);
        keyboard.setSubmitListener(this);

        otpView.setOtpCompletionListener(new ActivityHolder(this, 11));
    }

    /**
     * Empty input and input that is not six characters show the same toast. A six-character code
     * is compared with expectedOtp on the device, with no server call.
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
            if (!otpView.getText().toString().trim().equals(expectedOtp)) {
                otpView.setError(getResources().getString(R.string.please_enter_otp));
                otpView.requestFocus();
            } else {
                // Credentials are saved only after the code matches, and before the ApiTask
                // starts.
                AppUtils.saveLoginCredentials(this, mobileNumber, password);
                ApiTask apiTask = new ApiTask(true, false);
                apiTask.execute(this, this);
            }
        }
    }

    @Override
    public final void onSubmit() {
        verifyOtp();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final void onChecked(String response, boolean error) {
        if (!error) {
            // The replies "0" to "3" each show their own error toast and leave the buttons and the
            // timer unchanged.
            if (response.equals("0")) {
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.error_please_contact_to_administrator));
            } else if (response.equals("1")) {
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.email_does_not_exists));
            } else if (response.equals("2")) {
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.api_invalid_data));
            } else if (response.equals("3")) {
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.sending_mail_error));
            } else {
                // Any other response is the OTP that was sent
                expectedOtp = response;
                // Hides the send button and shows the resend area while the countdown runs.
                sendButton.setVisibility(View.GONE);
                resendLayout.setVisibility(View.VISIBLE);
                if (timer != null) {
                    timer.cancel();
                }
                OtpCountDownTimer countDownTimer = new OtpCountDownTimer(this, resendTimeoutMillis, 3);
                timer = countDownTimer.start();
            }
        }
    }
}
