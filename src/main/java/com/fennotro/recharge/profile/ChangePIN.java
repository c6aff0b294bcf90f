/*
 * Lets the user change their PIN. onChangePINClick runs its checks in order and marks the first
 * failure on its field. When every check passes, it sends the old PIN and the encrypted new PIN to
 * the change-PIN endpoint through a ViewResourceHelper. The activity is handed to that helper and
 * implements ToggleListener. onChecked turns the status code in the reply into a toast and closes
 * the screen only on the success branch. onChangePINClick takes a View argument, the signature a
 * layout onClick attribute requires.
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
import android.widget.EditText;

import base.BaseActivity;

import com.fennotro.recharge.R;

import java.util.HashMap;

public class ChangePIN extends BaseActivity implements ToggleListener {

    public EditText oldPIN, newPIN;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);

        oldPIN = findViewById(R.id.oldPIN);
        newPIN = findViewById(R.id.newPIN);

        Button changePINButton = findViewById(R.id.changePINButton);
        ViewUtils.applyClickEffect(changePINButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // onBackPressed closes the screen the same way the system back key does, and the super
        // call supplies the return value.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onChangePINClick(View view) {
        // Because the checks form an else-if chain, only the first failing check sets an error, so
        // the user sees one message at a time.
        Boolean cancel = false;
        if(FieldUtils.textEquals(oldPIN, "")) {
            cancel = true;
            oldPIN.setError(getResources().getString(R.string.enter_old_pin));
            oldPIN.requestFocus();
        } else if (FieldUtils.textEquals(newPIN, "")) {
            cancel = true;
            newPIN.setError(getResources().getString(R.string.enter_new_pin));
            newPIN.requestFocus();
        } else if (oldPIN.getText().toString().trim().equals(newPIN.getText().toString().trim())) {
            cancel = true;
            newPIN.setError(getResources().getString(R.string.same_pin));
            newPIN.requestFocus();
        }

        if (!cancel) {
            HashMap<String, String> params = new HashMap<>();
            FieldUtils.putFieldValue(oldPIN, params, "old_pin");
            // The new PIN is trimmed before it is encrypted, so leading and trailing spaces are
            // never sent.
            params.put("new_pin", AppUtils.encryptAes(newPIN.getText().toString().trim()));

            ViewResourceHelper helper = new ViewResourceHelper(this, this, ApiUrls.CHANGE_PIN, params, this, true);
            helper.enqueueRequest();
        }
    }

    @Override
    public final void onChecked(String response, boolean error) {
        // Nothing is shown when error is true, and a reply that matches none of the three codes is
        // also ignored.
        if (!error) {
            if (StatusCodes.matchesCode(2, response)) {
                AppUtils.showStatusToast(this, 2, getResources().getString(R.string.pin_change_successfully));
                // finish runs only here, so after a wrong old PIN the user stays on the screen and
                // can retry.
                finish();
            } else if (StatusCodes.matchesCode(3, response)) {
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.invalid_old_pin));
            } else if (StatusCodes.matchesCode(1, response)) {
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.try_again));
            }
        }
    }
}
