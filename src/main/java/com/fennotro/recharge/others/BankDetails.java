/*
 * Loads the user's bank accounts from the BANK_DETAILS endpoint and shows them in a list, with a
 * shimmer placeholder while the request runs. onCreate hides the list and starts the request with
 * this activity as the callback. onChecked replaces the shimmer with the list, turning each JSON
 * object into a TextRecordA for BeneficiaryListAdapter, or attaches the empty view when the call
 * fails.
 */
package com.fennotro.recharge.others;

import app.model.ViewUtils;

import app.adapter.BeneficiaryListAdapter;

import app.network.ViewResourceHelper;

import app.model.ToggleListener;
import app.model.ApiUrls;

import app.data.TextRecordA;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetails extends AppCompatActivity implements ToggleListener {
    public ListView bankList;
    public ShimmerFrameLayout shimmerLayout;
    public RelativeLayout emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);

        getSupportActionBar().setTitle(R.string.bank_details);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);

        bankList = findViewById(R.id.bankList);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        emptyView = findViewById(R.id.emptyView);

        // The list stays hidden behind the shimmer until onChecked runs.
        bankList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        new ViewResourceHelper(this, this, ApiUrls.BANK_DETAILS,
                new HashMap<>(), this, false).enqueueRequest();

    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onChecked(String response, boolean hasError) {
        // On an error response the shimmer is hidden and the empty view is shown.
        if (!hasError) {
            bankList.setVisibility(View.VISIBLE);
            // The helper hides the shimmer and returns the list that the loop below fills.
            ArrayList<TextRecordA> transferHistory = ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            try {
                // The reply must be a JSON array of objects. getString throws on any missing key,
                // and the catch is outside the loop, so one bad entry ends parsing before the
                // adapter is set; the list then has neither an adapter nor an empty view.
                JSONArray banksList = new JSONArray(response);
                for (int i = 0; i < banksList.length(); i++) {
                    JSONObject jsonObject = banksList.getJSONObject(i);

                    String bankName = jsonObject.getString("name");
                    String acNumber = jsonObject.getString("account_number");
                    String acHolderName = jsonObject.getString("ac_holder_name");
                    String acType = jsonObject.getString("ac_type");
                    String acBranch = jsonObject.getString("branch");
                    String acIfsc = jsonObject.getString("ifsc");

                    // Fields are filled in this order: first name, second account number, third
                    // holder name, fourth type, fifth branch, sixth IFSC.
                    TextRecordA bank = new TextRecordA();
                    bank.first = bankName;
                    bank.second = acNumber;
                    bank.third = acHolderName;
                    bank.fourth = acType;
                    bank.fifth = acBranch;
                    bank.sixth = acIfsc;

                    transferHistory.add(bank);
                }
                BeneficiaryListAdapter recordAdapter = new BeneficiaryListAdapter(this, this, transferHistory);
                bankList.setAdapter(recordAdapter);
                // An empty array still gets an adapter, so the empty view appears through
                // setEmptyView here, not through the error branch.
                bankList.setEmptyView(emptyView);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            bankList.setVisibility(View.VISIBLE);
            bankList.setAdapter(null);
            bankList.setEmptyView(emptyView);
        }
    }
}
