/*
 * Gates the app behind a PIN check, used both at login and before recharge, money-transfer and
 * settlement steps. The mode comes from one boolean intent extra read in onCreate. A typed PIN
 * goes through verifyPin to the server, and the reply comes back through onChecked, which on
 * success stores the returned token and calls onPinVerified. That method either opens the home
 * screen or returns RESULT_OK to the calling screen. A fingerprint prompt is also shown when the
 * encrypted fingerprint preference allows it and the device reports biometrics as usable;
 * requestType is the shared state that ties each response to the request that produced it.
 */
package com.fennotro.recharge;

import app.listeners.DismissDialogListener;
import app.listeners.EnterPinDialogListener;
import app.listeners.EnterPinTokenCallback;

import android.content.SharedPreferences;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme;
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme;

import keyboard.OtpSubmitListener;

import app.model.ApiUrls;
import app.model.AppUtils;
import model.PasscodeListener;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.dialog.DialogParams;

import androidx.biometric.BiometricManager;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.fennotro.recharge.banking.aeps.SettlementTransfer;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSSettlement;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.recharge.others.FAQ;
import com.fennotro.recharge.others.Support;
import com.fennotro.recharge.services.MobileConfirm;
import com.fennotro.recharge.services.ServiceConfirm;

import base.BaseActivity;

import io.github.florent37.shapeofview.shapes.CircleView;

import java.util.HashMap;
import java.util.concurrent.Executor;

import app.network.ViewResourceHelper;

import online.devliving.passcodeview.PasscodeView;

import org.json.JSONObject;

import app.util.StatusCodes;

import app.callback.CallbackDispatcher;

public class EnterPIN extends BaseActivity implements OtpSubmitListener, ToggleListener {

    public PasscodeView passcodeView;
    public CircleView fingerprintView;
    public TextView forgotPinText, continueText;
    /**
     * Mode flags: onCreate sets at most one of them from the intent, and onPinVerified checks them
     * in the same order.
     */
    public Boolean isLogin = false, isRecharge = false, isPay2NewDMT = false, isWalletSettlement = false, isPay2NewAEPSSettlement = false;
    public Executor executor;
    public BiometricPrompt biometricPrompt;
    // Tells onChecked which request the response belongs to
    public Integer requestType = 0;
    /**
     * Values stored in requestType, which onChecked compares against, so the two must stay
     * distinct.
     */
    public final Integer pinRequest = 1, tokenRequest = 2;
    /**
     * Stays empty when the intent carries no service_id extra; in recharge mode onPinVerified uses
     * it to pick the confirm screen.
     */
    public String serviceId = "";
    public static final int DEFAULT_VALUE = 0;
    public void onDemoClick(View view) {

    }

    @Override
    public final void onSubmit() {
        // Called when passcode entry is submitted; the validation and the network call happen in
        // verifyPin.
        verifyPin();
    }

    @Override
    public final void onBackPressed() {
        // In login mode back does not leave the screen directly; it opens an exit dialog that
        // cannot be dismissed by tapping outside. Every other mode falls back to the normal back
        // behaviour.
        if (isLogin) {
            CallbackDispatcher builder = new CallbackDispatcher(this);
            ((DialogParams) builder.getTarget()).position = 2;
            builder.setTitle(R.string.exit);
            builder.setMessage(R.string.exit_message);
            ((DialogParams) builder.getTarget()).cancelable = false;
            builder.addDialogButton(getResources().getString(R.string.yes), 3, new EnterPinDialogListener(this, 1));
            builder.addDialogButton(getResources().getString(R.string.cancel), 2, new DismissDialogListener(1));
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onChecked(String response, boolean isException) {
        // Exception responses are ignored entirely, so a failed request shows no toast here.
        if (!isException) {
            if (requestType.compareTo(pinRequest) == 0) {
                // A bare "2" reply is treated as a wrong PIN and anything else is parsed as JSON.
                // A JSON reply whose status is not "1" is dropped silently, and a parse error is
                // only printed.
                if (response.equals("2")) {
                    AppUtils.showStatusToast(EnterPIN.this, 3, getResources().getString(R.string.incorrect_pin));
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("status").equals(Integer.valueOf(1).toString())) {
                            // The token is saved in the shared AppUtils.refreshToken before
                            // onPinVerified runs and possibly finishes the activity.
                            AppUtils.refreshToken = object.getString("token");
                            onPinVerified();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestType.compareTo(tokenRequest) == 0) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals(Integer.valueOf(1).toString())) {
                        AppUtils.refreshToken = object.getString("token");
                        onPinVerified();
                    } else {
                        AppUtils.showStatusToast(EnterPIN.this, 3, getResources().getString(R.string.wrong_pin_msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onContactClick(View view) {
        Intent intent = new Intent(EnterPIN.this, Support.class);
        startActivity(intent);
    }

    public void onEmailClick(View view) {
        Intent intent = new Intent(EnterPIN.this, Support.class);
        intent.putExtra("email", "email");
        startActivity(intent);
    }

    public void onFAQClick(View view) {
        Intent intent = new Intent(EnterPIN.this, FAQ.class);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pin);

        passcodeView = findViewById(R.id.etPIN);
        fingerprintView = findViewById(R.id.cvFingerprint);
        forgotPinText = findViewById(R.id.tvForgotPIN);
        continueText = findViewById(R.id.tvContinue);

        forgotPinText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        continueText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        try {
            // Fingerprint login is shown and started at once when the saved flag is true or has
            // never been stored; only an explicit false skips it. If opening the encrypted
            // preferences throws, the error is printed and onCreate carries on without the
            // fingerprint setup.
            SharedPreferences preferences = EncryptedSharedPreferences.create("fingerprint_pref", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), EnterPIN.this, PrefKeyEncryptionScheme.AES256_SIV, PrefValueEncryptionScheme.AES256_GCM);
            if (preferences.contains("login_using_fingerprint")) {
                if (preferences.getBoolean("login_using_fingerprint", false)) {
                    fingerprintView.setVisibility(View.VISIBLE);
                    checkBiometric();
                }
            } else {
                fingerprintView.setVisibility(View.VISIBLE);
                checkBiometric();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        // The else-if chain reads only the first of these extras that is present, in this order,
        // so an intent carrying two flags keeps just the earlier one. With none, every flag stays
        // false and a verified PIN simply finishes the activity.
        if (intent.hasExtra("isLogin")) {
            isLogin = intent.getBooleanExtra("isLogin", false);
        } else if (intent.hasExtra("isRecharge")) {
            isRecharge = intent.getBooleanExtra("isRecharge", false);
        } else if (intent.hasExtra("isPay2NewDMT")) {
            isPay2NewDMT = intent.getBooleanExtra("isPay2NewDMT", false);
        } else if (intent.hasExtra("isWalletSettlement")) {
            isWalletSettlement = intent.getBooleanExtra("isWalletSettlement", false);
        } else if (intent.hasExtra("isPay2NewAEPSSettlement")) {
            isPay2NewAEPSSettlement = intent.getBooleanExtra("isPay2NewAEPSSettlement", false);
        }

        if (intent.hasExtra("service_id")) {
            serviceId = intent.getStringExtra("service_id");
        }

        passcodeView.setPasscodeEntryListener(new PasscodeListener(this, 6));

        ViewUtils.applyClickEffect(forgotPinText, continueText, fingerprintView);

    }

    public void onFingerprintLoginClick(View view) {
        try {
            // Lets the user open the prompt again after cancelling it; the same capability check
            // runs first.
            checkBiometric();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void checkBiometric() {
        try {
            // Only the success result opens the prompt. The three error results logged below hide
            // the fingerprint button, and any other result leaves the button as it is without
            // showing a prompt.
            int result = BiometricManager.from(this).canAuthenticate();
            switch (result) {
                case 0:
                    Log.d("MY_APP_TAG", "App can authenticate using biometrics.");
                    showBiometricPrompt();
                    break;
                case 12:
                    Log.e("MY_APP_TAG", "No biometric features available on this device.");
                    fingerprintView.setVisibility(View.GONE);
                    break;
                case 1:
                    Log.e("MY_APP_TAG", "Biometric features are currently unavailable.");
                    fingerprintView.setVisibility(View.GONE);
                    break;
                case 11:
                    Log.e("MY_APP_TAG", "Biometric features not registered.");
                    fingerprintView.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showBiometricPrompt() {
        try {
            // The main-thread executor makes the authentication callback run on the UI thread.
            executor = ContextCompat.getMainExecutor(EnterPIN.this);
            EnterPinTokenCallback callback = new EnterPinTokenCallback(EnterPIN.this);
            // Checked before anything is wired, so a null executor never reaches the prompt.
            if (executor == null) {
                throw new IllegalArgumentException("Executor must not be null.");
            }
            biometricPrompt = new BiometricPrompt(EnterPIN.this, executor, callback);

            BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
            builder.setTitle(getResources().getString(R.string.login_using_fingerprint));
            builder.setSubtitle(getResources().getString(R.string.app_name));
            // The PromptInfo builder requires negative button text here; without it build() throws
            // and the catch below would only print the error.
            builder.setNegativeButtonText(getResources().getString(R.string.fingerprint_cancel));

            BiometricPrompt.PromptInfo promptInfo = builder.build();
            biometricPrompt.authenticate(promptInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onForgotPINClick(View view) {
        Intent intent = new Intent(EnterPIN.this, ForgotPIN.class);
        startActivity(intent);
    }

    public final void verifyPin() {
        Boolean valid = true;
        // Empty and wrong-length input get the same toast. Length is measured after trim, so "
        // 1234 " passes as "1234", while "12345" or "123" is rejected before any request is made.
        if (passcodeView.getText().toString().trim().equals("")) {
            valid = false;
            AppUtils.showStatusToast(EnterPIN.this, 3, getResources().getString(R.string.incorrect_pin));
            passcodeView.requestFocus();
        } else if (passcodeView.getText().toString().trim().length() != 4) {
            valid = false;
            AppUtils.showStatusToast(EnterPIN.this, 3, getResources().getString(R.string.incorrect_pin));
            passcodeView.requestFocus();
        }

        if (valid) {
            // Set before the request is queued so that onChecked routes the reply to the PIN
            // branch.
            requestType = pinRequest;
            HashMap<String, String> params = new HashMap<>();
            // The trimmed PIN is sent only in its AppUtils.encryptAes form.
            params.put("pin", AppUtils.encryptAes(passcodeView.getText().toString().trim()));
            new ViewResourceHelper(this, EnterPIN.this, ApiUrls.VERIFY_PIN, params, EnterPIN.this, true).enqueueRequest();
        }
    }

    public final void onPinVerified() {
        // Login mode starts the home screen and finishes this one, so back from home does not
        // return here.
        if (isLogin) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else if (isRecharge) {
            Intent intent;
            // Example: a serviceId matching code 1 or 2 puts MobileConfirm in the result intent,
            // and any other value puts ServiceConfirm. In both cases the caller receives RESULT_OK
            // with Status set to true.
            if (StatusCodes.matchesCode(1, serviceId) || StatusCodes.matchesCode(2, serviceId)) {
                intent = new Intent(this, MobileConfirm.class);
            } else {
                intent = new Intent(this, ServiceConfirm.class);
            }

            intent.putExtra("Status", true);
            setResult(RESULT_OK, intent);
            finish();
        } else if (isPay2NewDMT) {
            Intent intent = new Intent(this, Pay2NewDMT.class);
            intent.putExtra("Status", true);
            setResult(RESULT_OK, intent);
            finish();
        } else if (isWalletSettlement) {
            Intent intent = new Intent(this, SettlementTransfer.class);
            intent.putExtra("Status", true);
            setResult(RESULT_OK, intent);
            finish();
        } else if (isPay2NewAEPSSettlement) {
            Intent intent = new Intent(this, Pay2NewAEPSSettlement.class);
            intent.putExtra("Status", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    public void onContinueToLoginClick(View view) {
        // Uses the same non-cancelable dialog pattern as the back-key exit, but with the logout
        // texts and listeners built with 0 instead of 1.
        CallbackDispatcher builder = new CallbackDispatcher(this);
        ((DialogParams) builder.getTarget()).position = 2;
        builder.setTitle(R.string.log_out);
        builder.setMessage(R.string.logout_message);
        ((DialogParams) builder.getTarget()).cancelable = false;
        builder.addDialogButton(getResources().getString(R.string.logout), 3, new EnterPinDialogListener(this, 0));
        builder.addDialogButton(getResources().getString(R.string.cancel), 2, new DismissDialogListener(0));
        builder.show();
    }
}
