/*
 * Starts a UPI collect payment: the user enters an amount and a UPI id, the id is validated by the
 * server, and then a pay request with both is posted. onCreate pre-fills the amount from the
 * Amount extra and fetches the limits for payment mode 5. onChecked is called for every request
 * and uses requestType to choose between the limits, validation and pay responses. The pay button
 * starts disabled, is enabled only by a successful validation, and is disabled again whenever the
 * UPI id text changes. A successful pay response opens PaymentCountdown with the amount, the id
 * and the app details from the server, and this screen closes.
 */
package com.fennotro.recharge.payment_gateway.hdfc_bank;

import app.network.ViewResourceHelper;

import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.ViewUtils;
import app.model.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import org.json.JSONException;
import org.json.JSONObject;

public class HDFCCollectPay extends AppCompatActivity implements ToggleListener {

    public EditText amountInput, upiIdInput;
    public Button payButton;
    public TextView minAmountText, maxAmountText, vpaStatusText, vpaNameText;

    public String minAmount = "", maxAmount = "";
    /**
     * Set just before each enqueueRequest. Only the latest request's type is kept, and onChecked
     * reads whatever response arrives according to it.
     */
    public Integer requestType = 0;
    /**
     * The three values only need to differ from one another; they are compared and never sent.
     */
    public final Integer REQUEST_FETCH_LIMITS = 7;
    public final Integer REQUEST_PAY = 1;
    public final Integer REQUEST_VALIDATE_VPA = 2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdfc_collect_pay);

        getSupportActionBar().setTitle(R.string.add_money);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountInput = findViewById(R.id.amountInput);
        payButton = findViewById(R.id.payButton);
        minAmountText = findViewById(R.id.minAmount);
        upiIdInput = findViewById(R.id.upiIdInput);
        vpaStatusText = findViewById(R.id.vpaStatus);
        vpaNameText = findViewById(R.id.vpaName);
        maxAmountText = findViewById(R.id.maxAmount);

        // The button stays disabled until onValidateVPAClick gets a status 1 reply for the current
        // text.
        payButton.setEnabled(false);
        ViewUtils.applyClickEffect(payButton, vpaStatusText);

        Intent intent = getIntent();
        if(intent.hasExtra("Amount")){
            // A passed Amount only pre-fills the field; onPayAmountClick still checks it against
            // the limits.
            String amount = intent.getStringExtra("Amount");
            amountInput.setText(amount);
        }
        requestType = REQUEST_FETCH_LIMITS;
        HashMap<String, String> params = new HashMap<>();
        params.put("payment_mode", AppUtils.encryptAes(String.valueOf(5)));
        ViewResourceHelper fetchLimits = new ViewResourceHelper(this,this, ApiUrls.paymentLimits, params,this, Boolean.TRUE);
        fetchLimits.enqueueRequest();

        // A changed UPI id has to be validated again before paying
        upiIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The shown account name is also cleared, so a name never stays next to an id it
                // was not validated for.
                payButton.setEnabled(false);
                vpaNameText.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * An empty or blank id gets an inline error and sends nothing. Otherwise the trimmed id is
     * sent encrypted for validation.
     */
    public void onValidateVPAClick(View view){
        if(upiIdInput.getText().toString().trim().equals("")) {
            upiIdInput.setError(getResources().getString(R.string.invalid_vpa));
            upiIdInput.requestFocus();
        }else {
            requestType = REQUEST_VALIDATE_VPA;
            HashMap<String, String> params = new HashMap<>();
            params.put("upi", AppUtils.encryptAes(upiIdInput.getText().toString().trim()));
            ViewResourceHelper add = new ViewResourceHelper(this,this, ApiUrls.hdfcValidateVpa, params,this, Boolean.TRUE);
            add.enqueueRequest();
        }
    }

    @Override
    public final void onChecked(String response, boolean status) {
        // Responses with status true are ignored.
        if (!status) {
            if (requestType.compareTo(REQUEST_FETCH_LIMITS) == 0) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("1")) {
                        JSONObject jsonObject = obj.getJSONObject("data");
                        BigDecimal min, max;
                        try{
                            min = new BigDecimal(jsonObject.getString("min_amount"));
                        }catch (Exception e){
                            min = BigDecimal.ZERO;
                        }
                        try{
                            max = new BigDecimal(jsonObject.getString("max_amount"));
                        }catch (Exception e){
                            max = BigDecimal.ZERO;
                        }
                        // "250.50" becomes "250.5", and zero, including a missing or unparseable
                        // value, becomes "0".
                        minAmount = (min.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : min.stripTrailingZeros()).toPlainString();
                        maxAmount = (max.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : max.stripTrailingZeros()).toPlainString();
                    } else {
                        Toast.makeText(this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These lines run even when the response failed, so the labels may show empty
                // limits.
                minAmountText.setText(getResources().getString(R.string.min_amount, minAmount));
                maxAmountText.setText(getResources().getString(R.string.max_amount, maxAmount));
            } else if (requestType.compareTo(REQUEST_PAY) == 0) {
                try {
                    JSONObject main = new JSONObject(response);
                    if (main.getString("status").equals("1")) {
                        // The app object supplies the name, the logo file and the package of the
                        // payment app shown on the countdown screen.
                        JSONObject obj = main.getJSONObject("app");
                        String app = obj.getString("app"), logo = obj.getString("img"), packageName = obj.getString("package");
                        Intent intent = new Intent(HDFCCollectPay.this, PaymentCountdown.class);
                        intent.putExtra("Amount", amountInput.getText().toString().trim());
                        intent.putExtra("UPIID", upiIdInput.getText().toString().trim());
                        intent.putExtra("app", app);
                        intent.putExtra("img", logo);
                        intent.putExtra("package", packageName);
                        startActivity(intent);
                        // Finishing here keeps back navigation from the countdown from returning
                        // to this form.
                        finish();
                    } else {
                        // Any status other than 1 shows the fixed request_not_accepted message
                        // rather than the server's text.
                        AppUtils.showStatusToast(HDFCCollectPay.this, 3, getResources().getString(R.string.request_not_accepted));
                    }
                } catch (JSONException e) {
                    // Only JSON errors are caught here, while the other two branches catch every
                    // Exception.
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(REQUEST_VALIDATE_VPA) == 0) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("1")) {
                        String name = obj.getString("name");
                        vpaNameText.setText(name);
                        // Only this success case enables the pay button.
                        payButton.setEnabled(true);
                    } else {
                        String message = obj.getString("message");
                        AppUtils.showStatusToast(this, 3, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks run in order: a non-blank UPI id, a positive amount, an amount not below minAmount
     * and an amount not above maxAmount. The first failure sets an error and stops. Unparseable
     * text counts as 0.0, so before the limits load every positive amount exceeds the 0.0 maximum.
     * With limits "1" and "2000", an amount of 2500 fails the last check.
     */
    public void onPayAmountClick(View view) {
        String min = minAmount, max = maxAmount;
        String amountStr = amountInput.getText().toString().trim();
        Double amount, minimumAmount, maximumAmount;
        try {
            amount = Double.parseDouble(amountStr);
        } catch (Exception e) {
            amount = 0.0;
        }
        try {
            minimumAmount = Double.parseDouble(min);
        } catch (Exception e) {
            minimumAmount = 0.0;
        }
        try {
            maximumAmount = Double.parseDouble(max);
        } catch (Exception e) {
            maximumAmount = 0.0;
        }
        Boolean valid = true;
        if (upiIdInput.getText().toString().trim().equals("")){
            valid = false;
            upiIdInput.setError(getResources().getString(R.string.invalid_vpa));
            upiIdInput.requestFocus();
        } else if (amount.compareTo(0.0) <= 0) {
            valid = false;
            amountInput.setError(getResources().getString(R.string.invalid_amount));
            amountInput.requestFocus();
        } else if (amount.compareTo(minimumAmount) < 0) {
            valid = false;
            amountInput.setError(getResources().getString(R.string.min_amount, minAmount));
            amountInput.requestFocus();
        } else if (amount.compareTo(maximumAmount) > 0) {
            valid = false;
            amountInput.setError(getResources().getString(R.string.max_amount, maxAmount));
            amountInput.requestFocus();
        }

        if (valid) {
            requestType = REQUEST_PAY;
            HashMap<String, String> params = new HashMap<>();
            // The id and the amount are sent as trimmed text, each encrypted separately.
            params.put("upi", AppUtils.encryptAes(upiIdInput.getText().toString().trim()));
            params.put("amount", AppUtils.encryptAes(amountInput.getText().toString().trim()));
            ViewResourceHelper pay = new ViewResourceHelper(this,this, ApiUrls.hdfcCollectPay,  params,this, Boolean.TRUE);
            pay.enqueueRequest();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
