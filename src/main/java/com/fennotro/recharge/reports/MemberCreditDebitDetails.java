/*
 * Displays one record passed as a serializable HashMap of strings under the Details intent extra,
 * using the same keys MemberCreditDebit builds for its report rows. Status "1" shows as success in
 * dark green and any other value as failed in dark red, and the amount is prefixed with the
 * ruppes_symbol string resource. Without the extra the views keep their layout text.
 */
package com.fennotro.recharge.reports;

import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class MemberCreditDebitDetails extends AppCompatActivity {

    public TextView memberId, remark, name, amount, date, status;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_credit_debit_details);

        getSupportActionBar().setTitle(R.string.member_credit_debit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().show();

        memberId = findViewById(R.id.memberId);
        remark = findViewById(R.id.remark);
        name = findViewById(R.id.name);
        amount = findViewById(R.id.amount);
        date = findViewById(R.id.date);
        status = findViewById(R.id.status);

        Intent intent = getIntent();
        if (intent.hasExtra("Details")) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> hashMap = (HashMap<String, String>) intent.getSerializableExtra("Details");
            name.setText(hashMap.get("member_name"));
            date.setText(hashMap.get("date"));
            amount.setText(getResources().getString(R.string.ruppes_symbol) + hashMap.get("amount"));
            // The test is on the exact string "1", so a status sent as "01" or "1.0" shows as
            // failed.
            if (hashMap.get("status").equals("1")) {
                status.setText(R.string.success);
                status.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_dark));
            } else {
                status.setText(R.string.failed);
                status.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
            }
            memberId.setText(hashMap.get("member_id"));
            remark.setText(hashMap.get("remark"));
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like Back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
