/*
 * Moves balance between wallet and bank in the direction given by the SettlementType extra.
 * onTransferClick checks the amount and shows a confirmation dialog. The transfer request itself
 * is sent only from onActivityResult, when a result with code 9874, RESULT_OK and a true Status
 * extra arrives. onChecked reads the reply and closes the screen on success. settlementType is set
 * once in onCreate and sent as transfer_type.
 */
package com.fennotro.recharge.banking.aeps;

import app.callback.CallbackDispatcher;

import app.dialog.DialogParams;

import app.listeners.DismissDialogListener;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import app.recharge.ui.ConfirmDialogClickListener;

import app.util.FieldUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

public class SettlementTransfer extends AppCompatActivity implements ToggleListener {

    public EditText amountInput;
    public Button transferButton;

    public static final int INITIAL_TYPE = 0;
    /**
     * Stays 0 when the intent has no SettlementType extra, and is then sent as "0".
     */
    public Integer settlementType = INITIAL_TYPE;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code, the result code, a non-null data and a true Status extra must all
        // hold. Otherwise nothing is sent.
        if (requestCode == 9874 && resultCode == RESULT_OK) {
            if (data != null) {
                boolean status = data.getBooleanExtra("Status", false);
                if (status) {
                    HashMap<String, String> params = new HashMap<>();
                    // The amount is taken from the input field again here, not from the BigDecimal
                    // parsed in onTransferClick.
                    FieldUtils.putFieldValue(amountInput, params, "amount");
                    params.put("transfer_type", AppUtils.encryptAes(settlementType.toString()));
                    new ViewResourceHelper(this, this, ApiUrls.settlementTransfer, params, this, true).enqueueRequest();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settlement_transfer);
        getSupportActionBar().setTitle(R.string.wallet_to_bank);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        amountInput = findViewById(R.id.amountInput);
        transferButton = findViewById(R.id.transferButton);

        Intent intent = getIntent();
        if (intent.hasExtra("SettlementType")) {
            // A value of 1 titles the screen wallet to bank, and any other value, such as 0 or 2,
            // titles it bank to wallet. Without the extra, the wallet to bank title set above
            // stays.
            settlementType = intent.getIntExtra("SettlementType", INITIAL_TYPE);
            if (settlementType.compareTo(1) == 0) {
                getSupportActionBar().setTitle(R.string.wallet_to_bank);
            } else {
                getSupportActionBar().setTitle(R.string.bank_to_wallet);
            }
        }

        ViewUtils.applyClickEffect(transferButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onTransferClick(View view) {
        BigDecimal amount;
        try {
            // Blank or non-numeric text throws here and is treated as zero.
            amount = new BigDecimal(amountInput.getText().toString().trim());
        } catch (Exception e) {
            amount = BigDecimal.ZERO;
        }

        boolean valid = true;
        // A compareTo result below 1 means the amount is zero or negative, so it is rejected. "0",
        // "-5", "" and "abc" all fail, while "10.50" passes.
        if (amount.compareTo(BigDecimal.ZERO) < 1) {
            amountInput.setError(getResources().getString(R.string.invalid_amount));
            amountInput.requestFocus();
            valid = false;
        }

        if (valid) {
            // The dialog title reuses the action bar title, so it names the direction chosen in
            // onCreate.
            CallbackDispatcher dialogBuilder = new CallbackDispatcher(this);
            ((DialogParams) dialogBuilder.getTarget()).position = 2;
            ((DialogParams) dialogBuilder.getTarget()).title = getSupportActionBar().getTitle().toString();
            ((DialogParams) dialogBuilder.getTarget()).message = getResources().getString(R.string.balance_transfer_confirmation);
            ((DialogParams) dialogBuilder.getTarget()).cancelable = false;
            // The confirm button's listener receives this activity, and the dialog is marked not
            // cancelable, so only its two buttons close it.
            dialogBuilder.addDialogButton(getResources().getString(R.string.transfer_now), 3, new ConfirmDialogClickListener(this, 1));
            dialogBuilder.addDialogButton(getResources().getString(R.string.later), 2, new DismissDialogListener(6));
            dialogBuilder.show();
        }
    }

    @Override
    public final void onChecked(String body, boolean isError) {
        // Error replies are ignored. Status "1" shows the message with status 2 and closes the
        // screen. Any other status shows it with status 3 and keeps the screen open for another
        // try. A body lacking status or message throws, and the catch only prints the error.
        if (!isError) {
            try {
                JSONObject responseData = new JSONObject(body);
                String status = responseData.getString("status");
                String message = responseData.getString("message");

                if (status.equals("1")) {
                    AppUtils.showStatusToast(this, 2, message);
                    finish();
                } else {
                    AppUtils.showStatusToast(this, 3, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
