/*
 * Shows the screen where the user picks DMT or AePS activation, loads the activation charges and
 * sends the chosen activation request. onCreate decides which radio buttons appear from
 * HomeActivity.serviceStatus and the intent extras, then requests the charges, and onChecked turns
 * the reply into button labels. onProceedClick checks the KYC and eKYC profile statuses first,
 * sending the user to EKYC with request code 9999 or to a KYC dialog when either does not match.
 * proceedToRequest replaces this screen with MoneyTransferRequest, which can reopen this screen
 * with a DMTStatus or AEPSStatus extra.
 */
package com.fennotro.recharge.banking;

import app.callback.CallbackDispatcher;

import app.dialog.DialogParams;

import app.listeners.DismissDialogListener;
import app.listeners.ViewClickListener;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.LifecycleListener;
import app.model.OptionEntry;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import app.recharge.ui.ConfirmDialogClickListener;

import callbacks.ApiTask;
import callbacks.MultiTaskCallback;

import app.util.StatusCodes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;
import com.fennotro.recharge.banking.onboarding.pay2new.EKYC;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class MoneyTransferInstructions extends AppCompatActivity implements ToggleListener, LifecycleListener {

    /**
     * Default request_type in onProceedClick. It is always replaced by 1 or 2 there, because that
     * branch is only reached when a radio is checked.
     */
    public static final int INITIAL_STATE = 0;

    public RadioButton aepsRadio, dmtRadio;
    public TextView panStatusText, termsText;
    public Button proceedButton;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9999 is the code onProceedClick uses when it starts EKYC, so this runs after eKYC
        // returns with RESULT_OK. Other codes and cancelled results are ignored.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            new ApiTask(this, this, this, true).execute();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_transfer_instructions);
        getSupportActionBar().setTitle(R.string.money_transfer_instructions);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        TextView instructionText = findViewById(R.id.statusText);
        panStatusText = findViewById(R.id.panStatus);
        termsText = findViewById(R.id.terms);
        proceedButton = findViewById(R.id.proceedButton);
        dmtRadio = findViewById(R.id.dmtRadio);
        aepsRadio = findViewById(R.id.aepsRadio);

        // A service whose code is not enabled has its radio unchecked as well as hidden, so
        // onProceedClick cannot act on a choice the user cannot see.
        if (OptionEntry.findEnabledByCode(9, HomeActivity.serviceStatus)) {
            dmtRadio.setVisibility(View.VISIBLE);
        } else {
            dmtRadio.setChecked(false);
            dmtRadio.setVisibility(View.GONE);
        }

        if (OptionEntry.findEnabledByCode(16, HomeActivity.serviceStatus)) {
            aepsRadio.setVisibility(View.VISIBLE);
        } else {
            aepsRadio.setChecked(false);
            aepsRadio.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // DMTStatus is read first, so when both extras are present only DMTStatus counts. A true
        // DMTStatus hides the AePS choice and a true AEPSStatus hides the DMT choice. A false
        // value or a missing extra keeps both radios as set above.
        if (intent.hasExtra("DMTStatus")) {
            boolean isDMTEnabled = intent.getBooleanExtra("DMTStatus", false);
            if (isDMTEnabled) {
                aepsRadio.setChecked(false);
                aepsRadio.setVisibility(View.GONE);
            }
        } else if (intent.hasExtra("AEPSStatus")) {
            boolean isAEPSEnabled = intent.getBooleanExtra("AEPSStatus", false);
            if (isAEPSEnabled) {
                dmtRadio.setChecked(false);
                dmtRadio.setVisibility(View.GONE);
            }
        }

        // Turns the words "Terms & Conditions" inside termsText into a clickable span.
        AppUtils.setClickableSpans(this.termsText, new Pair[]{new Pair<>("Terms & Conditions", new ViewClickListener(this, 4))});

        // Fetches the activation charges with no parameters. This activity is passed as the
        // ToggleListener, and onChecked reads the charge fields from the reply.
        new ViewResourceHelper(this, this, ApiUrls.activationCharges, new HashMap<>(), this, true).enqueueRequest();

        ViewUtils.applyClickEffect(proceedButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onProceedClick(View view) {
        // The checks run in order: a service must be selected, then kycStatus must match code 2,
        // then ekycStatus must match code 2. The first check that fails decides the outcome.
        if (dmtRadio.isChecked() || aepsRadio.isChecked()) {
            if (StatusCodes.matchesCode(2, AppUtils.userProfile.kycStatus)) {
                if (StatusCodes.matchesCode(2, AppUtils.userProfile.ekycStatus)) {
                    HashMap<String, String> params = new HashMap<>();
                    Integer request_type = INITIAL_STATE;
                    // DMT is tested first, so if both radios read checked the request is sent as
                    // type 1.
                    if (dmtRadio.isChecked()) {
                        request_type = 1;
                    } else if (aepsRadio.isChecked()) {
                        request_type = 2;
                    }
                    // The type is sent as an encrypted string, for example "1" for DMT.
                    params.put("request_type", AppUtils.encryptAes(request_type.toString()));
                    MultiTaskCallback callback = new MultiTaskCallback(3, false);
                    callback.right = this;
                    callback.left = this;
                    new ViewResourceHelper(this, this, ApiUrls.moneyTransferRequest, params, callback, true).enqueueRequest();
                } else {
                    // eKYC is not complete, so EKYC opens with isInstructions set. Its RESULT_OK
                    // comes back through onActivityResult under code 9999.
                    Intent intent = new Intent(this, EKYC.class);
                    intent.putExtra("isInstructions", true);
                    startActivityForResult(intent, 9999);
                }
            } else {
                // KYC is not complete, so a dialog marked not cancelable offers a complete-KYC
                // button and a later button.
                CallbackDispatcher dialogBuilder = new CallbackDispatcher(this);
                ((DialogParams) dialogBuilder.getTarget()).position = 2;
                dialogBuilder.setTitle(R.string.pending_kyc_warning_dialog_title);
                dialogBuilder.setMessage(R.string.pending_kyc_warning_dialog_message);
                ((DialogParams) dialogBuilder.getTarget()).cancelable = false;
                dialogBuilder.addDialogButton(getResources().getString(R.string.complete_kyc), 3, new ConfirmDialogClickListener(this, 0));
                dialogBuilder.addDialogButton(getResources().getString(R.string.later), 2, new DismissDialogListener(5));
                dialogBuilder.show();
            }
        } else {
            // No service is chosen, so a status-3 toast asks for one and focus moves to the DMT
            // radio.
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.select_verification_service));
            dmtRadio.requestFocus();
        }
    }

    @Override
    public final void onChecked(String body, boolean isError) {
        // Error replies are ignored. dmt_activation and pan_verification are required: getString
        // throws if either is missing, the catch only prints the error, and no label changes.
        // aeps_activation is optional and relabels the AePS radio only when present. With
        // dmt_activation "25", the DMT label becomes the dmt string, then " (", the activation
        // string, ": ", the rs string and " 25)".
        if (!isError) {
            try {
                JSONObject responseData = new JSONObject(body);
                String dmt_activation = responseData.getString("dmt_activation");
                String pan_verification = responseData.getString("pan_verification");

                if (responseData.has("aeps_activation")) {
                    String aeps_activation = responseData.getString("aeps_activation");
                    aepsRadio.setText(getResources().getString(R.string.aeps) + " (" + getResources().getString(R.string.activation) + ": " + getResources().getString(R.string.rs) + " " + aeps_activation + ")");
                }

                dmtRadio.setText(getResources().getString(R.string.dmt) + " (" + getResources().getString(R.string.activation) + ": " + getResources().getString(R.string.rs) + " " + dmt_activation + ")");
                panStatusText.setText(getResources().getString(R.string.verify_pan_dialog_message, pan_verification));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A success, or a failure whose message matches code 3, finishes this screen and opens
     * MoneyTransferRequest. Any other failure leaves the screen as it is. finish runs before
     * startActivity, so this screen is not kept in the back stack.
     */
    public final void proceedToRequest(boolean isSuccess, String jsonBodyOrMessage) {
        if (isSuccess) {
            finish();
            Intent proceed = new Intent(this, MoneyTransferRequest.class);
            startActivity(proceed);
        } else if (StatusCodes.matchesCode(3, jsonBodyOrMessage)) {
            finish();
            Intent proceed = new Intent(this, MoneyTransferRequest.class);
            startActivity(proceed);
        }
    }

    @Override
    public final void onProfileLoaded() {

    }
}
