/*
 * Shows a bill-payment help screen with a fixed message from string resources and two options. The
 * two option layouts are bound to BillPaymentHelpListener with indices 0 and 1, and that listener
 * decides what each option does. The title comes from the bill_payment string, and Up navigation
 * acts like Back.
 */
package com.fennotro.recharge.others;

import app.model.ViewUtils;

import app.data.BillPaymentHelpListener;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.recharge.R;

public class HelpBillPayment extends AppCompatActivity {

    public FrameLayout firstOptionLayout, secondOptionLayout;
    public TextView messageView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_bill_payment);

        getSupportActionBar().setTitle(R.string.bill_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().show();

        firstOptionLayout = findViewById(R.id.firstOptionLayout);
        secondOptionLayout = findViewById(R.id.secondOptionLayout);
        messageView = findViewById(R.id.messageView);

        firstOptionLayout.setOnClickListener(new BillPaymentHelpListener(this, 0));
        secondOptionLayout.setOnClickListener(new BillPaymentHelpListener(this, 1));

        // The message is set from code using the bill_payment_help_msg resource rather than from
        // the layout.
        String strName = getResources().getString(R.string.bill_payment_help_msg);
        messageView.setText(strName);

        ViewUtils.applyClickEffect(firstOptionLayout, secondOptionLayout);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
