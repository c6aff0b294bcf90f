/*
 * Lists transactions fetched from the server, optionally filtered by a date range and a
 * transaction ID. loadTransactionHistory runs once from onCreate with whatever the fields hold,
 * then again on each search. It shows the shimmer and sends the filters, and onChecked receives
 * the JSON array reply and fills historyList. The isDMT extra, read before the first load, chooses
 * between the DMT and the general history endpoint. The two date handlers open pickers seeded from
 * the current field text and pass the picked date to TransactionDateListener.
 */
package com.fennotro.recharge.banking.dmt.pay2new;

import app.util.DateUtils;
import app.util.FieldUtils;

import app.adapter.BeneficiaryListAdapter;

import app.dmt.ui.TransactionDateListener;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.recharge.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pay2NewDMTTransactionHistory extends AppCompatActivity implements ToggleListener {

    public EditText fromDateField, toDateField, transactionIdField;
    public ListView historyList;
    public Button searchButton;
    public RelativeLayout emptyLayout;
    public ShimmerFrameLayout shimmerLayout;
    /**
     * Read from the isDMT extra in onCreate; false selects ApiUrls.TRANSACTION_HISTORY.
     */
    public Boolean isDmt = false;

    @Override
    public void onChecked(String response, boolean error) {
        // Each array element is kept as its JSON text and handed to BeneficiaryListAdapter. If
        // parsing fails partway, the elements read so far are still shown.
        if (!error) {
            historyList.setVisibility(View.VISIBLE);
            ArrayList<String> list = ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            try {
                JSONArray jsonArray = new JSONArray(response);
                int i = 0;
                while (i < jsonArray.length()) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    list.add(jsonObject.toString());
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            BeneficiaryListAdapter beneficiaryListAdapter = new BeneficiaryListAdapter(this, this, list);
            historyList.setAdapter(beneficiaryListAdapter);
            historyList.setEmptyView(emptyLayout);
        } else {
            ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            historyList.setVisibility(View.VISIBLE);
            historyList.setAdapter(null);
            historyList.setEmptyView(emptyLayout);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmt_transaction_history);
        getSupportActionBar().setTitle(R.string.title_transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        fromDateField = findViewById(R.id.fromDateField);
        toDateField = findViewById(R.id.toDateField);
        transactionIdField = findViewById(R.id.transactionIdField);
        historyList = findViewById(R.id.historyList);
        searchButton = findViewById(R.id.searchButton);
        emptyLayout = findViewById(R.id.emptyLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        Intent intent = getIntent();
        if (intent.hasExtra("isDMT")) {
            isDmt = intent.getBooleanExtra("isDMT", false);
        }

        loadTransactionHistory();

        ViewUtils.applyClickEffect(searchButton, fromDateField, toDateField);
    }

    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the date already in the field, or on today when the field is empty.
        // Text that does not parse as dd/MM/yyyy is replaced by DateUtils.fallbackDate.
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

        // The listener gets 0 here and 1 in onToDateClick, which is the only difference between
        // the two handlers.
        DatePickerDialog dpd = new DatePickerDialog(this, new TransactionDateListener(this, 0), year, month, day);
        DateUtils.showDatePicker(dpd.getDatePicker(), dpd);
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

        DatePickerDialog dpd = new DatePickerDialog(this, new TransactionDateListener(this, 1), year, month, day);
        DateUtils.showDatePicker(dpd.getDatePicker(), dpd);
    }

    public void onSearchClick(View view) {
        loadTransactionHistory();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void loadTransactionHistory() {
        // The list stays hidden behind the shimmer until onChecked restores it; after an error
        // response it shows the empty view.
        historyList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<>();

        // An empty or unparsable field sends an empty string, encrypted the same way as a real
        // date. Field text in dd/MM/yyyy form is reformatted to yyyy-MM-dd for the request.
        String fromDate = "";
        String toDate = "";

        if (!FieldUtils.textEquals(fromDateField, "")) {
            try {
                Date mFromDate = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateField.getText().toString().trim());
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(mFromDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!FieldUtils.textEquals(toDateField, "")) {
            try {
                Date mToDate = new SimpleDateFormat("dd/MM/yyyy").parse(toDateField.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(mToDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        params.put("from_date", AppUtils.encryptAes(fromDate));
        params.put("to_date", AppUtils.encryptAes(toDate));
        FieldUtils.putFieldValue(transactionIdField, params, "transaction_id");

        // isDmt is fixed in onCreate, so every search from this screen uses the same endpoint.
        String url = isDmt ? ApiUrls.DMT_TRANSACTION_HISTORY : ApiUrls.TRANSACTION_HISTORY;

        // The reply arrives in onChecked, which hides the shimmer again. Each search enqueues a
        // new request.
        new ViewResourceHelper(this, this, url, params, this, false).enqueueRequest();
    }
}
