/*
 * Lists recharge transactions. onCreate posts the auth token to ApiUrls.TRANSACTION_HISTORY and
 * adds a recharge_id when the starting Intent carries one; the search button posts again with the
 * typed number instead. onChecked parses the JSON array reply into ProfileRecord rows and shows
 * them through a BeneficiaryListAdapter, or shows the empty view on error. All three requests name
 * this activity as the ToggleListener, so every reply lands in onChecked.
 */
package com.fennotro.recharge.reports;

import app.adapter.BeneficiaryListAdapter;
import app.model.AppUtils;
import app.model.ApiUrls;
import app.model.ProfileRecord;
import app.model.ToggleListener;
import app.model.ViewUtils;
import app.network.ViewResourceHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.recharge.R;

import base.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionHistory extends BaseActivity implements ToggleListener {

    /**
     * Its trimmed text is sent as the number parameter by onSearchClick.
     */
    public EditText numberInput;
    public TextView titleText;
    public ListView historyList;
    public ShimmerFrameLayout shimmerLayout;
    public RelativeLayout emptyView;

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_history);

        getSupportActionBar().setTitle(R.string.transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0F);
        getSupportActionBar().show();

        numberInput = findViewById(R.id.numberInput);
        titleText = findViewById(R.id.titleText);
        historyList = findViewById(R.id.historyList);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        emptyView = findViewById(R.id.emptyView);

        Intent intent = getIntent();
        // With a recharge_id extra, the first request sends it alongside id; without one, only id
        // is sent.
        if (intent.hasExtra("recharge_id")) {
            String recharge_id = intent.getStringExtra("recharge_id");
            HashMap<String, String> jsonParams = new HashMap<>();
            jsonParams.put("id", AppUtils.encode(AppUtils.authToken));
            jsonParams.put("recharge_id", AppUtils.encode(recharge_id));

            // The list stays hidden and the shimmer visible until onChecked swaps them back.
            historyList.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);

            ViewResourceHelper postTask = new ViewResourceHelper(TransactionHistory.this, this, ApiUrls.TRANSACTION_HISTORY, jsonParams, TransactionHistory.this, false);
            postTask.enqueueRequest();

        } else {

            HashMap<String, String> jsonParams = new HashMap<>();
            jsonParams.put("id", AppUtils.encode(AppUtils.authToken));

            historyList.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);

            ViewResourceHelper postTask = new ViewResourceHelper(TransactionHistory.this, this, ApiUrls.TRANSACTION_HISTORY, jsonParams, TransactionHistory.this, false);
            postTask.enqueueRequest();
        }

        ViewUtils.applyClickEffect(titleText);
    }

    /**
     * Search sends id and the trimmed number but no recharge_id, and leaves the list and shimmer
     * visibility as they are; its final argument is true where onCreate passes false.
     */
    public void onSearchClick(View view) {
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("id", AppUtils.encode(AppUtils.authToken));
        jsonParams.put("number", AppUtils.encode(numberInput.getText().toString().trim()));

        ViewResourceHelper postTask = new ViewResourceHelper(this, this, ApiUrls.TRANSACTION_HISTORY, jsonParams, this, true);
        postTask.enqueueRequest();
    }

    @Override
    public final void onChecked(String response, boolean isError) {
        if (!isError) {
            historyList.setVisibility(View.VISIBLE);

            // The returned list receives one ProfileRecord per transaction.
            ArrayList<ProfileRecord> recordList = ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);

            try {
                // Each element needs every key read with getString, so a missing one throws
                // JSONException, ends the loop and keeps the rows parsed so far; only
                // customer_name is checked with has first.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String operator_id = jsonObject.getString("operator_id");
                    String operator_name = jsonObject.getString("operator_name");
                    String number = jsonObject.getString("number");
                    String status = jsonObject.getString("status");
                    String recharge_amount = jsonObject.getString("recharge_amount");
                    BigDecimal amount = null;
                    try {
                        amount = new BigDecimal(recharge_amount);
                    } catch (Exception e) {
                        // A non-numeric amount becomes zero and takes the zero branch below.
                        amount = BigDecimal.ZERO;
                    }
                    String tranx_id = jsonObject.getString("txn_id");
                    String recharge_date = jsonObject.getString("recharge_date");
                    // Defaults to the current time, so a recharge_date not in yyyy-MM-dd HH:mm:ss
                    // shows as now.
                    Date tranx_date = new Date();
                    try {
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        tranx_date = simpleDateFormat.parse(recharge_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Rewritten with a 12-hour clock and an AM/PM marker.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                    String tranxDtTm = simpleDateFormat.format(tranx_date);
                    String opr_ref = jsonObject.getString("operator_reference");
                    String circle_id = jsonObject.getString("circle_id");
                    String circle_name = jsonObject.getString("circle_name");
                    String service = jsonObject.getString("service");
                    String api_message = jsonObject.getString("api_message");
                    String icon = jsonObject.getString("icon");
                    String customer_name = "";
                    if(jsonObject.has("customer_name")){
                        customer_name = jsonObject.getString("customer_name");
                    }

                    String amt;
                    // Zero gets scale 0, so 0.00 prints as 0; UNNECESSARY cannot throw here
                    // because a zero rescales exactly.
                    if (amount.signum() == 0) {
                        amt = amount.setScale(0, RoundingMode.UNNECESSARY).toPlainString();
                    }else{
                        // Other amounts drop trailing zeros: 10.50 shows as 10.5, and 100 stays
                        // 100 because toPlainString avoids the 1E+2 form.
                        amt = amount.stripTrailingZeros().toPlainString();
                    }

                    // ProfileRecord fields are slots, as in MemberTransactionHistoryDetails.
                    ProfileRecord order = new ProfileRecord();
                    // The amount text goes in address and the 12-hour date in state.
                    order.name = operator_name;
                    order.dob = number;
                    order.gender = status;
                    order.address = amt;
                    order.city = tranx_id;
                    order.state = tranxDtTm;
                    order.pincode = opr_ref;
                    order.email = service;
                    order.phone = api_message;
                    order.photo = icon;
                    recordList.add(order);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Rows appear in the order of the reply array.
            BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(TransactionHistory.this, recordList, false);
            historyList.setAdapter(adapter);
            historyList.setEmptyView(emptyView);
        } else {
            ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            historyList.setVisibility(View.VISIBLE);
            // A null adapter with the empty view set leaves emptyView on screen after a failed
            // request.
            historyList.setAdapter(null);
            historyList.setEmptyView(emptyView);
        }
    }
}
