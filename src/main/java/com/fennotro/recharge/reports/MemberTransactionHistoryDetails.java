/*
 * Shows one member's recharge transactions for a date range. onCreate reads the DetailsExtra
 * passed under "Details", titles the screen with the member's name and display id, presets both
 * date fields to today and calls loadTransactions. loadTransactions converts the fields to
 * yyyy-MM-dd, encrypts them along with the member id and enqueues the request. onChecked turns the
 * JSON array into ProfileRecord rows for BeneficiaryListAdapter. The two date handlers open
 * pickers seeded from the fields, and onSearchClick reloads using the fields' current text, with
 * memberId tying every request to the member from the intent.
 */
package com.fennotro.recharge.reports;

import com.fennotro.recharge.R;

import app.adapter.BeneficiaryListAdapter;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ViewUtils;
import app.util.DateUtils;
import app.util.FieldUtils;

import app.listener.MemberDetailsDateListener;

import app.network.ViewResourceHelper;

import app.model.DetailsExtra;
import app.model.ProfileRecord;
import app.model.ToggleListener;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;

import base.BaseActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberTransactionHistoryDetails extends BaseActivity implements ToggleListener {

    public ListView transactionList;
    public EditText fromDateField, toDateField;
    public RelativeLayout emptyLayout;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * Stays empty unless the intent carries "Details". Without it onCreate starts no load, yet
     * onSearchClick would still send an encrypted empty id.
     */
    public String memberId = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_transaction_history_details);

        fromDateField = findViewById(R.id.fromDateField);
        toDateField = findViewById(R.id.toDateField);
        TextView resetView = findViewById(R.id.resetView);
        transactionList = findViewById(R.id.transactionDetailsList);
        emptyLayout = findViewById(R.id.emptyLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        getSupportActionBar().setTitle(R.string.member_transaction);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().show();

        // Both fields start at today in dd/MM/yyyy, so the first load asks for today's
        // transactions only.
        fromDateField.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDateField.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));

        Intent intent = getIntent();
        // Without this extra the screen keeps its layout defaults: no shimmer, no request, and the
        // plain member_transaction title.
        if (intent.hasExtra("Details")) {
            DetailsExtra detail = (DetailsExtra) intent.getSerializableExtra("Details");
            String first_name = detail.firstName;
            String last_name = detail.lastName;
            String profit = detail.displayId;
            getSupportActionBar().setTitle(first_name + " " + last_name + " (" + profit + ")");

            memberId = detail.customerId;

            // The list stays hidden until onChecked swaps the shimmer for it, on success or on
            // error.
            transactionList.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);
            // Passes false here, while onSearchClick passes true; the flag goes straight through
            // to ViewResourceHelper.
            loadTransactions(false);
        }
    }

    @Override
    public final void onChecked(String result, boolean isError) {
        if (!isError) {
            transactionList.setVisibility(View.VISIBLE);
            ArrayList<ProfileRecord> list = ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            try {
                JSONArray jsonArray = new JSONArray(result);
                // A JSONException from any element ends this loop at the catch below. Rows already
                // added are still bound to the adapter.
                for (int i = 0; i < jsonArray.length(); i++) {
                    ProfileRecord record = new ProfileRecord();

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String operator_id = jsonObject.getString("operator_id");
                    String operator_name = jsonObject.getString("operator_name");
                    String number = jsonObject.getString("number");
                    String status = jsonObject.getString("status");
                    String recharge_amount = jsonObject.getString("recharge_amount");

                    // A non-numeric recharge_amount becomes zero instead of dropping the row.
                    BigDecimal rachargeAmount;
                    try {
                        rachargeAmount = new BigDecimal(recharge_amount);
                    } catch (Exception ignored) {
                        rachargeAmount = BigDecimal.ZERO;
                    }

                    String txn_id = jsonObject.getString("txn_id");
                    String recharge_date = jsonObject.getString("recharge_date");

                    // If recharge_date does not match yyyy-MM-dd HH:mm:ss, date keeps its initial
                    // value, the current time. The row then shows the moment the reply was parsed.
                    Date date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(recharge_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Rewrites 24-hour time as 12-hour time with the locale's AM/PM marker, placed
                    // after day/month/year; for example, 14:30:00 becomes 02:30:00 PM.
                    String rechargeDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);

                    String operator_reference = jsonObject.getString("operator_reference");
                    String circle_id = jsonObject.getString("circle_id");
                    String circle_name = jsonObject.getString("circle_name");
                    String service = jsonObject.getString("service");
                    String api_message = jsonObject.getString("api_message");
                    String icon = jsonObject.getString("icon");
                    // mask the middle characters, keeping the first two and the last three
                    number = number.replaceAll("(?<=\\w{2})\\w(?=\\w{3})", "X");

                    // A zero of any scale, such as 0.00, is shown as plain 0. Other amounts lose
                    // trailing zeros, so 150.50 becomes 150.5. For 100.00, stripTrailingZeros
                    // gives 1E+2, which toPlainString writes as 100.
                    BigDecimal rechargeAmount = rachargeAmount.signum() == 0
                            ? new BigDecimal(BigInteger.ZERO, 0)
                            : rachargeAmount.stripTrailingZeros();
                    String recharge_Amount = rechargeAmount.toPlainString();

                    // ProfileRecord's fields carry transaction values here, not profile data. dob
                    // holds the masked number, gender the status and address the amount. city
                    // holds the txn id, state the formatted date and pincode the operator
                    // reference. email holds the service, phone the API message and photo the
                    // icon. Anything that renders these records must read them by this mapping.
                    record.name = operator_name;
                    record.dob = number;
                    record.gender = status;
                    record.address = recharge_Amount;
                    record.city = txn_id;
                    record.state = rechargeDate;
                    record.pincode = operator_reference;
                    record.email = service;
                    record.phone = api_message;
                    record.photo = icon;
                    list.add(record);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(this, list, true);
            transactionList.setAdapter(adapter);
            transactionList.setEmptyView(emptyLayout);
        } else {
            ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            transactionList.setVisibility(View.VISIBLE);
            transactionList.setAdapter(null);
            transactionList.setEmptyView(emptyLayout);
        }
    }

    /**
     * Seeds the picker with the field's date, or with today when the field is empty; if the text
     * does not parse, DateUtils.fallbackDate supplies the date. Calendar.MONTH is zero-based, the
     * form DatePickerDialog expects, so no adjustment is needed.
     */
    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if (!FieldUtils.textEquals(fromDateField, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateField.getText().toString().trim());
            } catch (ParseException e) {
                date = DateUtils.fallbackDate(e);
            }
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The listener receives this activity and 0; onToDateClick is identical except that it
        // passes 1.
        DatePickerDialog dialog = new DatePickerDialog(this, new MemberDetailsDateListener(this, 0), year, month, day);

        DateUtils.showDatePicker(dialog.getDatePicker(), dialog);
    }

    public void onToDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if (!FieldUtils.textEquals(toDateField, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateField.getText().toString().trim());
            } catch (ParseException e) {
                date = DateUtils.fallbackDate(e);
            }
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, new MemberDetailsDateListener(this, 1), year, month, day);

        DateUtils.showDatePicker(dialog.getDatePicker(), dialog);
    }

    /**
     * Reloads with the fields' current text; passing true is the only difference from the initial
     * load in onCreate.
     */
    public void onSearchClick(View view) {
        loadTransactions(true);
    }

    /**
     * Each value is encrypted with AppUtils.encryptAes before it goes into the map. A date field
     * that is empty or does not parse as dd/MM/yyyy is sent as an encrypted empty string, which
     * leaves that side of the range unset. SimpleDateFormat is lenient by default, so a day such
     * as 31 in a 30-day month rolls into the next month rather than failing.
     */
    public final void loadTransactions(Boolean refreshRequired) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", AppUtils.encryptAes(memberId));

        String fromDate = "";
        if (!FieldUtils.textEquals(fromDateField, "")) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateField.getText().toString().trim());
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String toDate = "";
        if (!FieldUtils.textEquals(toDateField, "")) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateField.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        map.put("from_date", AppUtils.encryptAes(fromDate));
        map.put("to_date", AppUtils.encryptAes(toDate));
        new ViewResourceHelper(this, this, ApiUrls.MEMBER_TRANSACTION_DETAILS, map, this, refreshRequired).enqueueRequest();
    }

    /**
     * onBackPressed closes the screen when the up arrow is pressed; super's return value is passed
     * through unchanged.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
