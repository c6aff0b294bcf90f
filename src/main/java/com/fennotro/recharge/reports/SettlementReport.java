/*
 * Shows a settlement report for a date range chosen on screen. onCreate fills both date fields
 * with today's date in dd/MM/yyyy and calls fetchReport, which converts the fields to yyyy-MM-dd
 * and posts them to ApiUrls.SETTLEMENT_REPORT with this activity as the ToggleListener. The reply
 * arrives in onChecked, which turns a JSON array into rows of date, amount, type and transaction
 * id for a ReportListAdapter, or clears the list on error. The date-field click handlers open a
 * DatePickerDialog set to the field's current text, and the search button reruns fetchReport with
 * whatever the fields then hold.
 */
package com.fennotro.recharge.reports;

import app.model.AppUtils;
import app.util.DateUtils;
import app.util.FieldUtils;
import app.listener.ReportDateSetListener;
import app.listeners.ReportListAdapter;
import app.model.ApiUrls;
import app.model.ToggleListener;
import app.model.ViewUtils;
import app.network.ViewResourceHelper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementReport extends BaseActivity implements ToggleListener {

    /**
     * List of settlement rows; fetchReport hides it while a request is in flight and onChecked
     * shows it again.
     */
    public ListView settlementList;
    public EditText fromDateInput;
    public EditText toDateInput;
    /**
     * Looked up by R.id.titleText; this class only passes it to ViewUtils.applyClickEffect and
     * never writes text to it.
     */
    public TextView totalText;
    public RelativeLayout emptyView;
    /**
     * Placeholder that fetchReport shows in place of the list before each request.
     */
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public final boolean onSupportNavigateUp() {
        // The toolbar up arrow does the same as the system back action before the base result is
        // returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settlement_report);

        getSupportActionBar().setTitle(R.string.settlement_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        getSupportActionBar().setElevation(0.0F);

        settlementList = findViewById(R.id.settlementList);
        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        totalText = findViewById(R.id.titleText);
        emptyView = findViewById(R.id.emptyView);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        // Both fields start at today's date in the same dd/MM/yyyy pattern that fetchReport and
        // the click handlers parse back, so the first report covers just the current day.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        fromDateInput.setText(simpleDateFormat.format(date));
        toDateInput.setText(simpleDateFormat.format(date));

        // The first report is requested at once; onChecked fills the list when the reply comes
        // back.
        fetchReport();

        ViewUtils.applyClickEffect(fromDateInput, toDateInput, totalText);
    }

    public void onSearchClick(View view) {
        fetchReport();
    }

    /**
     * Each call builds a fresh request from the fields as they stand, so a repeated search
     * replaces the list's adapter when its reply arrives.
     */
    public final void fetchReport() {
        // The list stays hidden and the shimmer visible until onChecked swaps them back.
        settlementList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        HashMap<String, String> jsonParams = new HashMap<>();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // These stay empty strings when a field is blank or its text fails to parse, because the
        // catch blocks only log.
        String formatted_fromdate = "";
        String formatted_todate = "";
        if (!FieldUtils.textEquals(fromDateInput, "")) {
            try {
                // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls
                // into the next month instead of throwing.
                Date date = simpleDateFormat.parse(fromDateInput.getText().toString().trim());
                formatted_fromdate = dateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (!FieldUtils.textEquals(toDateInput, "")) {
            try {
                Date date = simpleDateFormat.parse(toDateInput.getText().toString().trim());
                formatted_todate = dateFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // from_date and to_date carry the yyyy-MM-dd forms through AppUtils.encode, so text typed
        // as dd/MM/yyyy reaches the server reordered year first.
        jsonParams.put("from_date", AppUtils.encode(formatted_fromdate));
        jsonParams.put("to_date", AppUtils.encode(formatted_todate));

        // This activity is passed both as the context and as the ToggleListener whose onChecked
        // receives the reply.
        ViewResourceHelper postTask = new ViewResourceHelper(SettlementReport.this, this, ApiUrls.SETTLEMENT_REPORT, jsonParams, SettlementReport.this, false);
        postTask.enqueueRequest();
    }

    /**
     * This parses rows only when isError is false. On error the shimmer is hidden and the empty
     * view is shown.
     */
    @Override
    public final void onChecked(String response, boolean isError) {
        if (!isError) {
            settlementList.setVisibility(View.VISIBLE);

            // The list returned here is the one the parsed rows are appended to and then given to
            // the adapter.
            ArrayList<HashMap<String, String>> recordList = ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);

            try {
                // The reply must be a JSON array of objects; a missing key makes getString throw,
                // which ends the loop in the outer catch while keeping the rows already added.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String date = jsonObject.getString("date");
                    // Starts as the current time, so a date that fails yyyy-MM-dd parsing shows
                    // today's date instead.
                    Date tranx_date = new Date();
                    try {
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        tranx_date = simpleDateFormat.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    String settled_date = simpleDateFormat.format(tranx_date);
                    BigDecimal amount;
                    try {
                        // A non-numeric amount becomes zero rather than dropping the row.
                        amount = new BigDecimal(jsonObject.getString("amount"));
                    } catch (Exception e) {
                        amount = BigDecimal.ZERO;
                    }
                    // Two decimal places with half-up rounding: 12.345 shows as 12.35 and 7 as
                    // 7.00.
                    String amt = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
                    String type = jsonObject.getString("type");
                    String txn_id = jsonObject.getString("txn_id");

                    HashMap<String, String> map = new HashMap<>();
                    // Each row map uses the keys commDt, amount, type and txn_id, with commDt
                    // holding the date in dd/MM/yyyy.
                    map.put("commDt", settled_date);
                    map.put("amount", amt);
                    map.put("type", type);
                    map.put("txn_id", txn_id);
                    recordList.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The layout and the row list go in through the constructor and are set again on the
            // adapter's public fields before it is attached.
            ReportListAdapter adapter = new ReportListAdapter(SettlementReport.this, R.layout.settlement_report_lsit, recordList, 3);
            adapter.host = SettlementReport.this;
            adapter.layoutId = R.layout.settlement_report_lsit;
            adapter.items = recordList;
            settlementList.setAdapter(adapter);
            // With an empty view set, the ListView shows emptyView by itself whenever the adapter
            // has no rows.
            settlementList.setEmptyView(emptyView);
        } else {
            ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            settlementList.setVisibility(View.VISIBLE);
            // A null adapter with the empty view set leaves emptyView on screen after a failed
            // request.
            settlementList.setAdapter(null);
            settlementList.setEmptyView(emptyView);
        }
    }

    /**
     * Opens a date picker at the day in fromDateInput, or at today when the field is blank;
     * ReportDateSetListener gets index 0 here and 1 in onToDateClick, the only difference between
     * the two handlers.
     */
    public void onFromDateClick(View view) {
        final Calendar calendar = Calendar.getInstance();
        if (!FieldUtils.textEquals(fromDateInput, "")) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Date date;
            try {
                date = format.parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                // Text that fails to parse takes its date from DateUtils.fallbackDate rather than
                // from today.
                date = DateUtils.fallbackDate(e);
            }
            calendar.setTime(date);
        }

        int yy = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same convention DatePickerDialog takes for its month
        // argument.
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);

        @SuppressLint("SetTextI18n") DatePickerDialog datePickerDialog = new DatePickerDialog(SettlementReport.this, new ReportDateSetListener(SettlementReport.this, 0), yy, mm, dd);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Same steps as onFromDateClick but reads toDateInput and passes index 1 to the listener.
     */
    public void onToDateClick(View view) {
        final Calendar calendar = Calendar.getInstance();
        if (!FieldUtils.textEquals(toDateInput, "")) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Date date;
            try {
                date = format.parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = DateUtils.fallbackDate(e);
            }
            calendar.setTime(date);
        }

        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);

        @SuppressLint("SetTextI18n") DatePickerDialog datePickerDialog = new DatePickerDialog(SettlementReport.this, new ReportDateSetListener(SettlementReport.this, 1), yy, mm, dd);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }
}
