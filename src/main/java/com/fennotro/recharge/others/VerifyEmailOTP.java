/*
 * Verifies a six-digit code for an email address before opening member registration. onCreate
 * takes the mobile number, expected code and email from the intent, starts the resend timer and
 * routes an in-app keyboard into the OtpView, whose submit key runs verifyOtp through onSubmit.
 * onResendCodeClick requests a new code for the encrypted email, and onChecked either shows a
 * status toast for replies "0" to "3" or stores the reply as the expected code and restarts the
 * timer. verifyOtp compares the typed code with that stored value on the device.
 */
package com.fennotro.recharge.others;

import app.listeners.OtpCountDownTimer;
import keyboard.OtpSubmitListener;
import app.listeners.OtpTouchListener;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.RechargeCallbackDispatcher;
import app.model.ToggleListener;
import app.model.ViewUtils;
import app.network.ViewResourceHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mukesh.OtpView;
import com.fennotro.recharge.R;
import com.fennotro.recharge.custom_views.InAppKeyboard;

import base.BaseActivity;

import java.util.HashMap;

public class VerifyEmailOTP extends BaseActivity implements OtpSubmitListener, ToggleListener {
    public static final int initialIndex = 0;


    /**
     * otp holds the expected code: set from the intent and replaced by any resend reply that is
     * not one of the status codes.
     */
    public String mobileNumber = "", otp = "", emailId="";
    /**
     * Resend wait of 60,000 ms, matching the "60" preset in timerText.
     */
    public final Long timeoutMillis = 60000L;
    public OtpView otpView;
    public LinearLayout timerLayout;
    public TextView resendButton, timerText;
    public InAppKeyboard keyboard;

    @Override
    public void onChecked(String result, boolean hasException) {
        if (!hasException) {
            // Replies "0" to "3" are status codes shown as toasts and leave the stored code
            // unchanged; any other reply becomes the new expected code.
            if(result.equals("0")) {
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.account_does_not_exist));
            } else if(result.equals("1")) {
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.opt_has_been_sent));
            } else if(result.equals("2")) {
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.opt_has_been_sent_mobile));
            } else if(result.equals("3")) {
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.your_account_is_disabled));
            } else {
                otp = result;
                startResendTimer();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email_otp);

        keyboard = findViewById(R.id.keyboard);
        otpView = findViewById(R.id.otpView);
        timerLayout = findViewById(R.id.timerLayout);
        resendButton = findViewById(R.id.resendButton);
        timerText = findViewById(R.id.timerText);

        Intent intent = getIntent();
        // All three extras must be present; otherwise all three stay empty, and an empty stored
        // code can never match a six-character entry.
        if(intent.hasExtra("MobileNumber") && intent.hasExtra("OTP") && intent.hasExtra("EmailID")){
            mobileNumber = intent.getStringExtra("MobileNumber");
            otp = intent.getStringExtra("OTP");
            emailId = intent.getStringExtra("EmailID");
        }

        timerText.setText("60");
        startResendTimer();
        ViewUtils.applyClickEffect(resendButton);

        otpView.setOnTouchListener(new OtpTouchListener(9));
        EditorInfo editorInfo = new EditorInfo();
        // The keyboard writes through the OtpView's own input connection, so its keys type into
        // the code boxes; its submit key calls onSubmit.
        InputConnection inputConnection = otpView.onCreateInputConnection(editorInfo);
        keyboard.setInputConnection(inputConnection);
        keyboard.setSubmitListener(this);

        otpView.setOtpCompletionListener(new RechargeCallbackDispatcher(this, 25));
    }

    @Override
    public void onSubmit() {
        verifyOtp();
    }

    public void onResendCodeClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", AppUtils.encryptAes(emailId));
        // Sends only the encrypted email and passes this activity as the ToggleListener argument.
        new ViewResourceHelper(VerifyEmailOTP.this, VerifyEmailOTP.this, ApiUrls.verifyEmailOtpUrl, params, VerifyEmailOTP.this, true).enqueueRequest();
    }

    /**
     * Hides the resend button and shows the countdown, which runs for timeoutMillis.
     */
    public void startResendTimer(){
        resendButton.setVisibility(View.GONE);
        timerLayout.setVisibility(View.VISIBLE);
        new OtpCountDownTimer(this, timeoutMillis, 7).start();
    }

    public void verifyOtp() {
        Boolean isValid = true;
        // Blank input and any trimmed length other than 6 get the same toast; "12345" is rejected
        // before any comparison, while " 123456 " passes after trimming.
        if (otpView.getText().toString().trim().equals("")) {
            isValid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.enter_otp));
            otpView.requestFocus();
        } else if (otpView.getText().toString().trim().length() != 6) {
            isValid = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.enter_otp));
            otpView.requestFocus();
        }

        if (isValid) {
            // A mismatch only marks the field with an error; a match forwards the mobile number
            // and email to MemberRegistration, and finish() removes this screen so Back does not
            // return to it.
            if (!otpView.getText().toString().trim().equals(otp)) {
                otpView.setError(getResources().getString(R.string.enter_otp));
                otpView.requestFocus();
            } else {
                Intent intent = new Intent(VerifyEmailOTP.this, MemberRegistration.class);
                intent.putExtra("MobileNumber", mobileNumber);
                intent.putExtra("EmailID", emailId);
                startActivity(intent);
                finish();
            }
        }
    }
}
