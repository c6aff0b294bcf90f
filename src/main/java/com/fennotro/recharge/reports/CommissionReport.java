/*
 * Shows a commission report for a date range: both date fields start at today, a request goes out
 * at once from onCreate and again on each search, and the JSON array that comes back becomes one
 * inflated row per entry. The two pickers and loadReport share only the text of fromDateInput and
 * toDateInput; the pickers open on the dates shown, and loadReport reads them to build the
 * request. Dates are shown as dd/MM/yyyy but sent as yyyy-MM-dd. Results reach onChecked, which
 * rebuilds commissionContainer from scratch on each response it handles.
 */
package com.fennotro.recharge.reports;

import app.model.AppUtils;
import app.util.DateUtils;
import app.util.FieldUtils;

import app.network.ViewResourceHelper;

import app.model.ApiUrls;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.listener.CommissionDateListener;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionReport extends AppCompatActivity implements ToggleListener {

    /**
     * loadReport reads these on every request, and their text must stay in dd/MM/yyyy form or that
     * bound is sent as an empty string.
     */
    public EditText fromDateInput, toDateInput;
    public TextView statusText;
    public LinearLayout commissionContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commission_report);

        getSupportActionBar().setTitle(R.string.commission_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0F);
        getSupportActionBar().show();

        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        statusText = findViewById(R.id.infoText);
        commissionContainer = findViewById(R.id.commissionContainer);

        // Both fields get today's date, e.g. 05/03/2024, before loadReport runs, so the first
        // request covers today for both bounds.
        fromDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis())));
        toDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis())));

        // Must come after the views are looked up and both fields are filled, since loadReport
        // reads both inputs.
        loadReport();

        ViewUtils.applyClickEffect(fromDateInput, toDateInput, statusText);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Opens a date picker on the date already in fromDateInput, or on today when the field is
     * blank. It differs from onToDateClick only in the field it reads and the index 0 given to
     * CommissionDateListener, where onToDateClick gives 1.
     */
    public void onFromDateClick(View v) {
        final Calendar calendar = Calendar.getInstance();
        if (!FieldUtils.textEquals(fromDateInput, "")) {
            Date d;
            try {
                d = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
            } catch (ParseException pe) {
                // d is assigned on both paths, so the picker still opens when the text cannot be
                // parsed.
                d = DateUtils.fallbackDate(pe);
            }
            calendar.setTime(d);
        }
        int mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (March is 2), the same base DatePickerDialog takes, so it
        // is passed on unchanged.
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, new CommissionDateListener(this, 0), mYear, mMonth, mDay);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public void onSearchClick(View v) {
        loadReport();
    }

    /**
     * Same as onFromDateClick, but reads toDateInput and gives index 1 to CommissionDateListener.
     */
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
                this, new CommissionDateListener(this, 1), mYear, mMonth, mDay);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Builds the request from both date fields and sends it; this activity, which implements
     * ToggleListener, is handed to ViewResourceHelper, and onChecked is the ToggleListener method
     * that renders the rows.
     */
    public final void loadReport() {
        HashMap<String, String> params = new HashMap<>();
        String fromDate = "";
        if (!FieldUtils.textEquals(fromDateInput, "")) {
            try {
                // Reformats the shown date for the request: 05/03/2024 becomes 2024-03-05.
                // SimpleDateFormat is lenient by default, so 32/01/2024 rolls over to 2024-02-01
                // rather than failing.
                Date date = new SimpleDateFormat("dd/MM/yyyy").
                        parse(fromDateInput.getText().toString().trim());
                //noinspection SpellCheckingInspection
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException pe) {
                // On a parse failure fromDate stays empty, and that empty value is still sent.
                pe.printStackTrace();
            }
        }
        String toDate = "";
        if (!FieldUtils.textEquals(toDateInput, "")) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy").
                        parse(toDateInput.getText().toString().trim());
                //noinspection SpellCheckingInspection
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }

        // Both keys are always present, and each value goes through AppUtils.encryptAes whether
        // empty or not.
        params.put("from_date", AppUtils.encryptAes(fromDate));
        params.put("to_date", AppUtils.encryptAes(toDate));

        new ViewResourceHelper(
                this, this,
                ApiUrls.COMMISSION_REPORT,
                params, this,
                Boolean.TRUE)
                .enqueueRequest();
    }

    @Override
    public final void onChecked(String response, boolean shouldContinue) {
        // Rows are rebuilt only when shouldContinue is false; any other call leaves the current
        // rows in place.
        if (!shouldContinue) {
            try {
                // Clearing first stops a second search from stacking its rows under the first
                // one's.
                commissionContainer.removeAllViews();
                JSONArray commissionList = new JSONArray(response);
                for (int i = 0; i < commissionList.length(); i++) {
                    JSONObject object = commissionList.getJSONObject(i);
                    // getString throws JSONException when a key is missing, which ends the whole
                    // loop in the outer catch; rows added for earlier entries stay on screen.
                    String rechargeCount = object.getString("recharge_count");
                    String commission = object.getString("commission");
                    String credit = object.getString("total_credit");
                    String debit = object.getString("total_debit");
                    String name = object.getString("name");
                    BigDecimal commissionAmount;
                    // Text that is not a valid decimal, including the text null, falls back to
                    // zero instead of dropping the row.
                    try {
                        commissionAmount = new BigDecimal(commission);
                    } catch (Exception e) {
                        commissionAmount = BigDecimal.ZERO;
                    }
                    BigDecimal creditAmount;
                    try {
                        creditAmount = new BigDecimal(credit);
                    } catch (Exception e) {
                        creditAmount = BigDecimal.ZERO;
                    }
                    BigDecimal debitAmount;
                    try {
                        debitAmount = new BigDecimal(debit);
                    } catch (Exception e) {
                        debitAmount = BigDecimal.ZERO;
                    }

                    // Inflated without a parent so that addView below attaches it; the annotation
                    // silences the lint warning about the null root.
                    @SuppressLint("InflateParams") View commissionParameter =
                            LayoutInflater.from(this).inflate(R.layout.commission_parameter, null);

                    TextView parameterName = commissionParameter.findViewById(R.id.parameterName);
                    TextView rechargeAmount = commissionParameter.findViewById(R.id.rechargeAmount);
                    TextView creditText = commissionParameter.findViewById(R.id.creditText);
                    TextView commissionText = commissionParameter.findViewById(R.id.commissionText);
                    TextView debitText = commissionParameter.findViewById(R.id.debitText);

                    parameterName.setText(name);
                    rechargeAmount.setText(rechargeCount);
                    // Each amount is rounded to two places, half up, and put after the rupee
                    // symbol resource: 12.345 shows as 12.35, 7 as 7.00, and unparsable text as
                    // 0.00.
                    commissionText.setText(getResources().getString(R.string.rupee_symbol) +
                            commissionAmount.setScale(2, RoundingMode.HALF_UP));
                    creditText.setText(getResources().getString(R.string.rupee_symbol) +
                            creditAmount.setScale(2, RoundingMode.HALF_UP));
                    debitText.setText(getResources().getString(R.string.rupee_symbol) +
                            debitAmount.setScale(2, RoundingMode.HALF_UP));

                    commissionContainer.addView(commissionParameter);
                }
                // Every pass of the loop adds a view or throws, so a zero count means the array
                // parsed with no entries; a JSONException skips this check, so a malformed
                // response shows neither rows nor toast.
                if (commissionContainer.getChildCount() <= 0) {
                    AppUtils.showStatusToast(this, 1,
                            getResources().getString(R.string.no_record_found));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
