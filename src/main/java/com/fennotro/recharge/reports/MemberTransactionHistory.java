/*
 * Lists members fetched from the member transaction history endpoint and lets the search box
 * filter them. onCreate picks a title from the intent, shows the shimmer and enqueues the request.
 * onChecked turns each JSON array element into a DetailsExtra row, binds the rows to
 * MultiTypeListAdapter and only then attaches the search filter. The three mode flags are public
 * state, set only in onCreate.
 */
package com.fennotro.recharge.reports;

import com.fennotro.recharge.R;

import app.model.ApiUrls;
import app.model.ViewUtils;

import app.listeners.ViewClickListener;

import app.adapter.SearchFilterListener;

import app.network.ViewResourceHelper;

import app.dmt.ui.MultiTypeListAdapter;

import app.model.DetailsExtra;
import app.model.ToggleListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.facebook.shimmer.ShimmerFrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberTransactionHistory extends AppCompatActivity implements ToggleListener {

    public ListView transactionList;
    public SearchView searchView;
    public RelativeLayout emptyLayout;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * At most one of these can become true, because onCreate tests the extras in an else-if chain;
     * when the intent has none of the keys, all three stay false.
     */
    public Boolean profitReportFlag = false, editMemberFlag = false, memberDayReportFlag = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_transaction_history);

        getSupportActionBar().setTitle(R.string.member_transaction);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().show();

        transactionList = findViewById(R.id.transactionList);
        searchView = findViewById(R.id.searchView);
        emptyLayout = findViewById(R.id.emptyLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        Intent intent = getIntent();
        // The key's presence picks the branch, not its value: an extra sent as false still changes
        // the title while its flag stays false. If several keys are present, isProfitReport wins,
        // then isEditMember.
        if (intent.hasExtra("isProfitReport")) {
            profitReportFlag = intent.getBooleanExtra("isProfitReport", false);
            getSupportActionBar().setTitle(R.string.profit_report);
        } else if (intent.hasExtra("isEditMember")) {
            editMemberFlag = intent.getBooleanExtra("isEditMember", false);
            getSupportActionBar().setTitle(R.string.member_profit);
        } else if (intent.hasExtra("isMemberDayReport")) {
            memberDayReportFlag = intent.getBooleanExtra("isMemberDayReport", false);
            getSupportActionBar().setTitle(R.string.member_day_report);
        }

        searchView.setOnClickListener(new ViewClickListener(this, 18));

        // The list stays hidden behind the shimmer until onChecked receives a response.
        transactionList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        HashMap<String, String> map = new HashMap<>();
        // The map is empty, so unlike MyEarning and the details screen this request sends no
        // encrypted id or dates.
        new ViewResourceHelper(this, this, ApiUrls.MEMBER_TRANSACTION_HISTORY, map, this, false).enqueueRequest();
    }

    @Override
    public final void onChecked(String result, boolean isError) {
        // On error the shimmer is hidden and the empty view is shown.
        if (!isError) {
            transactionList.setVisibility(View.VISIBLE);
            ArrayList<Object> list = ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            try {
                JSONArray jsonArray = new JSONArray(result);
                // The catch sits outside the loop, so a missing key in one element throws and ends
                // parsing there. The rows already added are kept, and the adapter below still
                // shows them.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String customer_id = jsonObject.getString("customer_id");
                    String first_name = jsonObject.getString("first_name");
                    String last_name = jsonObject.getString("last_name");
                    String wallet_balance = jsonObject.getString("wallet_balance");
                    String display_id = jsonObject.getString("customer_display_id");

                    BigDecimal balanceAmount;
                    try {
                        balanceAmount = new BigDecimal(wallet_balance);
                    } catch (Exception ignored) {
                        balanceAmount = BigDecimal.ZERO;
                    }

                    balanceAmount.setScale(2, RoundingMode.HALF_UP).toPlainString();

                    // DetailsExtra is the type MemberTransactionHistoryDetails reads from its
                    // "Details" extra to title its screen and load that member's transactions.
                    DetailsExtra extra = new DetailsExtra(customer_id, first_name, last_name, display_id);
                    list.add(extra);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // emptyLayout appears whenever the adapter has no rows, for example when the very
            // first element fails to parse.
            transactionList.setEmptyView(emptyLayout);

            MultiTypeListAdapter adapter = new MultiTypeListAdapter(this, this, list);
            transactionList.setAdapter(adapter);
            // The filter is attached only after a successful reply, so typing before then filters
            // nothing; the error branch never attaches it.
            searchView.setOnQueryTextListener(new SearchFilterListener(adapter, 5));
        } else {
            ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            transactionList.setVisibility(View.VISIBLE);
            // A null adapter together with the empty view leaves only emptyLayout visible after a
            // failed request.
            transactionList.setAdapter(null);
            transactionList.setEmptyView(emptyLayout);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
