/*
 * Shows one fund request's details from values passed in the launching Intent, without any network
 * call. All ten extras must be present, or every field keeps its layout default. The Status extra
 * picks the status label, its color and whether the process date row is shown.
 */
package com.fennotro.recharge.reports;

import app.util.StatusCodes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

public class FundRequestDetails extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_request_details);

        getSupportActionBar().setTitle(R.string.fund_request_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0F);
        getSupportActionBar().show();

        TextView amount = findViewById(R.id.amount);
        TextView transactionNo = findViewById(R.id.transactionNo);
        TextView fromBank = findViewById(R.id.fromBank);
        TextView toBank = findViewById(R.id.toBank);
        TextView statusText = findViewById(R.id.statusText);
        TextView requestDate = findViewById(R.id.requestDate);
        TextView paymentMode = findViewById(R.id.paymentMode);
        TextView paymentDate = findViewById(R.id.paymentDate);
        TextView processDate = findViewById(R.id.processDate);
        RelativeLayout processDateBox = findViewById(R.id.processDateBox);
        TextView remarkText = findViewById(R.id.remarkText);
        TextView labelFromBank = findViewById(R.id.labelFromBank);
        TextView labelToBank = findViewById(R.id.labelToBank);
        TextView labelProcessDate = findViewById(R.id.labelProcessDate);
        TextView labelRemark = findViewById(R.id.labelRemark);
        View separator = findViewById(R.id.separator);

        Intent intent = getIntent();
        // The ten keys are checked together; one missing key skips every setText below, not just
        // the one for its own field.
        if (intent.hasExtra("TransactionNumber") && intent.hasExtra("Amount") &&
                intent.hasExtra("FromBank") && intent.hasExtra("ToBank") &&
                intent.hasExtra("Status") && intent.hasExtra("RequestDate") &&
                intent.hasExtra("PaymentMode") && intent.hasExtra("ProcessDate") &&
                intent.hasExtra("Remark") && intent.hasExtra("PaymentDate")) {

            String date;

            // Puts the rupee sign before the amount, so an Amount of 1500 reads ₹1500.
            amount.setText("\u20b9" + intent.getStringExtra("Amount"));
            transactionNo.setText("Tx. No. " + intent.getStringExtra("TransactionNumber"));
            fromBank.setText(intent.getStringExtra("FromBank"));
            toBank.setText(intent.getStringExtra("ToBank"));
            requestDate.setText(intent.getStringExtra("RequestDate"));
            paymentMode.setText(intent.getStringExtra("PaymentMode"));
            paymentDate.setText(intent.getStringExtra("PaymentDate"));
            remarkText.setText(intent.getStringExtra("Remark"));

            // Labels are built from string resources with a colon appended.
            labelFromBank.setText(getResources().getString(R.string.from_bank) + ":");
            labelToBank.setText(getResources().getString(R.string.to_bank) + ":");
            labelRemark.setText(getResources().getString(R.string.remark) + ":");

            // Used only by the approved and rejected branches; the pending and cancelled branches
            // hide the row that would show it.
            date = intent.getStringExtra("ProcessDate");

            // Codes are tried in the order 2, 3, 1, 4: approved and rejected show the process date
            // under a matching label, while pending and cancelled hide its box and the separator.
            // A status matching none of them leaves the status text, its color and the process
            // date row as the layout set them.
            if (StatusCodes.matchesCode(2, intent.getStringExtra("Status"))) {
                statusText.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                statusText.setText(R.string.approved);
                labelProcessDate.setText(getResources().getString(R.string.approved_date) + ":");
                processDate.setText(date);
            } else if (StatusCodes.matchesCode(3, intent.getStringExtra("Status"))) {
                statusText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                statusText.setText(R.string.rejected);
                labelProcessDate.setText(getResources().getString(R.string.rejected_date) + ":");
                processDate.setText(date);
            } else if (StatusCodes.matchesCode(1, intent.getStringExtra("Status"))) {
                statusText.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                statusText.setText(R.string.pending);
                processDateBox.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            } else if (StatusCodes.matchesCode(4, intent.getStringExtra("Status"))) {
                statusText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                statusText.setText(R.string.cancelled);
                processDateBox.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation runs the same back handling as the system back button before returning the
        // superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
