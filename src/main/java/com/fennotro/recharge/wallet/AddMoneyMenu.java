/*
 * Builds the add-money menu. Every option row starts hidden, and one request to the add-money
 * options URL is queued with an ActivityHolder whose target is this activity. updateSections then
 * shows or hides each row and sets its label. Each click handler opens one payment screen with no
 * extras. The row and title fields are filled only in onCreate, so updateSections works only after
 * onCreate has run.
 */
package com.fennotro.recharge.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.ActivityHolder;
import app.model.ApiUrls;
import app.model.ViewUtils;
import app.network.ViewResourceHelper;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.recharge.R;
import com.fennotro.recharge.payment_gateway.hdfc_bank.AddMoneyHDFC;
import com.fennotro.recharge.payment_gateway.hdfc_bank.HDFCCollectPay;
import com.fennotro.recharge.payment_gateway.tez_gateway.TezGatewayPayment;

import java.util.HashMap;

public class AddMoneyMenu extends AppCompatActivity {

    /**
     * Rows for the add-money options. onCreate hides them and updateSections changes their
     * visibility.
     */
    public RelativeLayout bankTransferLayout, upiLayout, footerLayout, hdfcLayout, tezLayout, safexpayLayout, upiAppLayout;
    /**
     * Labels inside those rows, written by updateSections from its string arguments.
     */
    public TextView bankTransferTitle, upiTitle, hdfcTitle, tezTitle, safexpayTitle, upiAppTitle;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_menu);

        getSupportActionBar().setTitle(R.string.title_add_money);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        bankTransferLayout = (RelativeLayout) findViewById(R.id.bankTransferLayout);
        upiLayout = (RelativeLayout) findViewById(R.id.upiLayout);
        footerLayout = (RelativeLayout) findViewById(R.id.footerLayout);
        bankTransferTitle = (TextView) findViewById(R.id.bankTransferTitle);
        upiTitle = (TextView) findViewById(R.id.upiTitle);
        TextView footerNote = findViewById(R.id.footerNote);
        hdfcLayout = (RelativeLayout) findViewById(R.id.hdfcLayout);
        hdfcTitle = (TextView) findViewById(R.id.hdfcTitle);
        tezLayout = (RelativeLayout) findViewById(R.id.tezLayout);
        tezTitle = (TextView) findViewById(R.id.tezTitle);
        safexpayLayout = (RelativeLayout) findViewById(R.id.safexpayLayout);
        safexpayTitle = (TextView) findViewById(R.id.safexpayTitle);
        upiAppLayout = findViewById(R.id.upiAppLayout);
        upiAppTitle = findViewById(R.id.upiAppTitle);

        // Hiding every row first means an option appears only after updateSections enables it;
        // until then the menu shows no options.
        bankTransferLayout.setVisibility(View.GONE);
        upiLayout.setVisibility(View.GONE);
        hdfcLayout.setVisibility(View.GONE);
        tezLayout.setVisibility(View.GONE);
        safexpayLayout.setVisibility(View.GONE);
        upiAppLayout.setVisibility(View.GONE);

        // The options request is sent with an empty parameter map.
        String url = ApiUrls.addMoneyOptionsUrl;
        HashMap<String, String> params = new HashMap<String, String>();

        // Response listener bound to this activity
        ActivityHolder holder = new ActivityHolder(20);
        holder.target = this;
        ViewResourceHelper viewResourceHelper = new ViewResourceHelper(this, this, url, params, holder, true);
        viewResourceHelper.enqueueRequest();

        ViewUtils.applyClickEffect(bankTransferLayout, upiLayout, footerLayout, hdfcLayout, upiAppLayout);
    }

    /**
     * The up arrow runs the same path as the back button, then returns the superclass result.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Starts FundRequest with no extras, so that screen keeps isDMT false and no preset amount.
     */
    public void onBankTransferRequestClick(View view) {
        Intent intent = new Intent(this, FundRequest.class);
        startActivity(intent);
    }

    public void onUPIClick(View view) {
        Intent intent = new Intent(this, AddMoney.class);
        startActivity(intent);
    }

    public void onHDFCIntentClick(View view) {
        Intent intent = new Intent(this, AddMoneyHDFC.class);
        startActivity(intent);
    }

    public void onTezGatewayClick(View view) {
        Intent intent = new Intent(this, TezGatewayPayment.class);
        startActivity(intent);
    }

    public void onSafexpayPaymentGatewayClick(View view) {
    }

    /**
     * Starts SelectUPIApp without the isDMT extra, so that screen keeps isDMT false.
     */
    public void onUpiAppClick(View view) {
        Intent intent = new Intent(this, SelectUPIApp.class);
        startActivity(intent);
    }

    public void onHDFCCollectClick(View view) {
        Intent intent = new Intent(this, HDFCCollectPay.class);
        startActivity(intent);
    }
    /**
     * Each Boolean flag is unboxed by its if test, so passing null throws NullPointerException.
     * The HDFC intent flag drives upiLayout, and the HDFC collect flag drives hdfcLayout.
     */
    public final void updateSections(Boolean isBankTransferRequestEnable, Boolean isHdfcIntentEnabled, String bankTransferRequestTitle, String hdfcIntentTitle, Boolean isHdfcCollectEnabled, String hdfcCollectTitle, Boolean isTezGatewayEnable, String tezGateWayTitle, Boolean isSafexpayEnable, String safexpayTitle, Boolean isUPIAppEnable, String upiAppTitle) {
        if(isBankTransferRequestEnable) {
            bankTransferLayout.setVisibility(View.VISIBLE);
        } else {
            bankTransferLayout.setVisibility(View.GONE);
        }
        // The bank transfer, UPI and HDFC titles are set whether or not their row is shown. The
        // Tez, Safexpay and UPI app titles are set only when enabled, so a hidden one keeps its
        // earlier text.
        this.bankTransferTitle.setText(bankTransferRequestTitle);

        // This flag controls the UPI row, whose click handler onUPIClick opens AddMoney.
        if(isHdfcIntentEnabled) {
            upiLayout.setVisibility(View.VISIBLE);
        } else {
            upiLayout.setVisibility(View.GONE);
        }
        upiTitle.setText(hdfcIntentTitle);

        // The HDFC collect flag controls hdfcLayout.
        if(isHdfcCollectEnabled) {
            hdfcLayout.setVisibility(View.VISIBLE);
        } else {
            hdfcLayout.setVisibility(View.GONE);
        }
        hdfcTitle.setText(hdfcCollectTitle);

        if(isTezGatewayEnable) {
            tezLayout.setVisibility(View.VISIBLE);
            tezTitle.setText(tezGateWayTitle);
        } else {
            tezLayout.setVisibility(View.GONE);
        }

        if(isSafexpayEnable) {
            safexpayLayout.setVisibility(View.VISIBLE);
            // this. is needed because the safexpayTitle parameter shadows the field of the same
            // name.
            this.safexpayTitle.setText(safexpayTitle);
        } else {
            safexpayLayout.setVisibility(View.GONE);
        }

        if (isUPIAppEnable) {
            upiAppLayout.setVisibility(View.VISIBLE);
            // this. is needed because the upiAppTitle parameter shadows the field of the same
            // name.
            this.upiAppTitle.setText(upiAppTitle);
        } else {
            upiAppLayout.setVisibility(View.GONE);
        }
    }
}
