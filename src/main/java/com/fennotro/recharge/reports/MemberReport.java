/*
 * Lists members with name, mobile number and a two-decimal wallet balance. onCreate loads the list
 * through requestMembers while stateId, districts and pincodes are still empty, and starts
 * AccountFetcher with this activity passed as its last two arguments. onFilterClick builds a
 * dialog prefilled from the current filter fields and gives its inputs and the dialog to a
 * MemberFilterClickListener on each button. Each successful reply replaces the list adapter and
 * rebinds the search box to filter that new adapter.
 */
package com.fennotro.recharge.reports;

import androidx.appcompat.app.AlertDialog;
import app.model.AppUtils;
import app.network.ViewResourceHelper;

import app.adapter.SearchFilterListener;
import app.listeners.ViewClickListener;
import app.model.AccountFetcher;
import app.model.ApiUrls;
import app.model.ResponseListener;
import app.model.ToggleListener;
import app.model.ViewUtils;
import app.listener.MemberFilterClickListener;
import app.listener.MemberListAdapter;
import app.listener.ReportItemClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Member list filtered by state, district and pincode from the filter dialog. State suggestions
 * arrive through onListLoaded.
 */
public class MemberReport extends AppCompatActivity implements ToggleListener, ResponseListener {

    public ListView list;
    public RelativeLayout empty;
    public ShimmerFrameLayout sf;
    public ImageView filterIcon;
    /**
     * stateId, districts and pincodes are what requestMembers sends; the filter dialog shows them,
     * plus stateName, as its starting text.
     */
    public String stateName = "", districts = "", pincodes = "", stateId = "";
    /**
     * Data for the state dropdown; onListLoaded replaces it rather than appending.
     */
    public ArrayList suggestions = new ArrayList<>();
    public SearchView searchView;

    /**
     * A filter dialog already open keeps the adapter built from the previous list, so new
     * suggestions show the next time the dialog opens.
     */
    @Override
    public final void onListLoaded(ArrayList arrayList) {
        this.suggestions = arrayList;
    }

    /**
     * On success each row becomes a map with member_name (first and last name joined by a space),
     * mobile_number and balance; when z is true the list is cleared and the empty view shown.
     */
    @Override
    public final void onChecked(String str, boolean z) {
        if (!z) {
            list.setVisibility(View.VISIBLE);
            ArrayList records = ViewUtils.hideShimmerAndCreateList(sf, View.GONE);
            try {
                JSONArray jSONArray = new JSONArray(str);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String first_name = jSONObject.getString("first_name");
                    String last_name = jSONObject.getString("last_name");
                    String mobile = jSONObject.getString("mobile");
                    String wallet_balance = jSONObject.getString("wallet_balance");
                    BigDecimal balance;
                    try {
                        balance = new BigDecimal(wallet_balance);
                    } catch (Exception exception) {
                        // A non-numeric wallet_balance shows as 0.00; otherwise it is rounded half
                        // up to two places, so 12.345 shows 12.35.
                        balance = BigDecimal.ZERO;
                    }
                    HashMap<String, String> memberItem = new HashMap<>();
                    memberItem.put("member_name", first_name + " " + last_name);
                    memberItem.put("mobile_number", mobile);
                    memberItem.put("balance", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    records.add(memberItem);
                }
            } catch (Exception e) {
                // A missing key stops the loop here, leaving the rows parsed before it.
                e.printStackTrace();
            }
            MemberListAdapter adapter = new MemberListAdapter(MemberReport.this, this, records);
            list.setAdapter(adapter);
            list.setEmptyView(empty);
            // The query listener is rebound to each new adapter, so searches filter the latest
            // list; until the first successful reply this class sets no query listener.
            searchView.setOnQueryTextListener(new SearchFilterListener(adapter, 4));
        } else {
            ViewUtils.hideShimmerAndCreateList(sf, View.GONE);
            list.setVisibility(View.VISIBLE);
            list.setAdapter(null);
            list.setEmptyView(empty);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.member_report);
        list = findViewById(R.id.listView);
        searchView = findViewById(R.id.searchView);
        empty = findViewById(R.id.empty);
        sf = findViewById(R.id.sf);
        filterIcon = findViewById(R.id.filterIcon);
        getSupportActionBar().setTitle(R.string.member_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().show();
        searchView.setOnClickListener(new ViewClickListener(this, 17));
        // The first load runs with every filter value empty.
        requestMembers();
        ViewUtils.applyClickEffect(filterIcon);
        new AccountFetcher(MemberReport.this, this, this).fetch();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void requestMembers() {
        // The shimmer stands in for the list until onChecked hides it.
        list.setVisibility(View.GONE);
        sf.setVisibility(View.VISIBLE);
        HashMap<String, String> mapRequest = new HashMap<>();
        // All three filter values are always sent, encrypted, even when empty.
        mapRequest.put("state", AppUtils.encryptAes(stateId));
        mapRequest.put("district", AppUtils.encryptAes(districts));
        mapRequest.put("pincode", AppUtils.encryptAes(pincodes));
        // Every load, initial or filtered, passes false as the last argument.
        new ViewResourceHelper(MemberReport.this, this, ApiUrls.MEMBER_REPORT, mapRequest, this, Boolean.valueOf(false)).enqueueRequest();
    }

    public void onFilterClick(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.member_filter_layout, null);
        AutoCompleteTextView stateView = inflate.findViewById(R.id.stateView);
        TextInputEditText districtInput = inflate.findViewById(R.id.districtInput);
        TextInputEditText pincodeInput = inflate.findViewById(R.id.pincodeInput);
        Button btnFilter = inflate.findViewById(R.id.btnFilter);
        Button btnReset = inflate.findViewById(R.id.btnReset);
        TextView stateIdText = inflate.findViewById(R.id.stateId);
        stateView.setText(stateName);
        districtInput.setText(districts);
        pincodeInput.setText(pincodes);
        stateIdText.setText(stateId);
        // The adapter is built from the current suggestions and opens after three typed
        // characters; a picked state is handled by ReportItemClickListener, which receives
        // stateView and stateIdText.
        stateView.setAdapter(new ArrayAdapter<>(this, R.layout.dropdown_item, R.id.textViewTitle, suggestions));
        stateView.setThreshold(3);
        stateView.setOnItemClickListener(new ReportItemClickListener(stateView, stateIdText));

        dialogBuilder.setView(inflate);
        AlertDialog dialog = dialogBuilder.create();
        try {
            // A failure to show the dialog is only logged; the button listeners below are attached
            // either way.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both buttons use the same listener class, and the two calls differ only in the order of
        // their first view arguments: Reset gets the clear mode (0), Filter the apply mode (1).
        btnReset.setOnClickListener(new MemberFilterClickListener(this, stateView, districtInput, pincodeInput, stateIdText, dialog));
        btnFilter.setOnClickListener(new MemberFilterClickListener(this, pincodeInput, stateView, districtInput, stateIdText, dialog));
        ViewUtils.applyClickEffect(btnFilter, btnReset);
    }
}
