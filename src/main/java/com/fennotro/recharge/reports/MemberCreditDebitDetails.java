package com.fennotro.recharge.reports;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennotro.recharge.R;

import h.i;

import java.util.HashMap;

/**
 * Shows one credit or debit row. It arrives as a HashMap extra named Details, with keys written by
 * MemberCreditDebit.onChecked.
 */
public class MemberCreditDebitDetails extends i {

    public TextView memberId, remark, name, amount, date, status;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_credit_debit_details);

        q().u(R.string.member_credit_debit);
        q().n(true);
        q().p(0.0f);
        q().s();

        memberId = findViewById(R.id.memberId);
        remark = findViewById(R.id.remark);
        name = findViewById(R.id.name);
        amount = findViewById(R.id.amount);
        date = findViewById(R.id.date);
        status = findViewById(R.id.status);

        Intent intent = getIntent();
        // Without the extra, every field keeps its layout default.
        if (intent.hasExtra("Details")) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> hashMap = (HashMap<String, String>) intent.getSerializableExtra("Details");
            name.setText(hashMap.get("member_name"));
            date.setText(hashMap.get("date"));
            // The amount is already a trimmed plain string such as "150.5". Only the currency
            // symbol is added here.
            amount.setText(getResources().getString(R.string.ruppes_symbol) + hashMap.get("amount"));
            // Only status "1" counts as success. Any other value, including "0", shows as failed.
            if (hashMap.get("status").equals("1")) {
                status.setText(R.string.success);
                status.setTextColor(B.i.getColor(this, android.R.color.holo_green_dark));
            } else {
                status.setText(R.string.failed);
                status.setTextColor(B.i.getColor(this, android.R.color.holo_red_dark));
            }
            memberId.setText(hashMap.get("member_id"));
            remark.setText(hashMap.get("remark"));
        }
    }

    @Override
    public final boolean s() {
        onBackPressed();
        return super.s();
    }
}
