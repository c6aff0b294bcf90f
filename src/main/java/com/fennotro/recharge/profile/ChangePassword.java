/*
 * Lets the user change their password. onChangePasswordClick runs an else-if chain of checks that
 * stops at the first failure. When all checks pass, it sends the old password and the encrypted
 * new one to the change-password endpoint through a ViewResourceHelper that is given this
 * activity. onChecked, the ToggleListener callback, maps the status code in the reply to a toast.
 * Only the branch showing the success message closes the screen and clears the stored session
 * data.
 */
package com.fennotro.recharge.profile;

import app.util.FieldUtils;
import app.util.StatusCodes;

import app.network.ViewResourceHelper;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.material.textfield.TextInputEditText;

import base.BaseActivity;

import com.fennotro.recharge.R;

import java.util.HashMap;

public class ChangePassword extends BaseActivity implements ToggleListener {

    public TextInputEditText oldPassword, newPassword, confirmPassword;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        oldPassword = findViewById(R.id.oldPassword);
        newPassword = findViewById(R.id.newPassword);
        confirmPassword = findViewById(R.id.confirmPassword);

        Button changePasswordButton = findViewById(R.id.changePasswordButton);
        ViewUtils.applyClickEffect(changePasswordButton);
    }

    public void onChangePasswordClick(View view) {
        // The checks run in this order: old empty, new empty, confirmation empty, new different
        // from confirmation, new equal to old, and new shorter than 8 characters.
        Boolean cancel = false;
        if(FieldUtils.textEquals(oldPassword, "")) {
            cancel = true;
            oldPassword.setError(getResources().getString(R.string.enter_old_password));
            oldPassword.requestFocus();
        } else if (FieldUtils.textEquals(newPassword, "")) {
            cancel = true;
            newPassword.setError(getResources().getString(R.string.enter_new_password));
            newPassword.requestFocus();
        } else if(FieldUtils.textEquals(confirmPassword, "")) {
            cancel = true;
            confirmPassword.setError(getResources().getString(R.string.confirm_mobile_pin));
            confirmPassword.requestFocus();
        } else if (!newPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
            cancel = true;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.password_and_confirm_password_not_equal));
        } else if (newPassword.getText().toString().trim().equals(oldPassword.getText().toString().trim())) {
            cancel = true;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.old_password_new_password));
        } else if (FieldUtils.inputLength(newPassword) < 8) {
            cancel = true;
            newPassword.setError(getResources().getString(R.string.require_password));
            newPassword.requestFocus();
        }

        if (!cancel) {
            HashMap<String, String> params = new HashMap<>();
            FieldUtils.putFieldValue(oldPassword, params, "old_password");
            // Only the new password is passed through encryptAes. The old one goes in through
            // putFieldValue.
            params.put("new_password", AppUtils.encryptAes(newPassword.getText().toString().trim()));

            ViewResourceHelper changePasswordHelper = new ViewResourceHelper(this, this, ApiUrls.CHANGE_PASSWORD, params, this, true);
            changePasswordHelper.enqueueRequest();
        }
    }

    @Override
    public final void onChecked(String response, boolean error) {
        if (!error) {
            // Codes are tested in the order 2, 3, 1, 4 and the first match wins. Code 2 shows the
            // failure message and code 3 the success message, while an error flag or any other
            // code shows nothing.
            if (StatusCodes.matchesCode(2, response)) {
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.password_change_failed));
            } else if (StatusCodes.matchesCode(3, response)) {
                AppUtils.showStatusToast(this, 2, getResources().getString(R.string.password_change_successfully));
                // finish only schedules the activity to close, so clearAllSessionData still runs
                // in this same call after it.
                finish();
                AppUtils.clearAllSessionData(this);
            } else if (StatusCodes.matchesCode(1, response)) {
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.old_password_is_wrong));
            } else if (StatusCodes.matchesCode(4, response)) {
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.old_new_not_same));
            }
        }
    }
}
