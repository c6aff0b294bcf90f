/*
 * Shows one money-transfer transaction that arrives as a JSON string extra, filling a fixed set of
 * text views in onCreate and colouring the status. The two buttons then work only from what those
 * views display. The dispute screen gets the request-ID view's text, and the receipt screen gets
 * the text of most views. Formatting applied here (two-decimal amount, status label, reformatted
 * date) is therefore what later screens see. Nothing is filled unless the "Transaction" extra
 * exists.
 */
package com.fennotro.recharge.banking.dmt.pay2new;

import app.util.FieldUtils;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.fennotro.recharge.R;
import com.fennotro.recharge.others.Dispute;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Pay2NewDMTTransactionHistoryDetails extends AppCompatActivity {

    /**
     * Filled once in onCreate. The click handlers read their current text back, so any view left
     * unset passes its layout text on to the dispute and receipt screens.
     */
    public TextView
            amountText, statusText, operatorName, senderName, bankName,
            accountNumber, txnIdText, dateText, beneficiaryName, ifscCode,
            referenceNumber, requestId, charges, amountValue, messageText;

    public AppCompatButton receiptButton, disputeButton;
    public ImageView operatorIcon;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmt_transaction_history_details);

        getSupportActionBar().setTitle(R.string.dmt_transaction_history_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        amountText = findViewById(R.id.amountText);
        statusText = findViewById(R.id.statusText);
        operatorIcon = findViewById(R.id.operatorIcon);
        operatorName = findViewById(R.id.operatorName);
        senderName = findViewById(R.id.senderName);
        bankName = findViewById(R.id.bankName);
        accountNumber = findViewById(R.id.accountNumber);
        txnIdText = findViewById(R.id.txnIdText);
        dateText = findViewById(R.id.dateText);
        beneficiaryName = findViewById(R.id.beneficiaryName);
        ifscCode = findViewById(R.id.ifscCode);
        referenceNumber = findViewById(R.id.referenceNumber);
        requestId = findViewById(R.id.requestId);
        charges = findViewById(R.id.charges);
        amountValue = findViewById(R.id.amountValue);
        messageText = findViewById(R.id.messageText);

        receiptButton = findViewById(R.id.receiptButton);
        disputeButton = findViewById(R.id.disputeButton);

        Intent intent = getIntent();
        if (intent.hasExtra("Transaction")) {
            try {
                String txnString = intent.getStringExtra("Transaction");
                // Any JSONException from here on jumps to the outer catch, including one from
                // getString on a missing key. Views filled so far keep their values and the rest
                // keep their layout text.
                JSONObject obj = new JSONObject(txnString);

                String amount = obj.getString("amount");
                java.math.BigDecimal amt;
                // A non-numeric amount is shown as zero instead of stopping the screen from
                // filling.
                try { amt = new java.math.BigDecimal(amount); } catch (Exception ignored) { amt = java.math.BigDecimal.ZERO; }
                // Scale 2 with HALF_UP, so "150.5" shows as 150.50 and "10.005" as 10.01.
                amountText.setText(amt.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
                // The same amount without trailing zeros: 150.50 becomes 150.5, and 100.00 prints
                // as 100 through toPlainString. Zero takes its own branch so it always prints as
                // 0, whatever scale it arrived with.
                amountValue.setText((amt.signum() == 0 ? new java.math.BigDecimal(java.math.BigInteger.ZERO, 0) : amt.stripTrailingZeros()).toPlainString());

                String status = obj.getString("status");
                // Status arrives as a numeric string and only 1 to 5 are mapped. Any other value
                // leaves the status view with its layout text and colour, and that text is what
                // the receipt receives.
                if (status.equals(1 + "")) {
                    // Success
                    statusText.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                    statusText.setText(R.string.success);
                } else if (status.equals(2 + "")) {
                    // Fail
                    statusText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    statusText.setText(R.string.fail);
                } else if (status.equals(3 + "")) {
                    // Request
                    statusText.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                    statusText.setText(R.string.request);
                } else if (status.equals(4 + "")) {
                    // Processing
                    statusText.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                    statusText.setText(R.string.processing);
                } else if (status.equals(5 + "")) {
                    // Pending
                    statusText.setTextColor(getResources().getColor(R.color.pending));
                    statusText.setText(R.string.pending);
                }

                // The icon field is a path appended to ApiUrls.baseUrl.
                AppUtils.loadImageInto(this, operatorIcon, ApiUrls.baseUrl + obj.getString("icon"));
                operatorName.setText(obj.getString("operator_name"));
                senderName.setText(obj.getString("sender"));
                // Prefers "name" and falls back to "bank_name", which must then exist or the
                // remaining fields are skipped.
                String bank = obj.has("name") ? obj.getString("name") : obj.getString("bank_name");
                bankName.setText(bank);
                accountNumber.setText(obj.getString("account_number"));
                // The header shows txn_id with a prefix, while requestId below gets the bare value
                // that the dispute and receipt handlers read.
                txnIdText.setText("Tx. ID " + obj.getString("txn_id"));

                // Starts at the current time, so an unparseable created_at shows as now instead of
                // failing.
                Date returnValue = new Date();
                try { returnValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(obj.getString("created_at")); }
                catch (ParseException e) { e.printStackTrace(); }
                // Reorders to day/month/year with a 12-hour clock, so 18:05:09 becomes 06:05:09
                // with the afternoon marker.
                String txnDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(returnValue);
                dateText.setText(txnDate);

                // getString turns a JSON null into the text "null". These checks keep that text
                // off screen and leave the view's layout text in place.
                String bene = obj.getString("bene_name");
                if (!bene.equals("null")) beneficiaryName.setText(bene);
                String ifsc = obj.getString("ifsc");
                if (!ifsc.equals("null")) ifscCode.setText(ifsc);
                String ref = obj.getString("ref_no");
                if (!ref.equals("null")) referenceNumber.setText(ref);
                String txnId = obj.getString("txn_id");
                // If txn_id is null, requestId keeps its layout text, and that is what a dispute
                // is raised with.
                if (!txnId.equals("null")) requestId.setText(txnId);
                java.math.BigDecimal ccf;
                // Charges follow the amount rules: unparseable becomes zero, trailing zeros are
                // dropped and zero prints as 0.
                try { ccf = new java.math.BigDecimal(obj.getString("charges")); } catch (Exception ignored) { ccf = java.math.BigDecimal.ZERO; }
                charges.setText((ccf.signum() == 0 ? new java.math.BigDecimal(java.math.BigInteger.ZERO, 0) : ccf.stripTrailingZeros()).toPlainString());
                messageText.setText(obj.getString("message"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ViewUtils.applyClickEffect(disputeButton, receiptButton);
    }

    public void onRaiseDisputeClick(View view) {
        Intent intent = new Intent(this, Dispute.class);
        // Sends the displayed request ID, so it only matches the transaction when txn_id was
        // present and not null.
        intent.putExtra("TransactionID", requestId.getText().toString().trim());
        intent.putExtra("isDMT", true);
        startActivity(intent);
    }

    public void onViewReceiptClick(View view) {
        // Builds the receipt from displayed text rather than the JSON. Amount therefore carries
        // the two-decimal form, Status the resource label and Title the operator name.
        Intent intent = new Intent(this, Pay2NewDMTReceipt.class);
        FieldUtils.putTextExtra(beneficiaryName, intent, "BeneficiaryName");
        FieldUtils.putTextExtra(accountNumber, intent, "AccountNumber");
        FieldUtils.putTextExtra(bankName, intent, "Bank");
        FieldUtils.putTextExtra(ifscCode, intent, "IFSCode");
        FieldUtils.putTextExtra(amountText, intent, "Amount");
        FieldUtils.putTextExtra(referenceNumber, intent, "ReferenceNumber");
        FieldUtils.putTextExtra(requestId, intent, "RequestID");
        FieldUtils.putTextExtra(messageText, intent, "Message");
        FieldUtils.putTextExtra(charges, intent, "CCF");
        FieldUtils.putTextExtra(statusText, intent, "Status");
        FieldUtils.putTextExtra(operatorName, intent, "Title");
        // The date goes in directly as trimmed text, in the day/month/year 12-hour form set in
        // onCreate.
        intent.putExtra("TxnDate", dateText.getText().toString().trim());
        startActivity(intent);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up behaves like back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
