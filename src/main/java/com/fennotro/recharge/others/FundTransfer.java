/*
 * Lists downline members for a wallet fund transfer, loading them from one of two endpoints chosen
 * by the is_dmt_wallet launch flag. loadCustomers hides the list behind a shimmer and queues the
 * request. onChecked parses the JSON array reply into MemberInfo rows and wires the adapter,
 * search filter and item-click handler, with the empty view as fallback. Transfers are completed
 * on another screen whose result comes back through onActivityResult. That method shows a status
 * toast and reloads the list after a successful transfer.
 */
package com.fennotro.recharge.others;

import app.model.ViewUtils;
import app.util.StatusCodes;

import app.listeners.ItemClickListener;

import app.adapter.SearchFilterListener;

import app.network.ViewResourceHelper;

import app.dmt.ui.MultiTypeListAdapter;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;

import app.data.FundTransferExpandListener;
import app.data.MemberInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.recharge.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundTransfer extends AppCompatActivity implements ToggleListener {

    public ShimmerFrameLayout shimmerLayout;
    public SearchView searchView;
    public ListView listView;
    public RelativeLayout emptyLayout;
    /**
     * All three flags stay false unless the launching intent carries every one of the three
     * extras.
     */
    public Boolean isCredit = false;
    public Boolean isDebit = false;
    public Boolean isDmtWallet = false;

    @Override
    public final void onChecked(String msg, boolean error) {
        if (!error) {
            // The list is made visible before parsing and the empty view is attached afterwards,
            // so an empty array shows emptyLayout.
            listView.setVisibility(View.VISIBLE);
            // The helper hides the shimmer and returns the list that parsed rows are appended to.
            ArrayList<MemberInfo> memberInfo = ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);

            try {
                JSONArray arr = new JSONArray(msg);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    // customer_id, first_name, last_name and customer_display_id are required. A
                    // missing one throws JSONException, which ends the loop before the adapter is
                    // set.
                    String id = obj.getString("customer_id");
                    String fname = obj.getString("first_name");
                    String lname = obj.getString("last_name");
                    String balance = "";
                    // The DMT wallet balance is preferred when present; otherwise wallet_balance
                    // must exist.
                    if (obj.has("money_transfer_wallet_balance")){
                        balance = obj.getString("money_transfer_wallet_balance");
                    }else{
                        balance = obj.getString("wallet_balance");
                    }
                    String username = obj.getString("customer_display_id");
                    String businessName = "";
                    if (obj.has("business_name")){
                        businessName = obj.getString("business_name");
                    }
                    BigDecimal walletBal;
                    // An unparsable balance becomes zero. The value is then rounded half-up to two
                    // decimals, so "1234.565" shows as "1234.57" and "abc" as "0.00".
                    try {
                        walletBal = new BigDecimal(balance);
                    } catch (Exception e) {
                        walletBal = BigDecimal.ZERO;
                    }
                    String commissionType = "";
                    if (obj.has("commission_type")) {
                        commissionType = obj.getString("commission_type");
                    }
                    String commission = "";
                    if (obj.has("commission")) {
                        commission = obj.getString("commission");
                    }
                    String isPercent = "";
                    if (obj.has("is_percent")) {
                        isPercent = obj.getString("is_percent");
                    }
                    // MemberInfo fields carry data unrelated to their names: mobile holds the last
                    // name, email the formatted balance and address the business name. city, state
                    // and country hold the commission type, commission and is_percent flag. Code
                    // reading these rows must follow this mapping.
                    MemberInfo member = new MemberInfo();
                    member.id = id;
                    member.name = fname;
                    member.mobile = lname;
                    member.email = walletBal.setScale(2, RoundingMode.HALF_UP).toPlainString();
                    member.username = username;
                    member.address = businessName;
                    member.city = commissionType;
                    member.state = commission;
                    member.country = isPercent;
                    memberInfo.add(member);
                }

                MultiTypeListAdapter adapter = new MultiTypeListAdapter(this, this, memberInfo);
                listView.setAdapter(adapter);
                // Search filters the adapter in mode 3 and taps go to ItemClickListener mode 8;
                // both are attached only after a successful parse.
                searchView.setOnQueryTextListener(new SearchFilterListener(adapter, 3));
                listView.setOnItemClickListener(new ItemClickListener(this, 8));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listView.setEmptyView(emptyLayout);
        } else {
            // On an error reply the adapter is cleared, so no stale rows remain and the empty view
            // shows.
            ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(null);
            listView.setEmptyView(emptyLayout);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer);

        getSupportActionBar().setTitle(R.string.transfer_fund);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().show();

        listView = findViewById(R.id.listView);
        searchView = findViewById(R.id.searchView);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        emptyLayout = findViewById(R.id.emptyLayout);

        Intent intent = getIntent();
        if (intent.hasExtra("is_credit") && intent.hasExtra("is_debit") && intent.hasExtra("is_dmt_wallet")){
            isCredit = intent.getBooleanExtra("is_credit", false);
            isDebit = intent.getBooleanExtra("is_debit", false);
            isDmtWallet = intent.getBooleanExtra("is_dmt_wallet", false);
        }

        // The keyboard starts hidden even though the screen has a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchView.setOnClickListener(new FundTransferExpandListener(this, 0));
        loadCustomers();
        // A view holds one click listener, so this mode-1 listener replaces the mode-0 one set
        // above.
        searchView.setOnClickListener(new FundTransferExpandListener(this,1));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying data is handled; the Response extra is the raw server
        // reply passed back by the request screen. Code 3 reloads the list so updated balances
        // show, while codes 1 and 2 only toast.
        if (requestCode == 555 && resultCode == RESULT_OK && data != null) {
            String response = data.getStringExtra("Response");
            if (StatusCodes.matchesCode(3, response)) {
                AppUtils.showStatusToast(this, 2, getResources().getString(R.string.fund_transferred));
                loadCustomers();
            } else if (StatusCodes.matchesCode(1, response)) {
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.amount_check_msg));
            } else if (StatusCodes.matchesCode(2, response)) {
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.fund_transfer_fail));
            }
        }
    }

    /**
     * Can be called again to refresh; each call shows the shimmer until onChecked hides it. The
     * request body is empty.
     */
    public final void loadCustomers() {
        HashMap<String, String> body = new HashMap<>();
        String url = "";
        if (isDmtWallet) {
            url = ApiUrls.customersForDMTWallet;
        } else {
            url = ApiUrls.customersForFundTransfer;
        }

        listView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        ViewResourceHelper obj = new ViewResourceHelper(FundTransfer.this, FundTransfer.this, url, body, FundTransfer.this, false);
        obj.enqueueRequest();
    }
}
