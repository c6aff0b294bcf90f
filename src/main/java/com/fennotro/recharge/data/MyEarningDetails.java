/*
 * Shows one earning record passed in through intent extras: operator logo, number, operator and
 * customer names, service type, transaction id and date, and the recharge amount with the
 * commission earned. The views are filled only when all ten expected extras are present; otherwise
 * the layout keeps its defaults. Amounts are shown with a leading rupee sign, and the operator
 * name beside the logo appears only when no logo name was sent.
 */
package com.fennotro.recharge.data;

import com.fennotro.recharge.R;

import app.model.ApiUrls;
import app.model.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MyEarningDetails extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earning_details);
        getSupportActionBar().setTitle(R.string.recharge);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        ImageView imgOperator        = findViewById(R.id.iv_operator);
        TextView txtNumber           = findViewById(R.id.txt_number);
        TextView txtOperatorName     = findViewById(R.id.txt_operator);
        TextView txtEarning          = findViewById(R.id.txt_earning);
        TextView txtRechargeAmount   = findViewById(R.id.txt_amount);
        TextView txtTransactionID    = findViewById(R.id.txt_transaction_id);
        TextView txtTransactionDate  = findViewById(R.id.txt_transaction_date);
        TextView labelAmount         = findViewById(R.id.lbl_commission);
        TextView txtOperator         = findViewById(R.id.txt_operator_name);
        TextView txtServiceType      = findViewById(R.id.txt_service_type);
        TextView txtTxID             = findViewById(R.id.txt_tx_id);
        TextView txtAmount           = findViewById(R.id.txt_detail_amount);
        TextView txtEarn             = findViewById(R.id.txt_earn);
        TextView txtCustomerName     = findViewById(R.id.txt_customer_name);

        // The label shows the localized commission text followed by ": ".
        labelAmount.setText(getResources().getString(R.string.commission_label) + ": ");

        Intent intent  = getIntent();
        // If any one of the ten extras is missing, none of the views below is set, not even those
        // whose extras did arrive.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("RechargeAmount") && intent.hasExtra("OperatorID") && intent.hasExtra("TransactionID") && intent.hasExtra("Commission") && intent.hasExtra("OperatorName") && intent.hasExtra("ServiceType") && intent.hasExtra("TransactionDate") && intent.hasExtra("CustomerName") && intent.hasExtra("OperatorImage")) {
            // The logo URL is ApiUrls.imageBaseUrl with the OperatorImage value appended; for
            // example, a value of op.png is loaded from the base URL followed by op.png.
            AppUtils.loadImageInto(MyEarningDetails.this, imgOperator, ApiUrls.imageBaseUrl + intent.getStringExtra("OperatorImage"));
            txtNumber.setText(intent.getStringExtra("MobileNumber"));
            txtOperatorName.setText(intent.getStringExtra("OperatorName"));
            // Amount and commission extras are shown as sent, with the rupee sign in front; for
            // example, RechargeAmount 199 displays as the rupee sign followed by 199.
            txtRechargeAmount.setText("\u20B9" + intent.getStringExtra("RechargeAmount"));
            txtTransactionID.setText("Tx. ID. " + intent.getStringExtra("TransactionID"));
            txtTransactionDate.setText(intent.getStringExtra("TransactionDate"));
            txtOperator.setText(intent.getStringExtra("OperatorName"));
            txtServiceType.setText(intent.getStringExtra("ServiceType"));
            txtTxID.setText(intent.getStringExtra("TransactionID"));
            txtAmount.setText("\u20B9" + intent.getStringExtra("RechargeAmount"));
            txtEarn.setText("\u20B9" + intent.getStringExtra("Commission"));
            txtCustomerName.setText(intent.getStringExtra("CustomerName"));
            txtEarning.setText("\u20B9" + intent.getStringExtra("Commission"));

            // An empty OperatorImage means there is no logo, so the text name takes its place;
            // when a logo is present the text name is hidden.
            if (intent.getStringExtra("OperatorImage").equals("")) {
                txtOperatorName.setVisibility(View.VISIBLE);
            } else {
                txtOperatorName.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
