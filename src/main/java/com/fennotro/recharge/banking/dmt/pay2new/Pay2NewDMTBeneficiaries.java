/*
 * Shows a remitter's name, mobile, transfer limits and beneficiary list, taken from the intent
 * extras sent by the mobile-verification screen. onCreate fills the header only when all ten
 * expected extras are present; otherwise the list stays empty, but the add and search listeners
 * are still set. When a child screen returns RESULT_OK under code 1111 or 2222, fetchBeneficiaries
 * queries the lookup endpoint again with the mobile number shown on screen, and onCustomerDetails
 * replaces the list with the reply's beneficiaries.
 */
package com.fennotro.recharge.banking.dmt.pay2new;

import app.adapter.SearchFilterListener;

import app.dmt.ui.BeneficiaryClickListener;
import app.dmt.ui.MultiTypeListAdapter;

import transfer.Beneficiary;
import transfer.TransferCallback;

import app.model.ApiUrls;
import app.model.AppUtils;

import callbacks.MultiTaskCallback;

import app.network.ViewResourceHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.recharge.R;

import base.BaseActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

public class Pay2NewDMTBeneficiaries extends BaseActivity implements TransferCallback {

    public TextView nameView, mobileView, limitAvailableView, limitConsumedView, limitTotalView, usagePercentView;
    public ProgressBar usageBar;
    public ListView beneficiaryList;
    public FloatingActionButton addButton;
    public RelativeLayout emptyLayout;
    public SearchView searchView;

    /**
     * Set from the intent in onCreate and replaced on each onCustomerDetails call; the adapter
     * receives the same list object.
     */
    public ArrayList<Beneficiary> beneficiaries;
    public static final int ZERO = 0;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes trigger the same refresh, and other codes and non-OK results are
        // ignored.
        if (requestCode == 1111) {
            if (resultCode == Activity.RESULT_OK) {
                fetchBeneficiaries();
            }
        } else if (requestCode == 2222) {
            if (resultCode == Activity.RESULT_OK) {
                fetchBeneficiaries();
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_banking_pay2new_dmt_beneficiaries);

        getSupportActionBar().setTitle(R.string.dmt_wallet_to_bank);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.mySearch);
        beneficiaryList = findViewById(R.id.lvBeneficiaries);
        addButton = findViewById(R.id.btnFab);
        nameView = findViewById(R.id.tvRName);
        mobileView = findViewById(R.id.tvRMobNumber);
        limitAvailableView = findViewById(R.id.tvLAvailValue);
        limitConsumedView = findViewById(R.id.tvCLimitValue);
        limitTotalView = findViewById(R.id.tvTLimitValue);
        usageBar = findViewById(R.id.consumeBar);
        usagePercentView = findViewById(R.id.consumePer);
        emptyLayout = findViewById(R.id.emptyListLayout);

        Intent intent = getIntent();
        // All ten keys must be present even though address, city, state and pincode are never read
        // here. If any one is missing, the header and list stay blank.
        if (intent.hasExtra("mobile") && intent.hasExtra("firstName") &&
                intent.hasExtra("lastName") && intent.hasExtra("address") &&
                intent.hasExtra("city") && intent.hasExtra("state") &&
                intent.hasExtra("pincode") && intent.hasExtra("limitConsumed") &&
                intent.hasExtra("limitAvailable") && intent.hasExtra("beneficiaries")) {
            try {
                String limitConsumed = intent.getStringExtra("limitConsumed");
                BigDecimal consumeLimit;
                try {
                    // A missing or non-numeric value falls back to zero, so "abc" consumed with
                    // "1000" available shows 0%.
                    consumeLimit = new BigDecimal(limitConsumed.trim());
                } catch (Exception ex) {
                    consumeLimit = BigDecimal.ZERO;
                }

                String limitAvailable = intent.getStringExtra("limitAvailable");
                BigDecimal availableLimit;
                try {
                    availableLimit = new BigDecimal(limitAvailable.trim());
                } catch (Exception ex) {
                    availableLimit = BigDecimal.ZERO;
                }

                // The total is derived rather than read: 750 available plus 250 consumed gives
                // 1000.
                BigDecimal totalLimit = availableLimit.add(consumeLimit);

                // This divide keeps four decimal places, so "250" / 1000 gives 0.25 and shows 25%.
                // A total of zero shows 0%, and the three limit labels are still filled in.
                BigDecimal percentage = totalLimit.signum() == 0 ? BigDecimal.ZERO
                        : consumeLimit.divide(totalLimit, 4, RoundingMode.HALF_UP);
                percentage = percentage.multiply(new BigDecimal(100));
                // intValue truncates, so 1 consumed out of a total of 3 gives 0.3333 × 100 = 33.33
                // and shows 33%.
                usageBar.setProgress(percentage.intValue());
                usagePercentView.setText(percentage.intValue() + "%");

                // Zero is rebuilt with scale 0 so it prints as "0" rather than, say, "0.00". Other
                // values drop trailing zeros, so "1500.00" prints as "1500" through toPlainString.
                if (availableLimit.signum() == 0) {
                    availableLimit = new BigDecimal(BigInteger.ZERO, 0);
                } else {
                    availableLimit = availableLimit.stripTrailingZeros();
                }
                limitAvailableView.setText(availableLimit.toPlainString());

                if (totalLimit.signum() == 0) {
                    totalLimit = new BigDecimal(BigInteger.ZERO, 0);
                } else {
                    totalLimit = totalLimit.stripTrailingZeros();
                }
                limitTotalView.setText(totalLimit.toPlainString());

                if (consumeLimit.signum() == 0) {
                    consumeLimit = new BigDecimal(BigInteger.ZERO, 0);
                } else {
                    consumeLimit = consumeLimit.stripTrailingZeros();
                }
                limitConsumedView.setText(consumeLimit.toPlainString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // fetchBeneficiaries later reads the mobile shown here back from the view to send the
            // refresh request.
            nameView.setText(intent.getStringExtra("firstName") + " " + intent.getStringExtra("lastName"));
            mobileView.setText(intent.getStringExtra("mobile"));
            beneficiaries = (ArrayList) intent.getSerializableExtra("beneficiaries");
            showBeneficiaries(beneficiaries);
        }

        addButton.setOnClickListener(new BeneficiaryClickListener(this, 0));
        searchView.setOnClickListener(new BeneficiaryClickListener(this, 1));
        searchView.setOnQueryTextListener(new SearchFilterListener(this, 2));
    }

    /**
     * Only beneficiaryList is used from the lookup reply, so the limits and header set in onCreate
     * are not updated.
     */
    @Override
    public final void onCustomerDetails(String status, String mobile, String firstName, String lastName,
                                           String address, String city, String state, String pincode,
                                           String limitConsumed, String limitAvailable,
                                           ArrayList beneficiaryList, String otpReference) {
        beneficiaries = beneficiaryList;
        showBeneficiaries(beneficiaryList);
    }

    /**
     * Sends the AES-encrypted mobile, read from the header view, to the same lookup URL the
     * mobile-verification screen uses, passing this activity as the TransferCallback inside
     * MultiTaskCallback.
     */
    public final void fetchBeneficiaries() {
        HashMap<String, String> hashMap = new HashMap<>();
        String customerNumber = mobileView.getText().toString().trim();
        hashMap.put("mobile", AppUtils.encryptAes(customerNumber));

        new ViewResourceHelper(
                this,
                this,
                ApiUrls.beneficiaryLookupUrl,
                hashMap,
                new MultiTaskCallback(this, this, ApiUrls.beneficiaryLookupUrl, hashMap, this),
                true
        ).enqueueRequest();
    }

    /**
     * Creates a new adapter on each call instead of updating the old one. The list shows
     * emptyLayout whenever the adapter has no rows.
     */
    public final void showBeneficiaries(ArrayList beneficiaryList) {
        MultiTypeListAdapter beneficiaryAdapter = new MultiTypeListAdapter(this, this, beneficiaryList);
        this.beneficiaryList.setAdapter(beneficiaryAdapter);
        this.beneficiaryList.setEmptyView(emptyLayout);
    }
}
