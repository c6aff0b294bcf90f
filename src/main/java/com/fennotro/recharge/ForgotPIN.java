/*
 * Screen for requesting a PIN reset: the submit button gets a ViewClickListener, and the server
 * reply arrives in onChecked. There, a response matching code 1 leaves the screen and one matching
 * code 2 shows a failed-OTP toast.
 */
package com.fennotro.recharge;

import app.listeners.ViewClickListener;

import app.model.AppUtils;
import app.model.ToggleListener;

import app.util.StatusCodes;

import android.os.Bundle;
import android.widget.Button;

import base.BaseActivity;

public class ForgotPIN extends BaseActivity implements ToggleListener {

    @Override
    public final void onChecked(String response, boolean isException) {
        // Exception responses and any other reply are ignored, and no message is shown.
        if (!isException) {
            if (StatusCodes.matchesCode(1, response)) {
                onBackPressed();
            } else if (StatusCodes.matchesCode(2, response)) {
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.failed_to_send_the_otp));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_p_i_n);

        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new ViewClickListener(this, 0));
    }

}
