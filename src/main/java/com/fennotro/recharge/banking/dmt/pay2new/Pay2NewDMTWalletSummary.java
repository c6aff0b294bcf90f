/*
 * Lists wallet ledger entries between two dates, fetching from either the DMT or the general
 * wallet-summary endpoint depending on the isDMT extra. onCreate fills both date fields with today
 * and loads at once. The search button drives later loads through loadTransactions, which converts
 * the fields to the server's year-month-day form and posts them encrypted. The reply arrives in
 * onChecked, which turns a JSON array into TransactionRecord rows with two-decimal amounts and a
 * reformatted timestamp for TransactionAdapter, or shows the empty view on error. While a request
 * runs, the list is hidden behind a shimmer.
 */
package com.fennotro.recharge.banking.dmt.pay2new;

import app.util.DateUtils;
import app.util.FieldUtils;

import app.network.ViewResourceHelper;

import app.dmt.ui.WalletDateListener;

import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.TransactionAdapter;
import app.model.TransactionRecord;
import app.model.ViewUtils;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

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

public class Pay2NewDMTWalletSummary extends AppCompatActivity implements ToggleListener {

    public ListView transactionList;
    public RelativeLayout emptyView;
    public EditText fromDateInput, toDateInput;
    public Button searchButton;
    public ShimmerFrameLayout loadingShimmer;
    /**
     * Stays false unless the opener passes isDMT.
     */
    public Boolean isDmt = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmt_wallet_summary);

        getSupportActionBar().setTitle(R.string.wallet_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        transactionList = findViewById(R.id.transactionList);
        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        searchButton = findViewById(R.id.searchButton);
        emptyView = findViewById(R.id.emptyView);
        loadingShimmer = findViewById(R.id.loadingShimmer);

        Intent intent = getIntent();
        if (intent.hasExtra("isDMT")) {
            isDmt = intent.getBooleanExtra("isDMT", false);
        }

        @SuppressLint("SimpleDateFormat") String currentDate =
                new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // Both ends default to today, so the first load covers a single day.
        fromDateInput.setText(currentDate);
        toDateInput.setText(currentDate);

        loadTransactions();
        ViewUtils.applyClickEffect(fromDateInput, toDateInput, searchButton);
    }

    @Override
    public void onChecked(String result, boolean error) {
        if (!error) {
            transactionList.setVisibility(View.VISIBLE);
            // Rows collect in the list returned by ViewUtils.hideShimmerAndCreateList.
            ArrayList<TransactionRecord> dataList = ViewUtils.hideShimmerAndCreateList(loadingShimmer, View.GONE);
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat inputFormat =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                @SuppressLint("SimpleDateFormat") SimpleDateFormat outputFormat =
                        new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                // The reply must be a JSON array. A parse error or a missing key in any row stops
                // the loop, but rows already added are still shown because the adapter is built
                // after the catch.
                JSONArray transactionArray = new JSONArray(result);
                for (int i = 0; i < transactionArray.length(); i++) {
                    JSONObject transactionObj = transactionArray.getJSONObject(i);
                    String date = transactionObj.getString("created_at");
                    // Starts as now, so an unparseable created_at displays as the current time.
                    Date returnValue = new Date();
                    try {
                        returnValue = inputFormat.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    BigDecimal tCredit, tDebit, tBalance;
                    // Unparseable amounts become zero instead of dropping the row.
                    try { tCredit = new BigDecimal(transactionObj.getString("credit_amount")); } catch (Exception ignored) { tCredit = BigDecimal.ZERO; }
                    try { tDebit = new BigDecimal(transactionObj.getString("debit_amount")); } catch (Exception ignored) { tDebit = BigDecimal.ZERO; }
                    // Prefers "balance" and falls back to "wallet_balance". If neither exists,
                    // getString throws and the loop ends at this row.
                    String balanceField = transactionObj.has("balance") ? "balance" : "wallet_balance";
                    String balanceValue = transactionObj.getString(balanceField);
                    try { tBalance = new BigDecimal(balanceValue); } catch (Exception ignored) { tBalance = BigDecimal.ZERO; }

                    String remark = transactionObj.has("remark") ? transactionObj.getString("remark") : null;
                    String tType = transactionObj.getString("transaction_type");

                    // Rounded to two places with HALF_UP, so "12.345" becomes 12.35 and "7"
                    // becomes 7.00.
                    tCredit = tCredit.setScale(2, RoundingMode.HALF_UP);
                    tDebit  = tDebit.setScale(2, RoundingMode.HALF_UP);
                    tBalance = tBalance.setScale(2, RoundingMode.HALF_UP);

                    TransactionRecord dataModel = new TransactionRecord();
                    // The record's fields are reused: reference carries the formatted date, amount
                    // the credit, commission the debit and status the transaction type.
                    dataModel.reference = outputFormat.format(returnValue);
                    dataModel.amount = tCredit;
                    dataModel.commission = tDebit;
                    dataModel.balance = tBalance;
                    dataModel.status = tType;
                    dataModel.message = null;
                    dataList.add(dataModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TransactionAdapter adapter = new TransactionAdapter(Pay2NewDMTWalletSummary.this, dataList, 0);
            transactionList.setAdapter(adapter);
            // With no rows, the list shows emptyView in its place.
            transactionList.setEmptyView(emptyView);
        } else {
            // On failure the shimmer is dropped and the cleared list falls back to the empty view.
            loadingShimmer.setVisibility(View.GONE);
            transactionList.setVisibility(View.VISIBLE);
            transactionList.setAdapter(null);
            transactionList.setEmptyView(emptyView);
        }
    }

    public void onSearchClick(View view) {
        // Re-reads whatever dates the fields hold now.
        loadTransactions();
    }

    public final void loadTransactions() {
        // The list stays hidden and the shimmer visible until onChecked runs.
        transactionList.setVisibility(View.GONE);
        loadingShimmer.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        String fromDate = "", toDate = "";
        // Day/month/year text is converted to year-month-day. An empty or unparseable field is
        // sent as an empty string.
        if (!FieldUtils.textEquals(fromDateInput, "")) {
            try {
                SimpleDateFormat formatter1 = new SimpleDateFormat("dd/MM/yyyy");
                @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = formatter1.parse(fromDateInput.getText().toString().trim());
                fromDate = formatter2.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (!FieldUtils.textEquals(toDateInput, "")) {
            try {
                SimpleDateFormat formatter1 = new SimpleDateFormat("dd/MM/yyyy");
                @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = formatter1.parse(toDateInput.getText().toString().trim());
                toDate = formatter2.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Both dates are encrypted with AppUtils.encryptAes before posting, including when they
        // are empty.
        params.put("from_date", AppUtils.encryptAes(fromDate));
        params.put("to_date", AppUtils.encryptAes(toDate));

        // The endpoint depends on isDmt, so the same date range can query either ledger.
        String url = isDmt ? ApiUrls.dmtWalletSummaryUrl : ApiUrls.walletSummaryUrl;
        ViewResourceHelper helper = new ViewResourceHelper(Pay2NewDMTWalletSummary.this, this, url, params, this, false);
        helper.enqueueRequest();
    }

    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the date in the field, otherwise on today; unparseable text uses
        // DateUtils.fallbackDate.
        if (!FieldUtils.textEquals(fromDateInput, "")) {
            Date d;
            try {
                d = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                d = DateUtils.fallbackDate(e);
            }
            calendar.setTime(d);
        }
        // Calendar.MONTH is zero-based, the same as DatePickerDialog's month argument, so no
        // adjustment is needed.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                Pay2NewDMTWalletSummary.this,
                new WalletDateListener(Pay2NewDMTWalletSummary.this, 0),
                year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Mirrors onFromDateClick for the to-date field, with a different listener argument.
     * Unparseable text also falls back to DateUtils.fallbackDate.
     */
    public void onToDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if (!FieldUtils.textEquals(toDateInput, "")) {
            Date d;
            try {
                d = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                d = DateUtils.fallbackDate(e);
            }
            calendar.setTime(d);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                Pay2NewDMTWalletSummary.this,
                new WalletDateListener(Pay2NewDMTWalletSummary.this, 1),
                year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up behaves like back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
