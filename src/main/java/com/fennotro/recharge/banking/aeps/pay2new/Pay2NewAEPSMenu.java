/*
 * Shows a menu of four AEPS cards and, when one is tapped, opens Pay2NewAEPSActivity with an
 * integer "AEPSService" extra saying which card was chosen, then closes itself. onCreate sets the
 * title, the up arrow and the card click effect. Each handler builds its own intent, so the menu
 * keeps no state between taps.
 */
package com.fennotro.recharge.banking.aeps.pay2new;

import app.model.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import base.BaseActivity;

import com.fennotro.recharge.R;

public class Pay2NewAEPSMenu extends BaseActivity {

    public CardView balanceEnquiryCard, cashWithdrawalCard, miniStatementCard;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2new_a_e_p_s_menu);

        getSupportActionBar().setTitle(R.string.aeps);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        balanceEnquiryCard = findViewById(R.id.balanceEnquiryCard);
        cashWithdrawalCard = findViewById(R.id.cashWithdrawalCard);
        miniStatementCard = findViewById(R.id.miniStatementCard);
        CardView aadhaarPayCard = findViewById(R.id.aadhaarPayCard);
        ViewUtils.applyClickEffect(balanceEnquiryCard, cashWithdrawalCard, miniStatementCard, aadhaarPayCard);
    }

    /**
     * The up arrow runs onBackPressed, so it leaves the screen the same way the back key does.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The public (View) signature is the form a layout's android:onClick attribute calls. The
     * codes pair up as 1 for balance enquiry, 3 for cash withdrawal, 2 for mini statement and 4
     * for Aadhaar pay. finish() takes the menu off the back stack, so pressing back on the next
     * screen does not return here.
     */
    public void onBalanceEnquiryClick(View view) {
        Intent intent = new Intent(this, Pay2NewAEPSActivity.class);
        intent.putExtra("AEPSService", Integer.valueOf(1));
        startActivity(intent);
        finish();
    }

    public void onCashWithdrawalClick(View view) {
        Intent intent = new Intent(this, Pay2NewAEPSActivity.class);
        intent.putExtra("AEPSService", Integer.valueOf(3));
        startActivity(intent);
        finish();
    }

    public void onMiniStatementClick(View view) {
        Intent intent = new Intent(this, Pay2NewAEPSActivity.class);
        intent.putExtra("AEPSService", Integer.valueOf(2));
        startActivity(intent);
        finish();
    }

    public void onAadhaarPayClick(View view) {
        Intent intent = new Intent(this, Pay2NewAEPSActivity.class);
        intent.putExtra("AEPSService", Integer.valueOf(4));
        startActivity(intent);
        finish();
    }
}
