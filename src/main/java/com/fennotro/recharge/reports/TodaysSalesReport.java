/*
 * Shows a balance summary for a date range, either for the signed-in user or, when started with
 * both the isMemberDayReport and Details extras, for the member described by Details. onCreate
 * fills the header from the matching source, sets both dates to today and calls fetchReport, which
 * posts the converted dates and a downline_id to ApiUrls.TODAYS_SALES_REPORT. onChecked turns the
 * JSON object reply into eight titled amounts, and showSummary lays them out as equal-width cards
 * in summaryGrid. For the user's own report an ApiTask is also started, and onProfileLoaded loads
 * the profile logo into logoImage.
 */
package com.fennotro.recharge.reports;

import app.model.AppUtils;
import app.util.DateUtils;
import app.util.FieldUtils;
import app.listener.SummaryDateSetListener;
import app.listener.SummaryLayoutListener;
import app.listeners.AppConfig;
import app.model.ApiUrls;
import app.model.DetailsExtra;
import app.model.LifecycleListener;
import app.model.ToggleListener;
import app.model.ViewUtils;
import app.network.ViewResourceHelper;
import callbacks.ApiTask;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements LifecycleListener for the profile callback and ToggleListener for the report reply.
 */
public class TodaysSalesReport extends AppCompatActivity implements LifecycleListener, ToggleListener {

    public EditText fromDateInput;
    public EditText toDateInput;
    public TextView titleText;
    public TextView nameText;
    public TextView subtitleText;
    public GridLayout summaryGrid;
    public ImageView logoImage;
    public RoundRectView cardView;
    /**
     * Becomes true only when both extras are present and the flag extra is true; otherwise the
     * user's own summary is shown and details stays null.
     */
    public Boolean isMemberDayReport = false;
    /**
     * Member whose report is shown; read only on the member path, where it supplies the header
     * text and the downline_id.
     */
    public DetailsExtra details = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todays_sales_report);

        getSupportActionBar().setTitle(R.string.todays_sale_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0F);
        getSupportActionBar().show();

        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        titleText = findViewById(R.id.titleText);
        nameText = findViewById(R.id.nameText);
        subtitleText = findViewById(R.id.subtitleText);
        summaryGrid = findViewById(R.id.summaryGrid);
        logoImage = findViewById(R.id.logoImage);
        cardView = findViewById(R.id.cardView);

        Intent intent = getIntent();
        // Both extras are required; if only one is present, the screen shows the user's own
        // report.
        if (intent.hasExtra("isMemberDayReport") && intent.hasExtra("Details")) {
            isMemberDayReport = intent.getBooleanExtra("isMemberDayReport", false);
            details = (DetailsExtra) intent.getSerializableExtra("Details");
        }

        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        fromDateInput.setText(simpleDateFormat.format(date));
        toDateInput.setText(simpleDateFormat.format(date));

        // Member view takes its header from details and hides cardView; own view takes its header
        // from AppUtils.userProfile and also starts the profile task.
        if(isMemberDayReport) {
            getSupportActionBar().setTitle(R.string.member_wise_day_report);
            nameText.setText(details.firstName + " " + details.lastName);
            subtitleText.setText(details.displayId);
            cardView.setVisibility(View.GONE);
        } else {
            nameText.setText(AppUtils.userProfile.firstName + " " + AppUtils.userProfile.lastName);
            subtitleText.setText(AppUtils.userProfile.subtitle);

            // Only this path starts the task, with this activity in all three listener slots.
            ApiTask task = new ApiTask(this, this, this, false);
            task.execute();
        }


        ViewUtils.applyClickEffect(fromDateInput, toDateInput, titleText);

        // Called after the member check so that fetchReport sees the final isMemberDayReport and
        // details.
        fetchReport();
    }

    public void onSearchClick(View view) {
        fetchReport();
    }

    /**
     * Blank or unparseable date fields are sent as empty strings, and filled ones as yyyy-MM-dd,
     * the same conversion SettlementReport uses.
     */
    public final void fetchReport() {
        HashMap<String, String> jsonParams = new HashMap<>();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String formatted_fromdate = "";
        String formatted_todate = "";
        if (!FieldUtils.textEquals(fromDateInput, "")) {
            try {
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

        jsonParams.put("from_date", AppUtils.encode(formatted_fromdate));
        jsonParams.put("to_date", AppUtils.encode(formatted_todate));
        // downline_id is the member's customerId on the member path and AppUtils.authToken
        // otherwise.
        if(isMemberDayReport) {
            jsonParams.put("downline_id", AppUtils.encode(details.customerId));
        } else {
            jsonParams.put("downline_id", AppUtils.encode(AppUtils.authToken));
        }

        // The reply comes back to onChecked on this activity.
        ViewResourceHelper postTask = new ViewResourceHelper(this, this, ApiUrls.TODAYS_SALES_REPORT, jsonParams, this, true);
        postTask.enqueueRequest();
    }

    /**
     * Opens a picker at fromDateInput's date, at today if the field is blank, or at
     * DateUtils.fallbackDate if its text is unparseable; SummaryDateSetListener gets index 0 here
     * and 1 in onToDateClick.
     */
    public void onFromDateClick(View view) {
        final Calendar calendar = Calendar.getInstance();
        if (!FieldUtils.textEquals(fromDateInput, "")) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Date date;
            try {
                date = format.parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = DateUtils.fallbackDate(e);
            }
            calendar.setTime(date);
        }

        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);

        @SuppressLint("SetTextI18n") DatePickerDialog datePickerDialog = new DatePickerDialog(TodaysSalesReport.this, new SummaryDateSetListener(TodaysSalesReport.this, 0), yy, mm, dd);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Same steps as onFromDateClick but reads toDateInput and passes index 1.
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

        @SuppressLint("SetTextI18n") DatePickerDialog datePickerDialog = new DatePickerDialog(TodaysSalesReport.this, new SummaryDateSetListener(TodaysSalesReport.this, 1), yy, mm, dd);
        DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    @Override
    public final void onChecked(String response, boolean isError) {
        // Nothing on screen changes when isError is true, so any earlier summary stays up.
        if (!isError) {
            // A bare reply of 1 is a signal rather than data: it shows the online_payment_required
            // message and leaves the grid untouched.
            if(response.equals("1")) {
                AppUtils.showMessage(TodaysSalesReport.this, 3, getResources().getString(R.string.online_payment_required));
            } else {
                try {
                    // The reply must be a JSON object holding all eight keys; any missing key
                    // throws, and the catch below skips the whole summary.
                    JSONObject jsonObject = new JSONObject(response);
                    String opening_balance = jsonObject.getString("opening_balance");
                    String closing_balance = jsonObject.getString("closing_balance");
                    String total_recharge = jsonObject.getString("total_recharge");
                    String add_balance = jsonObject.getString("add_balance");
                    String transfer_amt = jsonObject.getString("transfer_amt");
                    String total_refund_amt = jsonObject.getString("refund_amt");
                    String commission = jsonObject.getString("commission");
                    String surcharge = jsonObject.getString("surcharge");

                    // Each amount falls back to zero when its text is not a number, so one bad
                    // field does not hide the others.
                    BigDecimal openingBalance = null;
                    try {
                        openingBalance = new BigDecimal(opening_balance);
                    } catch (Exception e) {
                        openingBalance = BigDecimal.ZERO;
                    }
                    BigDecimal closingBalance = null;
                    try {
                        closingBalance = new BigDecimal(closing_balance);
                    } catch (Exception e) {
                        closingBalance = BigDecimal.ZERO;
                    }
                    BigDecimal totalRecharge = null;
                    try {
                        totalRecharge = new BigDecimal(total_recharge);
                    } catch (Exception e) {
                        totalRecharge = BigDecimal.ZERO;
                    }
                    BigDecimal addBalance = null;
                    try {
                        addBalance = new BigDecimal(add_balance);
                    } catch (Exception e) {
                        addBalance = BigDecimal.ZERO;
                    }
                    BigDecimal transferAmount = null;
                    try {
                        transferAmount = new BigDecimal(transfer_amt);
                    } catch (Exception e) {
                        transferAmount = BigDecimal.ZERO;
                    }
                    BigDecimal totalRefundAmount = null;
                    try {
                        totalRefundAmount = new BigDecimal(total_refund_amt);
                    } catch (Exception e) {
                        totalRefundAmount = BigDecimal.ZERO;
                    }
                    BigDecimal commissionAmt = null;
                    try {
                        commissionAmt = new BigDecimal(commission);
                    } catch (Exception e) {
                        commissionAmt = BigDecimal.ZERO;
                    }
                    BigDecimal surchargeAmt = null;
                    try {
                        surchargeAmt = new BigDecimal(surcharge);
                    } catch (Exception e) {
                        surchargeAmt = BigDecimal.ZERO;
                    }

                    // Cards are built in display order: opening balance, closing balance, added
                    // balance, transfer, total recharge, refunds, commission, surcharge.
                    ArrayList<HashMap<String, String>> recordList = new ArrayList<>();

                    HashMap<String, String> record = new HashMap<>();
                    record.put("title", getResources().getString(R.string.opening_balance));
                    // Scale 2 with half-up rounding: 1234.5 shows as 1234.50 and 0.125 as 0.13.
                    record.put("value", openingBalance.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    recordList.add(record);

                    record = new HashMap<>();
                    record.put("title", getResources().getString(R.string.closing_balance));
                    record.put("value", closingBalance.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    recordList.add(record);

                    record = new HashMap<>();
                    record.put("title", getResources().getString(R.string.add_balance));
                    record.put("value", addBalance.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    recordList.add(record);

                    record = new HashMap<>();
                    record.put("title", getResources().getString(R.string.transfer_amount));
                    record.put("value", transferAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    recordList.add(record);

                    record = new HashMap<>();
                    record.put("title", getResources().getString(R.string.total_recharge));
                    record.put("value", totalRecharge.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    recordList.add(record);

                    record = new HashMap<>();
                    record.put("title", getResources().getString(R.string.total_refund_amount));
                    record.put("value", totalRefundAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    recordList.add(record);

                    record = new HashMap<>();
                    record.put("title", getResources().getString(R.string.commission_earned));
                    record.put("value", commissionAmt.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    recordList.add(record);

                    record = new HashMap<>();
                    record.put("title", getResources().getString(R.string.surcharge));
                    record.put("value", surchargeAmt.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    recordList.add(record);

                    // Reached only when every key was read; the grid is rebuilt from these eight
                    // maps.
                    showSummary(recordList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the grid contents with one reconciliation_card per map, taking the text from its
     * title and value keys.
     */
    public final void showSummary(ArrayList<HashMap<String, String>> lst) {
        // Cleared first so that a repeated search does not append a second set of cards.
        summaryGrid.removeAllViews();

        for (HashMap<String, String> item : lst) {
            // Inflated with a null parent; the LayoutParams built below decide its size in the
            // grid.
            View card = LayoutInflater.from(this).inflate(R.layout.reconciliation_card, null);

            TextView title = card.findViewById(R.id.title);
            TextView value = card.findViewById(R.id.value);

            title.setText(item.get("title").toString());
            value.setText(item.get("value").toString());

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Weight 1 with width 0 splits each row's width evenly across the grid's columns.
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.width = 0;

            summaryGrid.addView(card, params);
        }
        // The layout listener is registered after the cards are added, so it is called once the
        // grid lays out the new cards.
        summaryGrid.getViewTreeObserver().addOnGlobalLayoutListener(new SummaryLayoutListener(this, 0));
    }

    @Override
    public final void onProfileLoaded() {
        // The logo field is a path appended to AppConfig.IMAGE_BASE_URL; a blank logo leaves
        // logoImage as it was.
        if (!AppUtils.userProfile.logo.trim().equals("")) {
            AppUtils.loadImageInto(this, logoImage, AppConfig.IMAGE_BASE_URL + AppUtils.userProfile.logo);
        }
    }
}
