/*
 * Lists the customer's saved bank accounts from the CUSTOMER_BANKS endpoint, with a shimmer while
 * loading and a floating button wired to a ViewClickListener. onChecked parses each JSON object
 * into a BankAccount for BeneficiaryListAdapter, or shows the empty view on error.
 * onActivityResult reloads the list when a child activity started with request code 1111 returns
 * RESULT_OK, which AddBank sets after a successful save.
 */
package com.fennotro.recharge.others;


import app.listeners.ViewClickListener;

import app.adapter.BeneficiaryListAdapter;

import app.network.ViewResourceHelper;

import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.ViewUtils;
import app.model.BankAccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerBanks extends AppCompatActivity implements ToggleListener {
    public ListView bankList;
    public FloatingActionButton addBankButton;
    public RelativeLayout emptyView;
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_banks);

        getSupportActionBar().setTitle(R.string.customer_banks);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);

        bankList = findViewById(R.id.customerBankList);
        addBankButton = findViewById(R.id.addBankButton);
        emptyView = findViewById(R.id.emptyView);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        addBankButton.setOnClickListener(new ViewClickListener(this, 8));

        // The list stays hidden behind the shimmer until onChecked runs; the error branch also
        // makes the list visible so its empty view can appear.
        bankList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        new ViewResourceHelper(this, this, ApiUrls.CUSTOMER_BANKS,
                new HashMap<>(), this, false).enqueueRequest();

        ViewUtils.applyClickEffect(addBankButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onChecked(String response, boolean hasError) {
        if (!hasError) {
            bankList.setVisibility(View.VISIBLE);
            // The helper hides the shimmer and returns the list that the loop below fills.
            ArrayList<BankAccount> customerBankList = ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            try {
                // A missing key or malformed entry throws into the catch and ends parsing. Entries
                // added before the failure are still shown, because the adapter is set after the
                // try block; an empty array shows the empty view.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String id = jsonObject.getString("id");
                    String accountHolderName = jsonObject.getString("ac_holder_name");
                    String bankId = jsonObject.getString("bank_id");
                    String bankName = jsonObject.getString("name");
                    String accountType = jsonObject.getString("ac_type");
                    String accountNumber = jsonObject.getString("account_number");
                    String ifsc = jsonObject.getString("ifsc");
                    String branch = jsonObject.getString("branch");
                    String mobile = jsonObject.getString("mobile_number");

                    // Constructor argument order matters: id, holder name, bank id, bank name,
                    // type, account number, IFSC, branch, mobile.
                    customerBankList.add(new BankAccount(id, accountHolderName, bankId, bankName,
                            accountType, accountNumber, ifsc, branch, mobile));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BeneficiaryListAdapter customerBankAdapter = new BeneficiaryListAdapter(this, this, customerBankList);
            bankList.setAdapter(customerBankAdapter);
            bankList.setEmptyView(emptyView);

        } else {
            ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            bankList.setVisibility(View.VISIBLE);
            bankList.setAdapter(null);
            bankList.setEmptyView(emptyView);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload does not show the shimmer again, and its reply replaces the adapter in
        // onChecked; it differs from the first load only in its last argument.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            new ViewResourceHelper(this, this, ApiUrls.CUSTOMER_BANKS,
                    new HashMap<>(), this, true).enqueueRequest();
        }
    }
}
