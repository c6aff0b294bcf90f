/*
 * Takes an amount, checks it against server-side limits and opens the payment URI that the server
 * returns in an app chooser. onCreate requests the allowed range for payment mode 3. onChecked,
 * the ToggleListener callback for every request, uses requestType to tell the limits response from
 * the pay response. onPayAmountClick validates the typed amount and posts it, and a successful
 * reply's URI is started with request code 0. onActivityResult then hands the returned text to
 * checkPaymentStatus, which closes the screen when the reported status is success or submitted.
 */
package com.fennotro.recharge.payment_gateway.hdfc_bank;

import app.network.ViewResourceHelper;

import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.ViewUtils;
import app.model.AppUtils;

import android.content.Intent;
import android.net.Uri;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AddMoneyHDFC extends AppCompatActivity implements ToggleListener {

    public EditText amountInput;
    public Button payButton;
    public TextView minAmountText, maxAmountText;

    /**
     * Limits are held as plain decimal strings such as "100" or "5000" and stay empty until a
     * limits response is parsed.
     */
    public String minAmount = "", maxAmount = "";

    /**
     * Records which request was sent last so onChecked can parse its response; it is set before
     * each enqueueRequest.
     */
    public Integer requestType = 0;
    public final Integer REQUEST_FETCH_LIMITS = 1;
    public final Integer REQUEST_PAY = 2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_hdfc);

        getSupportActionBar().setTitle(R.string.add_money);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountInput = findViewById(R.id.amountInput);
        payButton = findViewById(R.id.payButton);
        minAmountText = findViewById(R.id.minAmount);
        maxAmountText = findViewById(R.id.maxAmount);

        requestType = REQUEST_FETCH_LIMITS;
        HashMap<String, String> params = new HashMap<>();
        params.put("payment_mode", AppUtils.encryptAes(String.valueOf(3)));
        // The payment mode, like every parameter in this class, is sent through
        // AppUtils.encryptAes.
        ViewResourceHelper fetchLimits = new ViewResourceHelper(this,this, ApiUrls.paymentLimits, params,this, Boolean.TRUE);
        fetchLimits.enqueueRequest();

        ViewUtils.applyClickEffect(payButton);
    }

    @Override
    public final void onChecked(String response, boolean status) {
        // Responses are handled only when status is false; otherwise nothing is done.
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
                            // A missing or non-numeric min_amount falls back to zero, and
                            // max_amount is treated the same way below.
                            min = BigDecimal.ZERO;
                        }
                        try{
                            max = new BigDecimal(jsonObject.getString("max_amount"));
                        }catch (Exception e){
                            max = BigDecimal.ZERO;
                        }
                        // Trailing zeros are stripped and the plain form avoids exponent notation,
                        // so "1000.00" becomes 1E+3 and prints as "1000". A zero value is rebuilt
                        // with scale 0 so it prints as "0", not "0.00".
                        minAmount = (min.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : min.stripTrailingZeros()).toPlainString();
                        maxAmount = (max.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : max.stripTrailingZeros()).toPlainString();
                    } else {
                        Toast.makeText(this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The labels are refreshed even after an error status or a parse failure, showing
                // whatever the limit strings last held, which is empty at first.
                minAmountText.setText(getResources().getString(R.string.min_amount, minAmount));
                maxAmountText.setText(getResources().getString(R.string.max_amount, maxAmount));
            } else if (requestType.compareTo(REQUEST_PAY) == 0) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("status").equals("1")) {
                        // The string field is parsed as a URI and offered to any app that can view
                        // it.
                        String data = obj.getString("string");
                        Uri uri = Uri.parse(data);
                        Intent paymentIntent = new Intent();
                        paymentIntent.setAction(Intent.ACTION_VIEW);
                        paymentIntent.setData(uri);
                        Intent chooser = Intent.createChooser(paymentIntent, getResources().getString(R.string.pay_with));
                        // When no installed app handles the URI, a no_upi_app toast is shown and
                        // no activity is started.
                        if (chooser.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(chooser, 0);
                        } else {
                            AppUtils.showStatusToast(this, 4, getResources().getString(R.string.no_upi_app));
                        }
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

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 matches the chooser started in onChecked, and result code 11 is accepted
        // alongside RESULT_OK.
        if (requestCode == 0) {
            if ((RESULT_OK == resultCode) || (resultCode == 11)) {
                if (data != null) {
                    String response =  data.getStringExtra("response");
                    ArrayList<String> dataList = new ArrayList<>();
                    dataList.add(response);
                    checkPaymentStatus(dataList);
                } else {
                    ArrayList<String> dataList = new ArrayList<>();
                    // With no returned data, "nothing" is passed instead. It holds no key=value
                    // pair, so the screen stays open.
                    dataList.add("nothing");
                    checkPaymentStatus(dataList);
                }
            }
        }
    }

    /**
     * Reads the first list entry as &-separated key=value pairs and keeps the lower-cased value of
     * the last key matching status in any letter case. For "txnId=A1&Status=SUCCESS&code=00" the
     * result is "success" and the activity finishes. A null entry becomes "discard", and pairs
     * without "=" are skipped, so either case leaves the screen open.
     */
    public final void checkPaymentStatus(ArrayList<String> dataList) {
        String response = dataList.get(0);
        if (response == null) response = "discard";
        String payment_cycle = "";
        String[] arrayOfString = response.split("&");
        for (int i = 0; i < arrayOfString.length; i++) {
            String[] arrayOfString1 = arrayOfString[i].split("=");
            if (arrayOfString1.length >= 2) {
                if (arrayOfString1[0].toLowerCase().equals("Status".toLowerCase())) {
                    payment_cycle = arrayOfString1[1].toLowerCase();
                }
            }
        }
        if (payment_cycle.equals("success") || payment_cycle.equals("submitted")) {
            finish();
        }
    }

    /**
     * Amount or limit text that cannot be parsed counts as 0.0, so before the limits load the
     * maximum is 0.0 and every positive amount fails the maximum check. With limits "10" and
     * "5000", an amount of 5 fails the minimum check and 6000 fails the maximum. Checks stop at
     * the first failure, and only a passing amount is sent.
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
        if (amount.compareTo(0.0) <= 0) {
            valid = false;
            amountInput.setError(getResources().getString(R.string.invalid_amount));
            amountInput.requestFocus();
        } else if (amount.compareTo(minimumAmount) < 0) {
            valid = false;
            amountInput.setError(getResources().getString(R.string.min_amount, min));
            amountInput.requestFocus();
        } else if (amount.compareTo(maximumAmount) > 0) {
            valid = false;
            amountInput.setError(getResources().getString(R.string.max_amount, max));
            amountInput.requestFocus();
        }

        if (valid) {
            requestType = REQUEST_PAY;
            HashMap<String, String> params = new HashMap<>();
            // The trimmed text is sent as typed, not the parsed number, so "0100" goes out
            // unchanged.
            params.put("amount", AppUtils.encryptAes(amountInput.getText().toString().trim()));
            ViewResourceHelper pay = new ViewResourceHelper(this, this, ApiUrls.hdfcAddMoney, params, this, Boolean.TRUE);
            pay.enqueueRequest();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like back, closing this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
