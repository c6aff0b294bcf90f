/*
 * Lists recharge rows for one member between two dates, with a commission per row and running
 * totals for recharge amount and commission. The member comes from a DetailsExtra under the
 * Details intent extra: onCreate sets the title from its names and display id, stores customerId
 * in memberId and loads today's report at once. requestReport sends id, from_date and to_date,
 * each encrypted with AppUtils.encryptAes, and onChecked turns the reply into EarningItem rows for
 * TransactionAdapter while summing both totals. The date fields use the same dd/MM/yyyy handling
 * as the credit/debit report, with MemberProfitDateListener index 0 for from and 1 for to.
 */
package com.fennotro.recharge.reports;

import app.model.AppUtils;
import app.model.ViewUtils;
import app.network.ViewResourceHelper;
import app.util.DateUtils;
import app.util.FieldUtils;

import app.listeners.ItemClickListener;
import app.model.ApiUrls;
import app.model.DetailsExtra;
import app.model.ToggleListener;
import app.model.TransactionAdapter;
import app.listener.EarningItem;
import app.listener.MemberProfitDateListener;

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
import org.json.JSONException;
import org.json.JSONObject;

public class MemberProfitReport extends AppCompatActivity implements ToggleListener {

    public EditText fromDate, toDate;
    public ListView list;
    public RelativeLayout empty;
    public ShimmerFrameLayout sf;
    public TextView rechargeCommission, commissionAmount;
    /**
     * Stays empty when the screen opens without a Details extra; requestReport still sends it,
     * encrypted, as id.
     */
    public String memberId = "";

    /**
     * When z is true the list is cleared and the empty view shown; otherwise each row is parsed
     * into an EarningItem and added to both totals.
     */
    @Override
    public final void onChecked(String str, boolean z) {
        if (!z) {
            list.setVisibility(View.VISIBLE);
            ArrayList records = ViewUtils.hideShimmerAndCreateList(sf, View.GONE);
            BigDecimal totalRechargeAmount = BigDecimal.ZERO;
            // Both totals start from the same ZERO instance; BigDecimal is immutable, so each add
            // yields a new value and the two sums stay separate.
            BigDecimal totalCommissionAmount = totalRechargeAmount;
            try {
                JSONArray jSONArray = new JSONArray(str);
                int i = 0;
                while (i < jSONArray.length()) {
                    // Each getString throws JSONException when its key is missing; the catch below
                    // then ends the loop, so the list and the totals cover only the rows before
                    // it.
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String mobile = jSONObject.getString("number");
                    String rechargeAmount = jSONObject.getString("recharge_amount");
                    String operatorId = jSONObject.getString("operator_id");
                    String operatorName = jSONObject.getString("operator_name");
                    String service = jSONObject.getString("service");
                    String creditAmount = jSONObject.getString("credit_amount");
                    jSONObject.getString("debit_amount");
                    jSONObject.getString("wallet_balance");
                    jSONObject.getString("transaction_type");
                    String txnId = jSONObject.getString("txn_id");
                    jSONObject.getString("remark");
                    String rechargeDate = jSONObject.getString("recharge_date");
                    String operatorType = jSONObject.getString("name");
                    String circle = jSONObject.getString("icon");
                    // keep the first two and last three characters of the number visible
                    String maskedMobile = mobile.replaceAll("(?<=\\w{2})\\w(?=\\w{3})", "X");
                    BigDecimal serviceCharge;
                    try {
                        // A non-numeric recharge amount counts as zero both in its row and in the
                        // total.
                        serviceCharge = new BigDecimal(rechargeAmount);
                    } catch (Exception unused) {
                        serviceCharge = BigDecimal.ZERO;
                    }
                    BigDecimal commission;
                    try {
                        // A non-numeric credit amount counts as zero both in its row and in the
                        // commission total.
                        commission = new BigDecimal(creditAmount);
                    } catch (Exception unused2) {
                        commission = BigDecimal.ZERO;
                    }
                    // The date defaults to the current time, so a recharge_date that fails to
                    // parse shows as now rather than blank.
                    Date date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rechargeDate);
                    } catch (ParseException e2) {
                        e2.printStackTrace();
                    }
                    String formattedDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                    // The row's recharge amount drops trailing zeros (100.00 shows 100, 0.00 shows
                    // 0), while its commission is fixed to two decimals rounded half up (1.005
                    // shows 1.01).
                    records.add(new EarningItem(maskedMobile, (serviceCharge.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : serviceCharge.stripTrailingZeros()).toPlainString(), operatorId, txnId, commission.setScale(2, RoundingMode.HALF_UP).toPlainString(), operatorName, service, formattedDate, operatorType, circle));
                    // Totals add the unrounded values, so two rows with commission 0.004 each show
                    // 0.00 but sum to 0.008, displayed as 0.01.
                    totalCommissionAmount = totalCommissionAmount.add(commission);
                    totalRechargeAmount = totalRechargeAmount.add(serviceCharge);
                    i++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The commission total is shown with two decimals and the recharge total with trailing
            // zeros dropped; recharge rows of 100.00 and 50.50 give 150.5.
            commissionAmount.setText("\u20b9" + totalCommissionAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
            StringBuilder sb = new StringBuilder("\u20b9");
            sb.append((totalRechargeAmount.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : totalRechargeAmount.stripTrailingZeros()).toPlainString());
            rechargeCommission.setText(sb.toString());
            TransactionAdapter adapter = new TransactionAdapter(MemberProfitReport.this, records, 1);
            list.setAdapter(adapter);
            list.setEmptyView(empty);
            list.setOnItemClickListener(new ItemClickListener(this, 13));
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
        setContentView(R.layout.member_profit_report);
        fromDate = findViewById(R.id.fromDate);
        toDate = findViewById(R.id.toDate);
        TextView title = findViewById(R.id.title);
        list = findViewById(R.id.list);
        rechargeCommission = findViewById(R.id.rechargeCommission);
        commissionAmount = findViewById(R.id.commissionAmount);
        empty = findViewById(R.id.empty);
        sf = findViewById(R.id.sf);
        getSupportActionBar().setTitle(R.string.member_profit_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().show();
        fromDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        // Without a Details extra nothing is requested until the user searches, and the title
        // stays member_profit_report.
        Intent intent = getIntent();
        if (intent.hasExtra("Details")) {
            DetailsExtra memberInfo = (DetailsExtra) intent.getSerializableExtra("Details");
            getSupportActionBar().setTitle(memberInfo.firstName + " " + memberInfo.lastName + " (" + memberInfo.displayId + ")");
            memberId = memberInfo.customerId;
            // The shimmer stands in for the list until onChecked hides it.
            list.setVisibility(View.GONE);
            sf.setVisibility(View.VISIBLE);
            // The automatic load passes false, while onSearchClick passes true.
            requestReport(Boolean.valueOf(false));
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Opens a picker at fromDate's date, or at today when the field is empty; Calendar fields 1, 2
     * and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH, and the pick goes to
     * MemberProfitDateListener with index 0.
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
        DatePickerDialog datePickerDialog = new DatePickerDialog(MemberProfitReport.this, new MemberProfitDateListener(this, 0), instance.get(1), instance.get(2), instance.get(5));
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
        DatePickerDialog datePickerDialog = new DatePickerDialog(MemberProfitReport.this, new MemberProfitDateListener(this, 1), instance.get(1), instance.get(2), instance.get(5));
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Reloads with true as the last argument; the shimmer is not shown for this request.
     */
    public void onSearchClick(View view) {
        requestReport(Boolean.valueOf(true));
    }

    /**
     * The member is fixed by memberId rather than read from a view; dates that are empty or do not
     * parse as dd/MM/yyyy are sent as encrypted empty strings, others as yyyy-MM-dd.
     */
    public final void requestReport(Boolean z) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", AppUtils.encryptAes(memberId));
        String fromDateValue = "";
        if (!FieldUtils.textEquals(fromDate, "")) {
            try {
                fromDateValue = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(fromDate.getText().toString().trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String toDateValue = "";
        if (!FieldUtils.textEquals(toDate, "")) {
            try {
                toDateValue = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(toDate.getText().toString().trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        hashMap.put("from_date", AppUtils.encryptAes(fromDateValue));
        hashMap.put("to_date", AppUtils.encryptAes(toDateValue));
        new ViewResourceHelper(MemberProfitReport.this, this, ApiUrls.MEMBER_PROFIT_REPORT, hashMap, this, z).enqueueRequest();
    }
}
