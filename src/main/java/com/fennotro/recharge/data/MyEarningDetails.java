package com.fennotro.recharge.data;

import app.model.ApiUrls;
import app.model.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one earning record that is passed entirely through intent extras. Nothing is loaded apart
 * from the operator image.
 */
public class MyEarningDetails extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558493);
        getSupportActionBar().setTitle(2132017768);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        ImageView imgOperator        = findViewById(2131362320);
        TextView txtNumber           = findViewById(2131362867);
        TextView txtOperatorName     = findViewById(2131362869);
        TextView txtEarning          = findViewById(2131362809);
        TextView txtRechargeAmount   = findViewById(2131362772);
        TextView txtTransactionID    = findViewById(2131362946);
        TextView txtTransactionDate  = findViewById(2131362826);
        TextView labelAmount         = findViewById(2131362811);
        TextView txtOperator         = findViewById(2131362872);
        TextView txtServiceType      = findViewById(2131362926);
        TextView txtTxID             = findViewById(2131363041);
        TextView txtAmount           = findViewById(2131362977);
        TextView txtEarn             = findViewById(2131362988);
        TextView txtCustomerName     = findViewById(2131362819);

        labelAmount.setText(getResources().getString(2132017349) + ": ");

        Intent intent  = getIntent();
        // All ten extras must be present. If any one is missing, the views keep their layout
        // defaults and only the amount label is set.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("RechargeAmount") && intent.hasExtra("OperatorID") && intent.hasExtra("TransactionID") && intent.hasExtra("Commission") && intent.hasExtra("OperatorName") && intent.hasExtra("ServiceType") && intent.hasExtra("TransactionDate") && intent.hasExtra("CustomerName") && intent.hasExtra("OperatorImage")) {
            AppUtils.loadImageInto(MyEarningDetails.this, imgOperator, ApiUrls.imageBaseUrl + intent.getStringExtra("OperatorImage"));
            txtNumber.setText(intent.getStringExtra("MobileNumber"));
            txtOperatorName.setText(intent.getStringExtra("OperatorName"));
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

            // The operator name text is shown only when no image name was sent.
            if (intent.getStringExtra("OperatorImage").equals("")) {
                txtOperatorName.setVisibility(View.VISIBLE);
            } else {
                txtOperatorName.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back and finishes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
