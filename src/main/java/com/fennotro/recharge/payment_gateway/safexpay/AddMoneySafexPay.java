/*
 * Lets the user add money through SafexPay by entering an amount and picking one of the payment
 * options passed in the launching intent. onCreate builds the option list from intent extras and
 * queues an amount-limits request. onChecked reads the server reply and fills minAmount, maxAmount
 * and their labels. onPayAmountClick checks the typed amount against those limits, checks that an
 * option is chosen, and then queues an order request. The requestType field tells onChecked which
 * of the two replies it is handling, so it must be set before each request is queued.
 */
package com.fennotro.recharge.payment_gateway.safexpay;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.LifecycleListener;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import adapters.PaymentOption;
import adapters.PaymentOptionAdapter;

import callbacks.ApiTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This instance is passed as the listener to each ViewResourceHelper and ApiTask it creates.
 */
public class AddMoneySafexPay extends AppCompatActivity implements ToggleListener, LifecycleListener {

    public EditText amountInput;
    public Button payButton;

    public TextView minText, maxText;

    public ListView paymentOptions;

    /**
     * Limits are held as plain decimal text, such as "100" and "5000". They stay empty until a
     * limits reply with status "1" arrives, and onPayAmountClick parses them to 0.0 while they are
     * empty.
     */
    public String minAmount = "", maxAmount = "";

    /**
     * Holds the type of the most recently queued request, which onChecked compares against the two
     * constants below.
     */
    public Integer requestType = 0;
    public final Integer REQUEST_PAYMENT_MODES = 7;
    public final Integer REQUEST_PAY = 1;
    /**
     * Filled from intent extras in onCreate. Each flag that is true adds one row to the payment
     * option list, carrying its matching message.
     */
    public Boolean netBankingEnabled = false, creditEnabled = false, debitEnabled = false, upiEnabled = false, walletEnabled = false;
    public String
            netBankingMessage = "",
            creditMessage = "",
            debitMessage = "",
            upiMessage = "",
            walletMessage = "";

    @Override
    public final void onChecked(String response, boolean flag) {
        // Replies are handled only when flag is false; when flag is true nothing is read.
        if (!flag) {
            if (requestType.compareTo(REQUEST_PAYMENT_MODES) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A status of "1" means the limits are in data. Any other status shows the
                    // server message and leaves minAmount and maxAmount unchanged.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        BigDecimal minimum;
                        // A missing or non-numeric limit falls back to zero instead of failing the
                        // whole reply.
                        try {
                            minimum = new BigDecimal(data.getString("min_amount"));
                        } catch (Exception e1) {
                            minimum = BigDecimal.ZERO;
                        }
                        BigDecimal maximum;
                        try {
                            maximum = new BigDecimal(data.getString("max_amount"));
                        } catch (Exception e) {
                            maximum = BigDecimal.ZERO;
                        }
                        // Trailing zeros are dropped, and toPlainString avoids exponent form:
                        // "1000.00" strips to 1E+3 and prints as "1000". Zero is replaced by a
                        // scale-0 zero so it prints as "0".
                        minAmount = (minimum.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : minimum.stripTrailingZeros()).toPlainString();
                        maxAmount = (maximum.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : maximum.stripTrailingZeros()).toPlainString();
                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(AddMoneySafexPay.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The labels are set even after a failed or unparsable reply, and they then show
                // the previous values, which start as empty strings.
                minText.setText(getResources().getString(R.string.min_amount_message, minAmount));
                maxText.setText(getResources().getString(R.string.max_amount_message, maxAmount));
            } else if (requestType.compareTo(REQUEST_PAY) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing key throws JSONException, which the catch below logs.
                    String merchantID = jsonObject.getString("merchant_id");
                    String agID = jsonObject.getString("ag_id");
                    String merchantKey = jsonObject.getString("merchant_key");
                    String txnType = jsonObject.getString("txn_type");
                    String environment = jsonObject.getString("enviornment");
                    String orderId = jsonObject.getString("order_id");
                    String successUrl = jsonObject.getString("success_url");

                    Integer amount;
                    try {
                        amount = Integer.parseInt(amountInput.getText().toString().trim());
                    } catch (Exception e) {
                        amount = 0;
                    }

                    // The code of the chosen option, such as "NB" or "UP", is looked up through
                    // the adapter's selectedPosition.
                    PaymentOptionAdapter paymentOptionAdapter = (PaymentOptionAdapter) paymentOptions.getAdapter();
                    PaymentOption selected = (PaymentOption) paymentOptionAdapter.getItem(paymentOptionAdapter.selectedPosition);
                    ArrayList<String> paymentModes = new ArrayList<>();
                    paymentModes.add(selected.code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onProfileLoaded() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_safex_pay);

        // The Up arrow enabled here is handled by onSupportNavigateUp.
        getSupportActionBar().setTitle(R.string.add_money);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0F);

        // Find UI components by their IDs
        amountInput = findViewById(R.id.amountInput);
        payButton = findViewById(R.id.payButton);
        minText = findViewById(R.id.minText);
        paymentOptions = findViewById(R.id.paymentOptions);
        maxText = findViewById(R.id.maxText);

        // Define request type and request parameters for fetching amount limits
        requestType = REQUEST_PAYMENT_MODES;
        HashMap<String, String> params = new HashMap<>();
        params.put("payment_mode", AppUtils.encryptAes(String.valueOf(7)));
        new ViewResourceHelper(this, this, ApiUrls.AMOUNT_LIMITS, params, this, true).enqueueRequest();

        // Set up Pay button
        ViewUtils.applyClickEffect(payButton);

        // Get intent extras
        Intent intent = getIntent();
        Boolean isDMT = false;
        if (intent.hasExtra("isDMT")) {
            isDMT = intent.getBooleanExtra("isDMT", false);
        }

        // All ten extras must be present. If any is missing, no adapter is set, selectedIndex in
        // onPayAmountClick stays -1, and any valid amount is then rejected with the
        // select-an-option message.
        if (intent.hasExtra("safexpay_nb") && intent.hasExtra("safexpay_credit") && intent.hasExtra("safexpay_debit") && intent.hasExtra("safexpay_upi") && intent.hasExtra("safexpay_wallet")
        && intent.hasExtra("safexpay_nb_msg") && intent.hasExtra("safexpay_credit_msg") && intent.hasExtra("safexpay_debit_msg") && intent.hasExtra("safexpay_upi_msg") && intent.hasExtra("safexpay_wallet_msg")) {
            netBankingEnabled = intent.getBooleanExtra("safexpay_nb", false);
            creditEnabled = intent.getBooleanExtra("safexpay_credit", false);
            debitEnabled = intent.getBooleanExtra("safexpay_debit", false);
            upiEnabled = intent.getBooleanExtra("safexpay_upi", false);
            walletEnabled = intent.getBooleanExtra("safexpay_wallet", false);
            netBankingMessage = intent.getStringExtra("safexpay_nb_msg");
            creditMessage = intent.getStringExtra("safexpay_credit_msg");
            debitMessage = intent.getStringExtra("safexpay_debit_msg");
            upiMessage = intent.getStringExtra("safexpay_upi_msg");
            walletMessage = intent.getStringExtra("safexpay_wallet_msg");

            // Prepare payment options list
            ArrayList<PaymentOption> paymentOptionList = new ArrayList<>();
            // Options are added in a fixed order (net banking, credit, debit, UPI, wallet), so
            // list positions depend on which flags are true. For example, with only credit and UPI
            // enabled, CC is at position 0 and UP at position 1.
            if (netBankingEnabled) {
                paymentOptionList.add(new PaymentOption("NB", R.drawable.net_banking_icon, R.string.netBanking, netBankingMessage));
            }
            if (creditEnabled) {
                paymentOptionList.add(new PaymentOption("CC", R.drawable.credit_cards_icon, R.string.creditCard, creditMessage));
            }
            if (debitEnabled) {
                paymentOptionList.add(new PaymentOption("DC", R.drawable.credit_cards_icon, R.string.debitCard, debitMessage));
            }
            if (upiEnabled) {
                paymentOptionList.add(new PaymentOption("UP", R.drawable.upi_icon, R.string.upi, upiMessage));
            }
            if (walletEnabled) {
                paymentOptionList.add(new PaymentOption("WA", R.drawable.wallet_icon, R.string.wallet, walletMessage));
            }

            // Create adapter for payment options ListView
            PaymentOptionAdapter paymentOptionAdapter = new PaymentOptionAdapter(this, R.layout.payment_option, paymentOptionList);
            // -1 marks that no option is chosen; onPayAmountClick treats any negative index as a
            // missing selection.
            paymentOptionAdapter.selectedPosition = -1;
            paymentOptionAdapter.context = AddMoneySafexPay.this;
            paymentOptionAdapter.layoutResource = R.layout.payment_option;
            paymentOptionAdapter.options = paymentOptionList;
            paymentOptions.setAdapter(paymentOptionAdapter);
        }

        // Started last, after the limits request is already queued and the option list is in
        // place.
        new ApiTask(this, this, this, true).execute();
    }

    // Method to handle Pay button click
    public void onPayAmountClick(View view) {
        // Unparsable text such as "" or "abc" becomes 0.0 and fails the first check below.
        String enteredAmount = amountInput.getText().toString().trim();
        Double amount, mAmount, MAmount;
        try {
            amount = Double.parseDouble(enteredAmount);
        } catch (Exception e) {
            amount = 0.0;
        }
        try {
            // Before the limits reply arrives, both limits are empty strings and parse to 0.0, so
            // any positive amount then fails the maximum check.
            mAmount = Double.parseDouble(minAmount);
        } catch (Exception e) {
            mAmount = 0.0;
        }
        try {
            MAmount = Double.parseDouble(maxAmount);
        } catch (Exception e) {
            MAmount = 0.0;
        }

        // Get the selected payment option
        ListView listView = paymentOptions;
        PaymentOptionAdapter paymentOptionAdapter = (PaymentOptionAdapter) listView.getAdapter();
        int selectedIndex = -1;
        if (paymentOptionAdapter != null) {
            selectedIndex = paymentOptionAdapter.selectedPosition;
        }

        // Validate amount and payment option
        Boolean valid;
        // Checks run in order and stop at the first failure. With limits "100" and "5000",
        // entering 50 fails the minimum check, 6000 fails the maximum check, and 250 passes on to
        // the option check.
        if (amount.compareTo(0.0) <= 0) {
            valid = false;
            amountInput.setError(getResources().getString(R.string.please_enter_a_valid_amount));
            amountInput.requestFocus();
        } else if (amount.compareTo(mAmount) < 0) {
            valid = false;
            amountInput.setError(getResources().getString(R.string.min_amount_message, minAmount));
            amountInput.requestFocus();
        } else if (amount.compareTo(MAmount) > 0) {
            valid = false;
            amountInput.setError(getResources().getString(R.string.max_amount_message, maxAmount));
            amountInput.requestFocus();
        } else if (selectedIndex < 0) {
            valid = false;
            // This failure concerns the list, not the amount, so it is reported through
            // AppUtils.showMessage instead of a field error.
            AppUtils.showMessage(AddMoneySafexPay.this, 3, getResources().getString(R.string.please_select_a_payment_option));
        } else {
            valid = true;
        }

        // If all validations pass, proceed with payment
        if (valid) {
            // Switching requestType before queueing makes onChecked read the order reply in its
            // REQUEST_PAY branch.
            requestType = REQUEST_PAY;
            HashMap<String, String> params = new HashMap<>();
            // The trimmed text is sent as typed, for example "250.50", rather than the parsed
            // Double.
            params.put("amount", AppUtils.encryptAes(amountInput.getText().toString().trim()));
            new ViewResourceHelper(this, this, ApiUrls.SAFEXPAY_ORDER, params, this, true).enqueueRequest();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
