/*
 * Collects an amount to add, checks it against server limits, and then passes the user on to
 * TezGatewayOrder. onCreate queues an amount-limits request, and onChecked fills minAmount and
 * maxAmount from the reply and updates the labels. onPayAmountClick validates the typed amount and
 * queues an order request, whose reply carries the page URL that TezGatewayOrder loads.
 * requestType, set before each request is queued, tells onChecked which reply it is reading.
 */
package com.fennotro.recharge.payment_gateway.tez_gateway;

import app.network.ViewResourceHelper;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;

import org.json.JSONObject;

public class TezGatewayPayment extends AppCompatActivity implements ToggleListener {

    public EditText amountInput;
    public Button payButton;

    public TextView minText, maxText;

    /**
     * Empty until a limits reply with status "1" arrives; onPayAmountClick parses empty text to
     * 0.0, so any positive amount fails the maximum check until then.
     */
    public String minAmount = "", maxAmount = "";

    public Integer requestType = 0;
    /**
     * Compared only with requestType, inside this class.
     */
    public final Integer REQUEST_PAYMENT_MODES = 1;
    public final Integer REQUEST_PAY = 2;

    @Override
    public final void onChecked(String response, boolean flag) {
        // Replies are handled whatever the flag value.
        if (requestType.compareTo(REQUEST_PAYMENT_MODES) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("1")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    BigDecimal minimum;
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
                    // Trailing zeros are stripped and exponent form is avoided: "250.500" becomes
                    // "250.5", "1000.00" becomes "1000", and zero prints as "0".
                    minAmount = (minimum.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : minimum.stripTrailingZeros()).toPlainString();
                    maxAmount = (maximum.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : maximum.stripTrailingZeros()).toPlainString();
                } else {
                    String message = jsonObject.getString("message");
                    Toast.makeText(TezGatewayPayment.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            minText.setText(getResources().getString(R.string.min_amount_message, minAmount));
            maxText.setText(getResources().getString(R.string.max_amount_message, maxAmount));
        } else if (requestType.compareTo(REQUEST_PAY) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // On status "1" the URL is passed to TezGatewayOrder and this screen finishes, so
                // pressing Back on the payment page does not return to the amount form.
                if(jsonObject.getString("status").equals("1")) {
                    String url = jsonObject.getString("url");

                    Intent pay = new Intent(TezGatewayPayment.this, TezGatewayOrder.class);
                    pay.putExtra("url",url);
                    startActivity(pay);
                    finish();
                } else {
                    String message = jsonObject.getString("message");
                    // Any other status shows the server's message; a parse failure or a missing
                    // key shows the fixed retry text instead.
                    AppUtils.showMessage(TezGatewayPayment.this, 3, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showMessage(TezGatewayPayment.this, 3, "Unable to process payment. Please try again.");
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tez_gateway_payment);

        getSupportActionBar().setTitle(R.string.add_money);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Find UI components by their IDs
        amountInput = findViewById(R.id.amountInput);
        payButton = findViewById(R.id.payButton);
        minText = findViewById(R.id.minText);
        maxText = findViewById(R.id.maxText);

        // Define request type and request parameters for fetching amount details
        requestType = REQUEST_PAYMENT_MODES;
        HashMap<String, String> params = new HashMap<>();
        // Requests the limits using the encrypted payment_mode value 7, the same value the
        // SafexPay screen sends.
        params.put("payment_mode", AppUtils.encryptAes(String.valueOf(7)));
        new ViewResourceHelper(this, this, ApiUrls.AMOUNT_LIMITS, params, this, true).enqueueRequest();

        // Set up Pay button
        ViewUtils.applyClickEffect(payButton);
    }

    // Method to handle Pay button click
    public void onPayAmountClick(View view) {
        String enteredAmount = amountInput.getText().toString().trim();
        Double amount, mAmount, MAmount;
        try {
            amount = Double.parseDouble(enteredAmount);
        } catch (Exception e) {
            amount = 0.0;
        }
        try {
            mAmount = Double.parseDouble(minAmount);
        } catch (Exception e) {
            mAmount = 0.0;
        }
        try {
            MAmount = Double.parseDouble(maxAmount);
        } catch (Exception e) {
            MAmount = 0.0;
        }

        // Validate amount
        Boolean valid;
        // Checks stop at the first failure. With limits "10" and "2000", 0 or text such as "abc"
        // gets the valid-amount error, 5 gets the minimum error, and 2500 gets the maximum error.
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
        } else {
            valid = true;
        }

        // If all validations pass, proceed with payment
        if (valid) {
            HashMap<String, String> params = new HashMap<>();
            // The amount goes to the server as the trimmed text the user typed, encrypted.
            params.put("amount", AppUtils.encryptAes(amountInput.getText().toString().trim()));
            // Set before queueing so that onChecked reads the order reply in its REQUEST_PAY
            // branch.
            requestType = REQUEST_PAY;
            new ViewResourceHelper(this, this, ApiUrls.TEZ_GATEWAY_ORDER, params, this, true).enqueueRequest();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
