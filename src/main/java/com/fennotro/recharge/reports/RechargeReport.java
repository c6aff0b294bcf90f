/*
 * Fills a summary of recharge amounts and counts for today, yesterday, this month and last month,
 * plus a commission figure, from one request to the recharge report endpoint. onCreate binds the
 * views and enqueues the request with an empty map. onChecked reads one JSON object and writes
 * each section's amount, rounded to two places, and its r_count into the matching pair of views.
 * No list, shimmer or empty view is involved.
 */
package com.fennotro.recharge.reports;

import com.fennotro.recharge.R;

import app.network.ViewResourceHelper;

import app.model.ApiUrls;
import app.model.ToggleListener;

import android.os.Bundle;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.json.JSONObject;

public class RechargeReport extends AppCompatActivity implements ToggleListener {

    public TextView commissionView;
    public TextView todayAmountView, todayCountView;
    public TextView yesterdayAmountView, yesterdayCountView;
    public TextView monthAmountView, monthCountView;
    public TextView lastMonthAmountView, lastMonthCountView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_report);

        getSupportActionBar().setTitle(R.string.recharge_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().show();

        commissionView = findViewById(R.id.commission);
        todayAmountView = findViewById(R.id.todayAmount);
        todayCountView = findViewById(R.id.todayCount);
        yesterdayAmountView = findViewById(R.id.yesterdayAmount);
        yesterdayCountView = findViewById(R.id.yesterdayCount);
        monthAmountView = findViewById(R.id.monthAmount);
        monthCountView = findViewById(R.id.monthCount);
        lastMonthAmountView = findViewById(R.id.lastMonthAmount);
        lastMonthCountView = findViewById(R.id.lastMonthCount);
        CardView historyView = findViewById(R.id.historyView);

        // The empty map means no id or date is sent. The final argument is true here, while the
        // other report screens pass false on their first load.
        new ViewResourceHelper(this, this, ApiUrls.RECHARGE_REPORT, new HashMap<>(), this, true).enqueueRequest();
    }

    @Override
    public final void onChecked(String result, boolean isError) {
        // On error nothing is written, so every view keeps its layout text.
        if (!isError) {
            try {
                // All sections share one try block and are read in this order: current month,
                // today, yesterday, commission, last month. A missing key throws and stops parsing
                // there, so views filled before it keep their new values and the rest keep their
                // layout text.
                JSONObject object = new JSONObject(result);

                JSONObject current_month_recharge = object.getJSONObject("current_month_recharge");

                String amount = current_month_recharge.getString("amount");
                String count = current_month_recharge.getString("r_count");

                // granthTotal is scratch space reused by every section; each section copies it
                // into its own variable right after parsing, and a non-numeric amount becomes
                // zero.
                BigDecimal monthAmount, granthTotal;
                try {
                    granthTotal = new BigDecimal(amount);
                } catch (Exception ignored) {
                    granthTotal = BigDecimal.ZERO;
                }

                monthAmount = granthTotal;

                // HALF_UP at two places, so 1234.565 shows as 1234.57 and 500 as 500.00.
                monthAmountView.setText(monthAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                // The count is shown exactly as the server's string, with no parsing.
                monthCountView.setText(count);

                JSONObject todays_recharge = object.getJSONObject("todays_recharge");

                amount = todays_recharge.getString("amount");
                count = todays_recharge.getString("r_count");

                BigDecimal todayAmount;
                try {
                    granthTotal = new BigDecimal(amount);
                } catch (Exception ignored) {
                    granthTotal = BigDecimal.ZERO;
                }

                todayAmount = granthTotal;

                todayAmountView.setText(todayAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                todayCountView.setText(count);

                JSONObject yesterdays_recharge = object.getJSONObject("yesterdays_recharge");

                amount = yesterdays_recharge.getString("amount");
                count = yesterdays_recharge.getString("r_count");

                BigDecimal yesterdayAmount;
                try {
                    granthTotal = new BigDecimal(amount);
                } catch (Exception ignored) {
                    granthTotal = BigDecimal.ZERO;
                }

                yesterdayAmount = granthTotal;

                yesterdayAmountView.setText(yesterdayAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                yesterdayCountView.setText(count);

                // commission is a plain value on the root object, not a nested section with amount
                // and r_count like the others.
                String memberProfit = object.getString("commission");

                BigDecimal myProfit;
                try {
                    granthTotal = new BigDecimal(memberProfit);
                } catch (Exception ignored) {
                    granthTotal = BigDecimal.ZERO;
                }

                myProfit = granthTotal;

                // Uses the same two-place HALF_UP rounding as the amounts.
                commissionView.setText(myProfit.setScale(2, RoundingMode.HALF_UP).toPlainString());

                JSONObject last_month_recharge = object.getJSONObject("last_month_recharge");

                amount = last_month_recharge.getString("amount");
                count = last_month_recharge.getString("r_count");

                BigDecimal lastMonthAmount;
                try {
                    granthTotal = new BigDecimal(amount);
                } catch (Exception ignored) {
                    granthTotal = BigDecimal.ZERO;
                }

                lastMonthAmount = granthTotal;

                lastMonthAmountView.setText(lastMonthAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                lastMonthCountView.setText(count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
