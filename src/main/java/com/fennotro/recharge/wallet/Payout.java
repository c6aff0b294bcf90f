/*
 * Pays out wallet money to one of the user's saved banks. onCreate loads the payout limits. That
 * reply stores the minimum and maximum in two text views and then queues the bank list load.
 * onChecked tells the replies apart by requestState. If no bank is saved, AddBank opens once for a
 * result, and any return reloads the list. onPayoutClick checks the bank and amount against the
 * stored limits before sending bank_id and amount.
 */
package com.fennotro.recharge.wallet;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.util.FieldUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import app.listeners.ItemClickListener;
import app.model.BankItem;
import app.model.ToggleListener;
import app.model.ViewUtils;
import app.network.ViewResourceHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.recharge.R;
import com.fennotro.recharge.others.AddBank;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Payout extends AppCompatActivity implements ToggleListener {

    /**
     * minAmountView and maxAmountView are the only store of the limits; onPayoutClick parses their
     * text back into numbers.
     */
    public TextView bankIdView, minAmountView, maxAmountView;
    public AutoCompleteTextView bankInput;
    public TextInputEditText amountInput;
    public AppCompatButton submitButton;
    // Tells the response handler which request is pending
    public Integer requestState = 0;
    /**
     * The state values only need to be distinct. The initial requestState 0 matches none of them.
     */
    public final Integer stateLoadBanks = 1;
    public final Integer stateLoadLimits = 2;
    public final Integer stateSubmit = 3;
    public ArrayList<BankItem> banks = new ArrayList<>();
    /**
     * Stops AddBank from being opened more than once by this activity instance.
     */
    private boolean addBankShown = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout);

        getSupportActionBar().setTitle(R.string.payout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setElevation(0);

        bankIdView = (TextView) findViewById(R.id.bankIdView);
        bankInput = (AutoCompleteTextView) findViewById(R.id.bankInput);
        amountInput = (TextInputEditText) findViewById(R.id.amountInput);
        minAmountView = (TextView) findViewById(R.id.minAmountView);
        maxAmountView = (TextView) findViewById(R.id.maxAmountView);
        submitButton = (AppCompatButton) findViewById(R.id.payoutButton);

        // The limits load first, and the bank load is queued from their reply.
        requestState = stateLoadLimits;
        String url = ApiUrls.payoutSettingsUrl;
        HashMap<String, String> params = new HashMap<String, String>();
        ViewResourceHelper viewResourceHelper = new ViewResourceHelper(Payout.this, Payout.this, url, params, Payout.this, true);
        viewResourceHelper.enqueueRequest();

        ViewUtils.applyClickEffect(submitButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from AddBank reloads the banks, including a cancel. addBankShown stops a
        // second AddBank launch if the list is still empty.
        if (requestCode == 1) {
            requestState = stateLoadBanks;
            String url = ApiUrls.customerBanksUrl;
            HashMap<String, String> params = new HashMap<String, String>();
            ViewResourceHelper viewResourceHelper = new ViewResourceHelper(Payout.this, Payout.this, url, params, Payout.this, true);
            viewResourceHelper.enqueueRequest();
        }
    }

    @Override
    public final void onChecked(String response, boolean isError) {
        if (!isError) {
            if (requestState.compareTo(stateLoadBanks) == 0) {
                // The list is replaced on each load. Entries parsed before a JSON failure are
                // kept.
                banks = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String bankId = jsonObject.getString("bank_id");
                        String name = jsonObject.getString("name");

                        BankItem bankItem = new BankItem(bankId, name);
                        banks.add(bankItem);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_item, R.id.txt_item, banks);
                bankInput.setAdapter(adapter);
                // Suggestions need three typed characters.
                bankInput.setThreshold(3);
                bankInput.setOnItemClickListener(new ItemClickListener(this, 15));
                // With no saved bank the user is sent once to AddBank with request code 1.
                if (banks.size() == 0 && !addBankShown) {
                    addBankShown = true;
                    Intent intent = new Intent(this, AddBank.class);
                    intent.putExtra("isPayout", true);
                    startActivityForResult(intent, 1);
                }
            } else if(requestState.compareTo(stateLoadLimits) == 0) {
                // The settings give the payout limits that onPayoutClick checks; then the bank list
                try {
                    // The bank load is queued even if parsing fails, and any limit that was not
                    // read keeps the view's earlier text.
                    JSONObject settings = new JSONObject(response);
                    minAmountView.setText(settings.getString("min_amount"));
                    maxAmountView.setText(settings.getString("max_amount"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestState = stateLoadBanks;
                String url = ApiUrls.customerBanksUrl;
                HashMap<String, String> params = new HashMap<String, String>();
                ViewResourceHelper viewResourceHelper = new ViewResourceHelper(Payout.this, Payout.this, url, params, Payout.this, true);
                viewResourceHelper.enqueueRequest();
            } else if(requestState.compareTo(stateSubmit) == 0) {
                // The submit reply is JSON with status and message. Status "1" shows the message
                // as a success and closes the screen, and any other status shows it as a failure.
                // A reply missing either key shows nothing.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    if(status.equals("1")) {
                        AppUtils.showMessage(Payout.this, 2, message);
                        finish();
                    } else {
                        AppUtils.showMessage(Payout.this, 3, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onPayoutClick(View view) {
        // Text that does not parse becomes 0.0, for the amount and for both limits.
        String amount = amountInput.getText().toString().trim();
        Double amt, minAmount, maxAmount;

        try {
            amt = Double.parseDouble(amount);
        } catch (Exception e) {
            amt = 0.0;
        }

        try {
            minAmount = Double.parseDouble(minAmountView.getText().toString().trim());
        } catch (Exception e) {
            minAmount = 0.0;
        }

        try {
            maxAmount = Double.parseDouble(maxAmountView.getText().toString().trim());
        } catch (Exception e) {
            maxAmount = 0.0;
        }

        Boolean isValidated = false;
        // The checks run in order and stop at the first failure. Example: with limits 100 and
        // 25000, an amount of 50 fails the minimum check and 30000 fails the maximum. A maximum
        // that parsed to 0.0 rejects every positive amount.
        if (FieldUtils.textEquals(bankIdView, "0")) {
            isValidated = false;
            AppUtils.showMessage(this, 3, getResources().getString(R.string.please_select_bank));
        } else if (!BankItem.isValidSelection(bankIdView.getText().toString().trim(), bankInput.getText().toString().trim(), banks)) {
            // Rejects bank text that no longer matches the stored bank id, checked against the
            // loaded banks list.
            isValidated = false;
            AppUtils.showMessage(this, 3, getResources().getString(R.string.please_select_bank_from_list));
        } else if(amt.compareTo(0.0) <= 0) {
            isValidated = false;
            amountInput.setError(getResources().getString(R.string.enter_valid_amount));
            amountInput.requestFocus();
        } else if(amt.compareTo(minAmount) < 0) {
            isValidated = false;
            amountInput.setError(getResources().getString(R.string.enter_valid_minimum_payout, minAmountView.getText().toString().trim()));
            amountInput.requestFocus();
        } else if(amt.compareTo(maxAmount) > 0) {
            isValidated = false;
            amountInput.setError(getResources().getString(R.string.enter_valid_maximum_payout, maxAmountView.getText().toString().trim()));
            amountInput.requestFocus();
        } else {
            isValidated = true;
        }

        if(isValidated) {
            requestState = stateSubmit;
            String url = ApiUrls.payoutUrl;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("bank_id", AppUtils.encode(bankIdView.getText().toString().trim()));
            // The trimmed amount text is sent as typed, not the parsed double, so "100.50" goes
            // out unchanged.
            params.put("amount", AppUtils.encode(amount));
            ViewResourceHelper viewResourceHelper = new ViewResourceHelper(Payout.this, Payout.this, url, params, Payout.this, true);
            viewResourceHelper.enqueueRequest();
        }
    }
}
