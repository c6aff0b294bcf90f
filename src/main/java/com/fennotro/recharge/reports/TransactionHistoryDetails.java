/*
 * Shows one recharge transaction passed in through the intent and offers actions on it. onCreate
 * copies fields of the serialized ProfileRecord into the text views and turns its status code into
 * a coloured label. The same record, and the transactionId field copied from it, later feed the
 * dispute, receipt and share actions. A support call runs in steps: onSupportCallClick checks or
 * requests CALL_PHONE, an existing or new grant sends a request to the support URL, and onChecked
 * dials the first number in the reply.
 */
package com.fennotro.recharge.reports;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.model.AppUtils;
import app.util.StatusCodes;

import app.model.ApiUrls;
import app.model.ProfileRecord;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotro.recharge.R;
import com.fennotro.recharge.RechargeReceipt;
import com.fennotro.recharge.others.Dispute;

import base.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ToggleListener, so replies to the support request started here come back to
 * onChecked.
 */
public class TransactionHistoryDetails extends BaseActivity implements ToggleListener {

    public TextView dateText, numberText, amountText, operatorNameText,
            statusText, transactionIdText, operatorRefText, remarkText;
    public ImageView operatorImage;
    public LinearLayout firstRowLayout, secondRowLayout, thirdRowLayout, disputeLayout;
    /**
     * Set only when both intent extras are present; it is what onViewReceiptClick hands on to
     * RechargeReceipt.
     */
    public ProfileRecord transaction;
    /**
     * Starts empty, so a dispute or share made without a loaded record carries an empty ID.
     */
    public String transactionId = "";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_transaction_view);

        getSupportActionBar().setTitle(R.string.transaction_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        getSupportActionBar().show();

        dateText                = findViewById(R.id.dateText);
        numberText              = findViewById(R.id.numberText);
        amountText              = findViewById(R.id.amountText);
        operatorNameText        = findViewById(R.id.operatorNameText);
        statusText              = findViewById(R.id.statusText);
        transactionIdText       = findViewById(R.id.transactionIdText);
        operatorRefText         = findViewById(R.id.operatorRefText);
        remarkText              = findViewById(R.id.remarkText);
        firstRowLayout          = findViewById(R.id.firstRowLayout);
        secondRowLayout         = findViewById(R.id.secondRowLayout);
        thirdRowLayout          = findViewById(R.id.thirdRowLayout);
        operatorImage           = findViewById(R.id.operatorImage);
        disputeLayout           = findViewById(R.id.disputeLayout);

        Intent intent = getIntent();
        // Both extras must exist; if either is missing, none of the views are filled and the
        // layout's own texts remain.
        if (intent.hasExtra("Transaction")
                && intent.hasExtra("isReportView")) {
            transaction = (ProfileRecord) intent.getSerializableExtra("Transaction");

            // The dispute row is hidden only when isReportView is true; false keeps it shown.
            if (intent.getBooleanExtra("isReportView", false)){
                disputeLayout.setVisibility(View.GONE);
            }
            transactionId = transaction.city;

            numberText.setText(transaction.dob);
            amountText.setText(transaction.address);
            // The view gets a "Tx. ID " prefix, while transactionId keeps the bare value for
            // dispute and share.
            transactionIdText.setText("Tx. ID " + transaction.city);
            statusText.setText(transaction.state);
            operatorNameText.setText(transaction.name);
            // The photo path is appended to ApiUrls.imageBaseUrl to form the address that is
            // loaded.
            AppUtils.loadImageInto(this, operatorImage, ApiUrls.imageBaseUrl + transaction.photo);

            // The code in gender is tested against 1 to 5 in order, and the first match sets both
            // the text and the colour of dateText; for example, code 3 gives the pending text in
            // dark orange. A code matching none leaves dateText as the layout set it.
            if (StatusCodes.matchesCode(1, transaction.gender)) {
                dateText.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                dateText.setText(R.string.status_success);
            } else if (StatusCodes.matchesCode(2, transaction.gender)) {
                dateText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                dateText.setText(R.string.status_failed);
            } else if (StatusCodes.matchesCode(3, transaction.gender)) {
                dateText.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                dateText.setText(R.string.status_pending);
            } else if (StatusCodes.matchesCode(4, transaction.gender)) {
                dateText.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                dateText.setText(R.string.status_process);
            } else if (StatusCodes.matchesCode(5, transaction.gender)) {
                dateText.setTextColor(getResources().getColor(R.color.colorPrimary));
                dateText.setText(R.string.status_refund);
            }
            operatorRefText.setText(transaction.pincode);
            remarkText.setText(transaction.phone);
        }
        // Runs whether or not a transaction was loaded.
        ViewUtils.applyClickEffect(firstRowLayout, secondRowLayout, thirdRowLayout);
    }

    public void onDisputeClick(View view) {
        Intent dispute = new Intent(TransactionHistoryDetails.this, Dispute.class);
        // The bare ID goes under the TransactionID key; it is empty if no record was loaded.
        dispute.putExtra("TransactionID", transactionId);
        startActivity(dispute);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 6479 is the request code used for the call permission
        switch (requestCode) {
            case 6479:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as a denial. On a grant, the same support request as in
                // onSupportCallClick is sent, and its reply reaches onChecked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new ViewResourceHelper(TransactionHistoryDetails.this, TransactionHistoryDetails.this, ApiUrls.supportUrl, new HashMap<String, String>(), TransactionHistoryDetails.this, true).enqueueRequest();
                } else {
                    AppUtils.showStatusToast(TransactionHistoryDetails.this, 4, getResources().getString(R.string.permission_denied));
                }
                break;
        }
    }

    // Dials the first customer support number from the response
    @Override
    public final void onChecked(String response, boolean status) {
        // Only a false status leads to dialling. The reply must be a JSON object with a
        // customer_support string; invalid JSON or a missing key prints the JSONException and
        // nothing is dialled.
        if (!status) {
            try {
                JSONObject responseObj = new JSONObject(response);
                String support = responseObj.getString("customer_support");
                // When several numbers are listed, only the first is kept and trimmed: "111, 222"
                // becomes "111", which is then dialled as tel:+91111.
                if (support.contains(",")) support = support.split(",")[0].trim();
                // ACTION_CALL places the call directly and depends on the CALL_PHONE grant that
                // onSupportCallClick obtains first.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:+91" + support));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onSupportCallClick(View view) {
        // Without CALL_PHONE, the permission is requested with code 6479 in both branches, and the
        // support request waits for onRequestPermissionsResult. With the permission already
        // granted, the request is sent at once.
        if (ContextCompat.checkSelfPermission(TransactionHistoryDetails.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(TransactionHistoryDetails.this, Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(TransactionHistoryDetails.this, new String[]{Manifest.permission.CALL_PHONE}, 6479);
            } else {
                ActivityCompat.requestPermissions(TransactionHistoryDetails.this, new String[]{Manifest.permission.CALL_PHONE}, 6479);
            }
        } else {
            new ViewResourceHelper(TransactionHistoryDetails.this, TransactionHistoryDetails.this, ApiUrls.supportUrl, new HashMap<String, String>(), TransactionHistoryDetails.this, true).enqueueRequest();
        }
    }

    public void onShareClick(View view) {
        // Built from what the views currently show. The status line therefore takes dateText,
        // where onCreate writes the status label, and the amount gets the rs_symbol string in
        // front. Each view value is trimmed, while the transaction ID comes from the field.
        String shareText = "Number: " + numberText.getText().toString().trim() + "\n"
                + operatorNameText.getText().toString().trim() + "\n"
                + "Status: " + dateText.getText().toString().trim() + "\n"
                + "Amount: " + getResources().getString(R.string.rs_symbol)
                + amountText.getText().toString().trim() + "\n"
                + "Tx. ID.: " + transactionId + "\n"
                + "Op. Ref.: " + operatorRefText.getText().toString().trim();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The chooser, titled with share_via, lets the user pick the target app on each share.
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_via)));
    }

    public void onViewReceiptClick(View view) {
        Intent receipt = new Intent(this, RechargeReceipt.class);
        // Sends the record under the same Transaction key that onCreate reads.
        receipt.putExtra("Transaction", transaction);
        startActivity(receipt);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like Back; super's result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
