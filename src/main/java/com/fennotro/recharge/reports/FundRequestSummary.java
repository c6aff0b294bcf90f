/*
 * Loads the fund request list once on open without filter keys, then again with from_date, to_date
 * and txn_id on each search, and maps each JSON entry into a FundRequestItem holding display-ready
 * text. While the first request runs, a shimmer placeholder stands in for the hidden list, and
 * onChecked swaps them back. Both pickers and onSearchClick share only the text of the three
 * inputs. Each response builds a fresh adapter. Server dates come as yyyy-MM-dd, with or without a
 * time, and are shown in dd/MM/yyyy forms; numeric payment mode codes become resource strings.
 */
package com.fennotro.recharge.reports;

import app.adapter.BeneficiaryListAdapter;
import app.model.AppUtils;
import app.util.DateUtils;
import app.util.FieldUtils;

import app.listeners.ItemClickListener;

import app.model.ApiUrls;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.listener.FundRequestDateListener;
import app.listener.FundRequestItem;

import app.network.ViewResourceHelper;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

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

/**
 * Lists fund requests, filterable by date range and transaction id. Results arrive in onChecked
 * and fill the ListView through BeneficiaryListAdapter.
 */
public class FundRequestSummary extends AppCompatActivity implements ToggleListener {

    /**
     * onCreate gives these no text, unlike CommissionReport, so a search with untouched date
     * fields sends empty dates.
     */
    public EditText fromDateInput, toDateInput, txnIdInput;
    public TextView infoText;
    public ListView list;
    public RelativeLayout emptyView;
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_request_summary);

        getSupportActionBar().setTitle(R.string.fund_request_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0F);
        getSupportActionBar().show();

        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        infoText = findViewById(R.id.infoText);
        list = findViewById(R.id.list);
        txnIdInput = findViewById(R.id.txnIdInput);
        emptyView = findViewById(R.id.emptyView);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        // Keeps the soft keyboard hidden when the screen opens, even though txnIdInput takes typed
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The first request carries none of the from_date, to_date or txn_id keys, and passes
        // Boolean.FALSE where onSearchClick passes Boolean.TRUE.
        HashMap<String, String> params = new HashMap<>();
        // The list stays hidden behind the shimmer until onChecked runs.
        list.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        new ViewResourceHelper(
                this,
                this,
                ApiUrls.FUND_REQUEST_LIST,
                params, this,
                Boolean.FALSE)
                .enqueueRequest();

        ViewUtils.applyClickEffect(infoText, fromDateInput, toDateInput);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Opens a picker on the date in fromDateInput, or on today if blank; onToDateClick is the same
     * apart from its field and the index 1 it gives FundRequestDateListener.
     */
    public void onFromDateClick(View v) {
        final Calendar calendar = Calendar.getInstance();
        if (!FieldUtils.textEquals(fromDateInput, "")) {
            Date d;
            try {
                d = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
            } catch (ParseException pe) {
                d = DateUtils.fallbackDate(pe);
            }
            calendar.setTime(d);
        }
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        // Calendar months are zero-based, matching what DatePickerDialog takes, so no adjustment
        // is needed.
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, new FundRequestDateListener(this, 0), mYear, mMonth, mDay);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public void onToDateClick(View v) {
        final Calendar calendar = Calendar.getInstance();
        if (!FieldUtils.textEquals(toDateInput, "")) {
            Date d;
            try {
                d = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
            } catch (ParseException pe) {
                d = DateUtils.fallbackDate(pe);
            }
            calendar.setTime(d);
        }
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, new FundRequestDateListener(this, 1), mYear, mMonth, mDay);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Unlike the first load, a search sends all three keys, each through AppUtils.encryptAes.
     * Blank or unparsable dates are sent as empty strings.
     */
    public void onSearchClick(View v) {
        HashMap<String, String> params = new HashMap<>();
        String fromDate = "";
        if (!FieldUtils.textEquals(fromDateInput, "")) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy").
                        parse(fromDateInput.getText().toString().trim());
                // Lenient parsing applies here too: 05/03/2024 becomes 2024-03-05, and 31/02/2024
                // rolls forward to 2024-03-02.
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }
        String toDate = "";
        if (!FieldUtils.textEquals(toDateInput, "")) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy").
                        parse(toDateInput.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }

        params.put("from_date", AppUtils.encryptAes(fromDate));
        params.put("to_date", AppUtils.encryptAes(toDate));
        // The transaction id is trimmed but otherwise sent as typed; a blank field sends an empty
        // string.
        params.put("txn_id", AppUtils.encryptAes(txnIdInput.getText().toString().trim()));

        new ViewResourceHelper(
                this, this,
                ApiUrls.FUND_REQUEST_LIST,
                params, this,
                Boolean.TRUE)
                .enqueueRequest();
    }

    @Override
    public final void onChecked(String response, boolean shouldContinue) {
        // When shouldContinue is false the response is parsed into rows; otherwise the else branch
        // clears the list and shows the empty view.
        if (!shouldContinue) {
            list.setVisibility(View.VISIBLE);
            // Hides the shimmer; the list it returns collects the items handed to the adapter
            // below.
            ArrayList fundRequestList = ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            try {
                JSONArray transactionList = new JSONArray(response);
                for (int i = 0; i < transactionList.length(); i++) {
                    JSONObject object = transactionList.getJSONObject(i);
                    String utrNo = object.getString("utr_number");
                    String amt = object.getString("amount");
                    String fromBank = object.getString("from_bank");
                    String toBank = object.getString("to_bank");
                    String sts = object.getString("status");
                    // getString returns a JSON null as the text null, so from_bank is blanked here
                    // and process_date is checked the same way below; other fields keep that text.
                    fromBank = fromBank.equals("null") ? "" : fromBank;
                    String requestDate = object.getString("request_date");
                    String date = "";
                    try {
                        // A request date of 2024-03-05 14:07:09 becomes 05/03/2024 02:07:09 PM,
                        // with the AM/PM marker taken from the default locale; if parsing fails
                        // the date stays empty.
                        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(requestDate);
                        date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    BigDecimal amount;
                    try {
                        amount = new BigDecimal(amt);
                    } catch (Exception e) {
                        amount = BigDecimal.ZERO;
                    }

                    String paymentMode = object.getString("payment_mode");
                    int pid;
                    try {
                        // A mode that is not an integer becomes 0, and 0, like any code outside -1
                        // to 12, matches no case below, so the mode shows as an empty string.
                        pid = Integer.parseInt(paymentMode);
                    } catch (Exception e) {
                        pid = 0;
                    }
                    String paymentModeValue = "";
                    switch (pid) {
                        case -1:
                            paymentModeValue = getResources().getString(R.string.gateway);
                            break;
                        case 1:
                            paymentModeValue = getResources().getString(R.string.cash);
                            break;
                        case 2:
                            paymentModeValue = getResources().getString(R.string.cheque);
                            break;
                        case 3:
                            paymentModeValue = getResources().getString(R.string.tpt);
                            break;
                        case 4:
                            paymentModeValue = getResources().getString(R.string.imps);
                            break;
                        case 5:
                            paymentModeValue = getResources().getString(R.string.wallet);
                            break;
                        case 6:
                            paymentModeValue = getResources().getString(R.string.crm);
                            break;
                        case 7:
                            paymentModeValue = getResources().getString(R.string.upi);
                            break;
                        case 8:
                            paymentModeValue = getResources().getString(R.string.qr_intent);
                            break;
                        case 9:
                            paymentModeValue = getResources().getString(R.string.card);
                            break;
                        case 10:
                            paymentModeValue = getResources().getString(R.string.collect);
                            break;
                        case 11:
                            paymentModeValue = getResources().getString(R.string.offline);
                            break;
                        case 12:
                            paymentModeValue = getResources().getString(R.string.neft);
                            break;
                    }

                    String processDate = "";
                    String pdt = object.getString("process_date");
                    // Entries whose process date is JSON null keep an empty string without a parse
                    // being tried.
                    if (!pdt.equals("null")) {
                        try {
                            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(pdt);
                            processDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(d);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    String remark = object.getString("remark");
                    String paymentDate = "";
                    String paymentOn = object.getString("payment_date");
                    try {
                        // parse reads only as much text as the pattern needs, so both 2024-03-05
                        // and 2024-03-05 10:00:00 become 05/03/2024; a null or unparsable value
                        // leaves it empty.
                        Date d = new SimpleDateFormat("yyyy-MM-dd").parse(paymentOn);
                        paymentDate = new SimpleDateFormat("dd/MM/yyyy").format(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Zero always shows as 0 whatever its scale, and other amounts lose trailing
                    // zeros without exponent form: 1500.00 gives 1500 and 250.50 gives 250.5. An
                    // unparsable amount was already made zero, so it shows 0.
                    amt = amount.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0).toPlainString()
                            : amount.stripTrailingZeros().toPlainString();
                    FundRequestItem item = new FundRequestItem();
                    item.utrNumber = utrNo;
                    item.amount = amt;
                    item.fromBank = fromBank;
                    item.toBank = toBank;
                    // Status is stored as the raw server text, not mapped to a label.
                    item.status = sts;
                    item.requestDate = date;
                    item.paymentMode = paymentModeValue;
                    item.processDate = processDate;
                    item.remark = remark;
                    item.paymentDate = paymentDate;
                    fundRequestList.add(item);
                }
            } catch (JSONException e) {
                // A bad entry ends the loop, but the adapter below is still set, so entries parsed
                // before it are still listed.
                e.printStackTrace();
            }
            // A new adapter is made for every response, and the empty view takes over when the
            // list holds no items.
            BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(this, this, fundRequestList);
            list.setAdapter(adapter);
            list.setEmptyView(emptyView);
            list.setOnItemClickListener(new ItemClickListener(this, 11));
        } else {
            // The shimmer is removed and the old adapter dropped, so earlier results give way to
            // the empty view instead of staying on screen.
            ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            list.setVisibility(View.VISIBLE);
            list.setAdapter(null);
            list.setEmptyView(emptyView);
        }
    }
}
