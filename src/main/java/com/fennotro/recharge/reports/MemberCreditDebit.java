/*
 * Lists member transfer records (transfer date, amount, status, narration) between two dates,
 * optionally narrowed to one member picked from a suggestion dropdown. onCreate fills both date
 * fields with today, sets request to SUGGESTION and asks for the member list. onChecked is the
 * single reply callback for both requests, and the shared request field decides how it parses each
 * reply. requestReport converts the dd/MM/yyyy fields to yyyy-MM-dd, encrypts each parameter with
 * AppUtils.encryptAes and queues the request. Report rows become string maps for
 * BeneficiaryListAdapter, and the date pickers hand their result to MemberCreditDateListener with
 * index 0 for the from field and 1 for the to field.
 */
package com.fennotro.recharge.reports;

import app.adapter.BeneficiaryListAdapter;
import app.model.AppUtils;
import app.network.ViewResourceHelper;
import app.util.DateUtils;
import app.util.FieldUtils;

import app.listeners.ItemClickListener;
import app.listeners.MultiTextWatcher;
import app.model.ApiUrls;
import app.model.DetailsExtra;
import app.model.ToggleListener;
import app.model.ViewUtils;
import app.listener.MemberCreditDateListener;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberCreditDebit extends AppCompatActivity implements ToggleListener {

    public EditText fromDate, toDate;
    public AutoCompleteTextView memberView;
    public RelativeLayout empty;
    public ShimmerFrameLayout sf;
    public ListView list;
    /**
     * downlineId is the TextView with id R.id.memberId; this class only reads it, in
     * requestReport.
     */
    public TextView title, downlineId;
    /**
     * Holds which reply onChecked is about to receive. It is set just before each request is
     * sent, so it must be assigned before enqueueRequest, never after.
     */
    public Integer request = 0;
    /**
     * These are the only two values request takes; onChecked compares with compareTo, so a
     * successful reply while request holds any other value is ignored.
     */
    public final Integer RECORDS = 1, SUGGESTION = 2;

    /**
     * Parses only when z is false; an error hides the shimmer. The SUGGESTION branch ends by
     * requesting the report, so opening the screen loads the member list first and then today's
     * records.
     */
    @Override
    public final void onChecked(String str, boolean z) {
        if (!z) {
            // The list is shown and the shimmer hidden before parsing, so a reply that fails to
            // parse still ends with a visible, possibly empty, list and the empty view.
            if (this.request.compareTo(this.RECORDS) == 0) {
                this.list.setVisibility(View.VISIBLE);
                ArrayList data = ViewUtils.hideShimmerAndCreateList(sf, View.GONE);
                try {
                    JSONArray jSONArray = new JSONArray(str);
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        // getString throws JSONException when a key is missing; the outer catch
                        // then ends the loop, keeping only the rows added before the bad one.
                        String transferDate = jSONObject.getString("transfer_date");
                        String amount = jSONObject.getString("amount");
                        String status = jSONObject.getString("status");
                        String narration = jSONObject.getString("narration");
                        String memberName = jSONObject.getString("downline_customer");
                        String memberId = jSONObject.getString("customer_display_id");
                        String formattedDate = "";
                        try {
                            // Converts the 24-hour yyyy-MM-dd HH:mm:ss text to dd/MM/yyyy with a
                            // 12-hour clock and the default locale's AM/PM marker, e.g. 14:05:09
                            // becomes 02:05:09 PM; on a parse failure the row keeps an empty date.
                            formattedDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(transferDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        BigDecimal displayAmount;
                        try {
                            BigDecimal bigDecimal = new BigDecimal(amount);
                            // Zero becomes a scale-0 zero so it prints as 0 rather than 0.00;
                            // other values drop trailing zeros, and toPlainString keeps them out
                            // of exponent form: 1500.00 strips to 1.5E+3 but prints as 1500, and
                            // 12.50 prints as 12.5.
                            displayAmount = bigDecimal.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : bigDecimal.stripTrailingZeros();
                        } catch (Exception unused) {
                            // An amount that is not a number is shown as 0.
                            displayAmount = BigDecimal.ZERO;
                        }
                        // These keys match the ones MemberCreditDebitDetails reads from its
                        // Details extra.
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("member_name", memberName);
                        hashMap.put("date", formattedDate);
                        hashMap.put("amount", displayAmount.toPlainString());
                        hashMap.put("member_id", memberId);
                        hashMap.put("remark", narration);
                        hashMap.put("status", status);
                        data.add(hashMap);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                BeneficiaryListAdapter recordAdapter = new BeneficiaryListAdapter(MemberCreditDebit.this, this, data);
                list.setAdapter(recordAdapter);
                // The empty view shows whenever the adapter has no rows, including when the first
                // row failed to parse.
                list.setEmptyView(empty);
            } else if (request.compareTo(SUGGESTION) == 0) {
                // Each DetailsExtra keeps the id, first name, last name and display id;
                // ArrayAdapter renders each item's toString() into textViewTitle.
                ArrayList<DetailsExtra> suggestions = new ArrayList<>();
                try {
                    JSONArray jSONArray = new JSONArray(str);
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        String customerId = jSONObject.getString("customer_id");
                        String firstName = jSONObject.getString("first_name");
                        String lastName = jSONObject.getString("last_name");
                        String walletBalance = jSONObject.getString("wallet_balance");
                        String displayId = jSONObject.getString("customer_display_id");
                        BigDecimal eWalletBalance;
                        try {
                            eWalletBalance = new BigDecimal(walletBalance);
                        } catch (Exception exception) {
                            eWalletBalance = BigDecimal.ZERO;
                        }
                        eWalletBalance.setScale(2, RoundingMode.HALF_UP).toPlainString();
                        suggestions.add(new DetailsExtra(customerId, firstName, lastName, displayId));
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                ArrayAdapter limit = new ArrayAdapter<>(MemberCreditDebit.this, R.layout.dropdown_item, R.id.textViewTitle, suggestions);
                memberView.setAdapter(limit);
                // The dropdown opens only after three characters have been typed.
                memberView.setThreshold(3);
                memberView.setOnItemClickListener(new ItemClickListener(this, 12));
                // The shimmer replaces the list before the report request because the RECORDS
                // branch hides it again when the reply arrives.
                list.setVisibility(View.GONE);
                sf.setVisibility(View.VISIBLE);
                // The automatic load passes false, while onSearchClick passes true for the same
                // request.
                requestReport(Boolean.valueOf(false));
            }
        } else {
            // The error path does not check request, so an error on either request clears the list
            // and shows the empty view.
            ViewUtils.hideShimmerAndCreateList(sf, View.GONE);
            this.list.setVisibility(View.VISIBLE);
            this.list.setAdapter(null);
            list.setEmptyView(empty);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.member_credit_debit);
        getSupportActionBar().setTitle(R.string.member_credit_debit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().show();
        fromDate = findViewById(R.id.fromDate);
        toDate = findViewById(R.id.toDate);
        title = findViewById(R.id.title);
        list = findViewById(R.id.list);
        empty = findViewById(R.id.empty);
        sf = findViewById(R.id.sf);
        memberView = findViewById(R.id.memberView);
        downlineId = findViewById(R.id.memberId);
        // Both fields start at today in the dd/MM/yyyy pattern that requestReport and the date
        // click handlers parse.
        fromDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        ViewUtils.applyClickEffect(fromDate, toDate, title);
        request = SUGGESTION;
        // The member list is requested with an empty parameter map and true as the last argument.
        new ViewResourceHelper(MemberCreditDebit.this, this, ApiUrls.MEMBER_LIST, new HashMap(), this, Boolean.valueOf(true)).enqueueRequest();
        memberView.addTextChangedListener(new MultiTextWatcher(this, 10));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like Back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Opens a date picker at the date in fromDate, or at today when the field is empty or falls
     * back through DateUtils.fallbackDate; the pick goes to MemberCreditDateListener with index 0.
     */
    public void onFromDateClick(View view) {
        Calendar instance = Calendar.getInstance();
        if (!FieldUtils.textEquals(fromDate, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDate.getText().toString().trim());
            } catch (ParseException e) {
                date = DateUtils.fallbackDate(e);
            }
            instance.setTime(date);
        }
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is zero-based, which
        // is the form DatePickerDialog takes.
        DatePickerDialog datePickerDialog = new DatePickerDialog(MemberCreditDebit.this, new MemberCreditDateListener(this, 0), instance.get(1), instance.get(2), instance.get(5));
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Same as onFromDateClick but for toDate, with listener index 1.
     */
    public void onToDateClick(View view) {
        Calendar instance = Calendar.getInstance();
        if (!FieldUtils.textEquals(toDate, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(toDate.getText().toString().trim());
            } catch (ParseException e) {
                date = DateUtils.fallbackDate(e);
            }
            instance.setTime(date);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(MemberCreditDebit.this, new MemberCreditDateListener(this, 1), instance.get(1), instance.get(2), instance.get(5));
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Reloads for the current dates and member; unlike the automatic load it passes true and does
     * not show the shimmer first.
     */
    public void onSearchClick(View view) {
        requestReport(Boolean.valueOf(true));
    }

    public final void requestReport(Boolean z) {
        HashMap<String, String> hashMap = new HashMap<>();
        String fromDateValue = "";
        if (!FieldUtils.textEquals(fromDate, "")) {
            try {
                // A date that is empty or does not parse as dd/MM/yyyy leaves the value empty, and
                // the empty string is still encrypted and sent.
                fromDateValue = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(this.fromDate.getText().toString().trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String toDateValue = "";
        if (!FieldUtils.textEquals(toDate, "")) {
            try {
                toDateValue = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(this.toDate.getText().toString().trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        hashMap.put("from_date", AppUtils.encryptAes(fromDateValue));
        hashMap.put("to_date", AppUtils.encryptAes(toDateValue));
        // downline_id is added only when downlineId holds text; otherwise the key is left out of
        // the request.
        if (!FieldUtils.textEquals(downlineId, "")) {
            hashMap.put("downline_id", AppUtils.encryptAes(downlineId.getText().toString().trim()));
        }
        request = RECORDS;
        new ViewResourceHelper(MemberCreditDebit.this, this, ApiUrls.MEMBER_CREDIT_DEBIT, hashMap, this, z).enqueueRequest();
    }
}
