/*
 * Sets a new password for the mobile number passed in the MobileNumber extra. onSetPasswordClick
 * validates the two fields locally, then encrypts the number and password and queues a reset
 * request. The reply comes back to onChecked, which closes the screen on success or reports that
 * the new password equals the old one.
 */
package com.fennotro.recharge;

import app.model.AppUtils;
import app.model.ApiUrls;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import app.util.FieldUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.BaseActivity;

import java.util.HashMap;

public class ForgotPassword extends BaseActivity implements ToggleListener {

    public EditText newPasswordInput, confirmPasswordInput;
    public Button setPasswordButton;
    /**
     * Stays empty when the MobileNumber extra is absent.
     */
    public String mobileNumber = "";

    @Override
    public final void onChecked(String response, boolean isException) {
        // Only "1" and "2" are handled; exceptions and other replies leave the screen open with no
        // message.
        if (!isException) {
            if (response.equals("1")) {
                AppUtils.showStatusToast(ForgotPassword.this, 2, getResources().getString(R.string.password_set_successfully));
                finish();
            } else if (response.equals("2")) {
                AppUtils.showStatusToast(ForgotPassword.this, 3, getResources().getString(R.string.new_password_cannot_same_as_old_password));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        newPasswordInput = findViewById(R.id.newPasswordInput);
        confirmPasswordInput = findViewById(R.id.confirmPasswordInput);
        setPasswordButton = findViewById(R.id.btnSetPassword);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
        }

        ViewUtils.applyClickEffect(setPasswordButton);
    }

    public void onSetPasswordClick(View view) {
        Boolean valid = true;
        // Checks run in this order and stop at the first failure: empty new password, empty
        // confirmation, mismatch, then a length under eight. Example: "abc1234" typed in both
        // fields passes the match check, but at seven characters it fails the length check with an
        // error on the new-password field.
        if (FieldUtils.textEquals(newPasswordInput, "")) {
            valid = false;
            newPasswordInput.setError(getResources().getString(R.string.please_enter_new_password));
            newPasswordInput.requestFocus();
        } else if (FieldUtils.textEquals(confirmPasswordInput, "")) {
            valid = false;
            confirmPasswordInput.setError(getResources().getString(R.string.please_enter_confirm_password));
            confirmPasswordInput.requestFocus();
        } else if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
            valid = false;
            AppUtils.showStatusToast(ForgotPassword.this, 3, getResources().getString(R.string.value_is_not_matched_with_new_password));
        } else if (newPasswordInput.getText().toString().trim().length() < 8) {
            valid = false;
            newPasswordInput.setError(getResources().getString(R.string.minimum_eight_characters_required));
            newPasswordInput.requestFocus();
        }

        if (valid) {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile_number", AppUtils.encryptAes(mobileNumber));
            // The trimmed password is what gets encrypted and sent, the same value the checks
            // above validated.
            params.put("new_password", AppUtils.encryptAes(newPasswordInput.getText().toString().trim()));
            new ViewResourceHelper(ForgotPassword.this, ForgotPassword.this, ApiUrls.RESET_PASSWORD, params, ForgotPassword.this, true).enqueueRequest();
        }
    }
}
