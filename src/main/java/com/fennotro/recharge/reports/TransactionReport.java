/*
 * Lists transaction rows fetched from the transaction history URL, filtered either by one recharge
 * ID or by a number and a date range. onCreate fills both date fields with today's date, shows the
 * shimmer and calls loadTransactions, using the recharge_id extra when present; onSearchClick
 * later reruns it with the current filters. Date pickers are seeded from the typed dates and
 * report back through TransactionDateListener. Each reply arrives in onChecked, which turns the
 * JSON array into string maps for ReportListAdapter, or clears the list so the empty view shows.
 */
package com.fennotro.recharge.reports;

import app.model.AppUtils;
import app.model.ViewUtils;
import app.util.DateUtils;
import app.util.FieldUtils;

import app.listeners.ReportListAdapter;

import app.network.ViewResourceHelper;

import app.model.ApiUrls;

import app.listener.TransactionDateListener;

import android.app.DatePickerDialog;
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

import app.model.ToggleListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its own ToggleListener: every request from loadTransactions reports back to onChecked.
 */
public class TransactionReport extends BaseActivity implements ToggleListener {

    public EditText fromDateInput, toDateInput, searchInput;
    public ListView listView;
    public ShimmerFrameLayout shimmerView;
    public RelativeLayout emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_transaction_report_view);

        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        TextView searchLabel = findViewById(R.id.searchLabel);
        listView = findViewById(R.id.listView);
        searchInput = findViewById(R.id.searchInput);
        emptyView = findViewById(R.id.emptyView);
        shimmerView = findViewById(R.id.shimmerView);

        getSupportActionBar().setTitle(R.string.transaction_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        getSupportActionBar().show();

        // Both fields use the dd/MM/yyyy pattern that the pickers and loadTransactions parse, so a
        // search with untouched fields sends today's date as both from_date and to_date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        fromDateInput.setText(dateFormat.format(new Date()));
        toDateInput.setText(dateFormat.format(new Date()));

        // The list stays hidden behind the shimmer until onChecked makes it visible.
        listView.setVisibility(View.GONE);
        shimmerView.setVisibility(View.VISIBLE);
        Intent in = getIntent();
        // With a recharge_id extra, only that recharge is requested and the number and date fields
        // are ignored; otherwise the filters as just set are used. Both calls pass false for the
        // progress flag.
        if (in.hasExtra("recharge_id")) {
            String rechargeID = in.getStringExtra("recharge_id");
            loadTransactions(rechargeID, false);
        }else{
            loadTransactions(null, false);
        }
    }

    public void onFromDateClick(View view) {
        final Calendar c = Calendar.getInstance();
        // The calendar starts at the current time and moves only when the field has text; text
        // that fails to parse takes its date from DateUtils.fallbackDate.
        if (!FieldUtils.textEquals(fromDateInput, "")) {
            Date strDate;
            try {
                strDate = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                strDate = DateUtils.fallbackDate(e);
            }
            c.setTime(strDate);
        }

        // Default to the entered date, else today
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so a field in March gives
        // month 2 with no adjustment.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Passes 1 to TransactionDateListener, where onToDateClick passes 0. The dialog is shown
        // through DateUtils.showDatePicker rather than directly.
        DatePickerDialog datePickerDialog = new DatePickerDialog(TransactionReport.this, new TransactionDateListener(TransactionReport.this, 1), year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public void onToDateClick(View view) {
        final Calendar c = Calendar.getInstance();
        if (!FieldUtils.textEquals(toDateInput, "")) {
            Date strDate;
            try {
                strDate = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                strDate = DateUtils.fallbackDate(e);
            }
            c.setTime(strDate);
        }

        // Default to the entered date, else today
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Same steps as onFromDateClick, but reading toDateInput and passing 0.
        DatePickerDialog datePickerDialog = new DatePickerDialog(TransactionReport.this, new TransactionDateListener(TransactionReport.this, 0), year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public void onSearchClick(View view) {
        // Always searches by the filters, never by recharge ID. It passes true for the progress
        // flag, and unlike onCreate it does not show the shimmer.
        loadTransactions(null, true);
    }

    @Override
    public final void onChecked(String response, boolean status) {
        if (!status){
            listView.setVisibility(View.VISIBLE);
            // The helper is given the shimmer and View.GONE, and returns the list that the loop
            // below fills.
            ArrayList<HashMap<String, String>> list = ViewUtils.hideShimmerAndCreateList(shimmerView, View.GONE);

            try {
                // The reply must be a JSON array of objects. getString throws if any listed key is
                // missing, and because the catch sits outside the loop, parsing stops at that
                // element while rows already added are kept. A reply that is not an array yields
                // an empty list, and a JSON null value comes back as the text "null".
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    String walletID = object.getString("wallet_id");
                    String creditAmount = object.getString("credit_amount");
                    String debitAmount = object.getString("debit_amount");
                    String walletBalance = object.getString("wallet_balance");
                    String transactionType = object.getString("transaction_type");
                    String requestID = object.getString("fund_request_id");
                    String transferID = object.getString("fund_transfer_id");
                    String rechargeID = object.getString("recharge_id");
                    String commission = object.getString("commission");
                    String surCharge = object.getString("surcharge");
                    String operatorID = object.getString("operator_id");
                    String number = object.getString("number");
                    String rechargeAmount = object.getString("recharge_amount");
                    String rechargeDate = object.getString("recharge_date");
                    String operatorName = object.getString("operator_name");
                    String rechargeStatus = object.getString("recharge_status");
                    String apiMessage = object.getString("api_message");
                    String operatorReference = object.getString("operator_reference");
                    String requestDate = object.getString("request_date");
                    String requestAmount = object.getString("request_amount");
                    String utrNumber = object.getString("utr_number");
                    String requestStatus = object.getString("request_status");
                    String transferDate = object.getString("transfer_date");
                    String transferAmount = object.getString("transfer_amount");
                    String transferStatus = object.getString("transfer_status");
                    String downlineID = object.getString("downline_id");
                    String memberName = object.getString("member_name");
                    String transactionImage = object.getString("icon");
                    String createdAt = object.getString("created_at");

                    // Keys mirror the JSON names except icon, which is stored as operator_image.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("wallet_id", walletID);
                    map.put("credit_amount", creditAmount);
                    map.put("debit_amount", debitAmount);
                    map.put("wallet_balance", walletBalance);
                    map.put("transaction_type", transactionType);
                    map.put("fund_request_id", requestID);
                    map.put("fund_transfer_id", transferID);
                    map.put("recharge_id", rechargeID);
                    map.put("commission", commission);
                    map.put("surcharge", surCharge);
                    map.put("operator_id", operatorID);
                    map.put("number", number);
                    map.put("recharge_amount", rechargeAmount);
                    map.put("recharge_date", rechargeDate);
                    map.put("operator_name", operatorName);
                    map.put("recharge_status", rechargeStatus);
                    map.put("api_message", apiMessage);
                    map.put("operator_reference", operatorReference);
                    map.put("request_date", requestDate);
                    map.put("request_amount", requestAmount);
                    map.put("utr_number", utrNumber);
                    map.put("request_status", requestStatus);
                    map.put("transfer_date", transferDate);
                    map.put("transfer_amount", transferAmount);
                    map.put("transfer_status", transferStatus);
                    map.put("downline_id", downlineID);
                    map.put("member_name", memberName);
                    map.put("operator_image", transactionImage);
                    map.put("created_at", createdAt);
                    list.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The fields host, layoutId and items are also set directly, to the same activity,
            // layout and list passed to the constructor.
            ReportListAdapter adapter = new ReportListAdapter(this, R.layout.dynamic_report_list_view, list, 4);
            adapter.host = this;
            adapter.layoutId = R.layout.dynamic_report_list_view;
            adapter.items = list;
            listView.setAdapter(adapter);
            // AdapterView shows emptyView whenever the adapter is null or has no items, so an
            // empty array shows it too.
            listView.setEmptyView(emptyView);
        } else {
            ViewUtils.hideShimmerAndCreateList(shimmerView, View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A null adapter drops rows from an earlier search and lets emptyView appear.
            listView.setAdapter(null);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Always puts the encrypted auth token under id. A non-null rechargeID adds only that
     * encrypted ID; null adds the number from searchInput plus the two dates. isProgressShow is
     * handed straight to ViewResourceHelper.
     */
    public final void loadTransactions(String rechargeID, Boolean isProgressShow) {
        HashMap<String, String> map = new HashMap<>();

        map.put("id", AppUtils.encryptAes(AppUtils.authToken));
        if (rechargeID != null) {
            map.put("recharge_id", AppUtils.encryptAes(rechargeID));
        } else {
            FieldUtils.putFieldValue(searchInput, map, "number");

            String fromDate = "";
            String toDate = "";
            // A date typed as dd/MM/yyyy is rewritten as yyyy-MM-dd, with the year moved to the
            // front and hyphens as separators. An empty field or unparsable text leaves the empty
            // string, which is still encrypted and sent.
            if (!FieldUtils.textEquals(fromDateInput, "")) {

                try {
                    Date strDate = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
                    fromDate = new SimpleDateFormat("yyyy-MM-dd").format(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (!FieldUtils.textEquals(toDateInput, "")) {
                try {
                    Date strDate = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
                    toDate = new SimpleDateFormat("yyyy-MM-dd").format(strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            map.put("from_date", AppUtils.encryptAes(fromDate));
            map.put("to_date", AppUtils.encryptAes(toDate));
        }

        // The reply comes back to onChecked through this activity as listener.
        new ViewResourceHelper(TransactionReport.this, TransactionReport.this, ApiUrls.transactionHistoryUrl, map, TransactionReport.this, isProgressShow).enqueueRequest();
    }
}
