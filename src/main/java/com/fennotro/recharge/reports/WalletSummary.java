/*
 * Shows the wallet balance and a list of wallet entries, optionally limited to a date range.
 * onCreate starts two separate fetches: a summary request with no parameters, whose reply reaches
 * onChecked, and an AccountFetcher given this activity as listener, whose reported balance
 * onBalanceLoaded writes out. Date pickers are seeded from the typed dates and report through
 * WalletDateListener, and onSearchClick resends the summary request with the chosen range.
 * onChecked turns each JSON entry into a TransactionRecord with a reformatted timestamp and
 * two-decimal amounts for TransactionAdapter.
 */
package com.fennotro.recharge.reports;

import app.model.AppUtils;
import app.util.DateUtils;
import app.util.FieldUtils;

import app.network.ViewResourceHelper;

import app.model.AccountFetcher;
import app.model.ApiUrls;
import app.model.BalanceListener;
import app.model.TransactionAdapter;
import app.model.TransactionRecord;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.listener.WalletDateListener;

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

/**
 * Implements both listeners, so the summary reply and the balance both arrive here; they write to
 * different views, so neither depends on the other.
 */
public class WalletSummary extends BaseActivity implements ToggleListener, BalanceListener {

    public TextView balanceText, searchLabel;
    public EditText fromDateInput, toDateInput;
    public ListView listView;
    public ShimmerFrameLayout shimmerView;
    public RelativeLayout emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_wallet_summary_view);

        getSupportActionBar().setTitle(R.string.wallet_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        getSupportActionBar().show();

        balanceText = findViewById(R.id.balanceText);
        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        searchLabel = findViewById(R.id.searchLabel);
        listView = findViewById(R.id.listView);
        shimmerView = findViewById(R.id.shimmerView);
        emptyView = findViewById(R.id.emptyView);

        // The first request sends an empty map, with no dates and no id; the date fields are not
        // read here.
        HashMap<String, String> map = new HashMap<>();

        listView.setVisibility(View.GONE);
        shimmerView.setVisibility(View.VISIBLE);
        // False is passed for the progress flag while the shimmer is showing.
        new ViewResourceHelper(WalletSummary.this, WalletSummary.this, ApiUrls.walletSummaryUrl, map, WalletSummary.this, false).enqueueRequest();

        ViewUtils.applyClickEffect(fromDateInput, toDateInput, searchLabel);

        new AccountFetcher(WalletSummary.this, WalletSummary.this, WalletSummary.this).fetch();
    }


    public void onFromDateClick(View view) {
        final Calendar c = Calendar.getInstance();
        // Starts from the current time and moves to the typed date only when the field has text;
        // unparsable text takes the date from DateUtils.fallbackDate.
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
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Passes 0 to WalletDateListener, where onToDateClick passes 1.
        DatePickerDialog datePickerDialog = new DatePickerDialog(WalletSummary.this, new WalletDateListener(WalletSummary.this, 0), year, month, day);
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

        // Same steps as onFromDateClick, on toDateInput and passing 1.
        DatePickerDialog datePickerDialog = new DatePickerDialog(WalletSummary.this, new WalletDateListener(WalletSummary.this, 1), year, month, day);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public void onSearchClick(View view) {
        // Unlike the first request, this map holds the two dates, each rewritten from dd/MM/yyyy
        // to yyyy-MM-dd and encrypted. An empty or unparsable field sends the encrypted empty
        // string, and no id entry is added.
        HashMap<String, String> map = new HashMap<>();

        String fromDate = "";
        String toDate = "";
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

        // True is passed for the progress flag, as the shimmer is not shown again for a search.
        new ViewResourceHelper(WalletSummary.this, WalletSummary.this, ApiUrls.walletSummaryUrl, map, WalletSummary.this, true).enqueueRequest();
    }

    @Override
    public final void onChecked(String response, boolean status) {
        // Only a false status is parsed; otherwise the adapter is cleared so emptyView shows.
        if (!status) {
            listView.setVisibility(View.VISIBLE);
            ArrayList<TransactionRecord> list = ViewUtils.hideShimmerAndCreateList(shimmerView, View.GONE);

            try {
                // A missing key or a reply that is not an array ends parsing through the outer
                // catch, keeping the records already added.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String date = object.getString("created_at");
                    // Defaults to the current time, so a created_at that does not match yyyy-MM-dd
                    // HH:mm:ss is shown as now rather than skipped.
                    Date dateObj = new Date();
                    try {
                        dateObj = new SimpleDateFormat(("yyyy-MM-dd HH:mm:ss")).parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Output uses 12-hour time with an AM/PM marker, so a stored 14:05:09 becomes
                    // 02:05:09 PM after the day, month and year.
                    date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(dateObj);

                    BigDecimal creditAmount;
                    // Any failure, whether a missing key or text that is not a number such as
                    // "null", gives zero instead of ending the loop.
                    try {
                        creditAmount = new BigDecimal(object.getString("credit_amount"));
                    } catch (Exception e) {
                        creditAmount = BigDecimal.ZERO;
                    }

                    BigDecimal debitAmount;
                    try {
                        debitAmount = new BigDecimal(object.getString("debit_amount"));
                    } catch (Exception e) {
                        debitAmount = BigDecimal.ZERO;
                    }

                    BigDecimal walletBalance;
                    try {
                        walletBalance = new BigDecimal(object.getString("wallet_balance"));
                    } catch (Exception e) {
                        walletBalance = BigDecimal.ZERO;
                    }

                    object.getString("remark");
                    String status1 = object.getString("transaction_type");
                    // org.json returns a JSON null as the text "null", so that text and a missing
                    // key both give a null number.
                    String rechargeNumber = object.has("number") && !object.getString("number").equals("null") ? object.getString("number") : null;

                    // Rounds half up to two places: 12.345 becomes 12.35 and 7 becomes 7.00.
                    creditAmount = creditAmount.setScale(2, RoundingMode.HALF_UP);
                    debitAmount = debitAmount.setScale(2, RoundingMode.HALF_UP);
                    walletBalance = walletBalance.setScale(2, RoundingMode.HALF_UP);

                    // The record's fields are reused: reference takes the formatted date, amount
                    // the credit, commission the debit, status the transaction type and message
                    // the number.
                    TransactionRecord record = new TransactionRecord();
                    record.reference = date;
                    record.amount = creditAmount;
                    record.commission = debitAmount;
                    record.balance = walletBalance;
                    record.status = status1;
                    record.message = rechargeNumber;

                    list.add(record);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TransactionAdapter adapter = new TransactionAdapter(this, list, 0);
            listView.setAdapter(adapter);
            // emptyView shows when no records were added.
            listView.setEmptyView(emptyView);
        } else {
            ViewUtils.hideShimmerAndCreateList(shimmerView, View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(null);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public final void onBalanceLoaded(String balance) {
        // The text is shown exactly as given.
        balanceText.setText(balance);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like Back; super's result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
