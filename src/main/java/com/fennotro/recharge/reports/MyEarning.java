/*
 * Shows the signed-in user's earning transactions, with totals of profit and recharge amount.
 * onCreate sends AppUtils.authToken, encrypted, as the id with no filters. onSearchClick repeats
 * the request with an optional number and a from/to range taken from the fields. Both replies land
 * in onChecked, which builds one EarningItem per JSON element, sums credit_amount and
 * recharge_amount over all parsed elements and binds the rows to TransactionAdapter. The date
 * handlers only open pickers seeded from the fields; the chosen date goes to
 * MyEarningDateListener.
 */
package com.fennotro.recharge.reports;

import com.fennotro.recharge.R;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.util.DateUtils;
import app.util.FieldUtils;

import app.listeners.ItemClickListener;

import app.listener.MyEarningDateListener;
import app.listener.EarningItem;

import app.network.ViewResourceHelper;

import app.model.ToggleListener;
import app.model.TransactionAdapter;
import app.model.ViewUtils;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;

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

public class MyEarning extends AppCompatActivity implements ToggleListener {

    public ListView earningList;
    public EditText fromDateField, toDateField, numberField;
    public TextView creditTotalView, rechargeTotalView, resetView;
    public RelativeLayout emptyLayout;
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earning);

        getSupportActionBar().setTitle(R.string.my_earning);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);

        earningList = findViewById(R.id.earningList);
        fromDateField = findViewById(R.id.fromDateField);
        toDateField = findViewById(R.id.toDateField);
        numberField = findViewById(R.id.numberField);
        resetView = findViewById(R.id.resetView);
        creditTotalView = findViewById(R.id.creditTotal);
        rechargeTotalView = findViewById(R.id.rechargeTotal);
        emptyLayout = findViewById(R.id.emptyLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        // The soft keyboard stays hidden when the screen opens, so it does not pop up on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        HashMap<String, String> map = new HashMap<>();
        // The same encrypted authToken is the id for every request from this screen, and onChecked
        // compares each row's customer_id against the unencrypted token.
        map.put("id", AppUtils.encryptAes(AppUtils.authToken));
        earningList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
        new ViewResourceHelper(this, this, ApiUrls.MY_EARNING, map, this, false).enqueueRequest();

        ViewUtils.applyClickEffect(fromDateField, toDateField, resetView);
    }

    @Override
    public final void onChecked(String result, boolean isError) {
        if (!isError) {
            earningList.setVisibility(View.VISIBLE);

            ArrayList<Object> list = ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);

            // Both totals restart at zero on each reply, so a search replaces the previous figures
            // rather than adding to them.
            BigDecimal rechargeTotal = BigDecimal.ZERO, creditTotal = BigDecimal.ZERO;
            try {
                JSONArray jsonArray = new JSONArray(result);
                // A JSONException ends this loop. The totals then cover only the rows already
                // added, and the list shows just those rows.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String number = jsonObject.getString("number");
                    String recharge_amount = jsonObject.getString("recharge_amount");
                    String operator_id = jsonObject.getString("operator_id");
                    String operator_name = jsonObject.getString("operator_name");
                    String service = jsonObject.getString("service");
                    String credit_amount = jsonObject.getString("credit_amount");
                    String debit_amount = jsonObject.getString("debit_amount");
                    String wallet_balance = jsonObject.getString("wallet_balance");
                    String transaction_type = jsonObject.getString("transaction_type");
                    String txn_id = jsonObject.getString("txn_id");
                    String remark = jsonObject.getString("remark");
                    String recharge_date = jsonObject.getString("recharge_date");
                    String name = jsonObject.getString("name");
                    String icon = jsonObject.getString("icon");

                    String customer_id = jsonObject.getString("customer_id");
                    // Rows whose customer_id equals the signed-in token keep the full number.
                    // Otherwise, every word character with two word characters before it and three
                    // after it becomes X, so 1234567890 becomes 12XXXXX890, and numbers of five
                    // characters or fewer stay unchanged.
                    if (!customer_id.equals(AppUtils.authToken)) {
                        // mask the middle characters of other members' numbers
                        number = number.replaceAll("(?<=\\w{2})\\w(?=\\w{3})", "X");
                    }

                    // Non-numeric amounts fall back to zero; they add nothing to the totals, but
                    // the row is still listed.
                    BigDecimal rachargeAmount;
                    try {
                        rachargeAmount = new BigDecimal(recharge_amount);
                    } catch (Exception ignored) {
                        rachargeAmount = BigDecimal.ZERO;
                    }

                    BigDecimal creditAmount;
                    try {
                        creditAmount = new BigDecimal(credit_amount);
                    } catch (Exception ignored) {
                        creditAmount = BigDecimal.ZERO;
                    }

                    // An unparsable recharge_date leaves the current time in date, so the row
                    // shows the moment the reply was parsed.
                    Date date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(recharge_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String rechargeDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);

                    // The recharge amount is shown without trailing zeros, so 0.00 shows as 0 and
                    // 150.50 as 150.5. The credit amount is fixed at two places with HALF_UP, so
                    // 1.005 becomes 1.01 and 2 becomes 2.00.
                    EarningItem recharge = new EarningItem(number,
                            (rachargeAmount.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : rachargeAmount.stripTrailingZeros()).toPlainString(),
                            operator_id, txn_id, creditAmount.setScale(2, RoundingMode.HALF_UP).toPlainString(), operator_name, service, rechargeDate, name, icon);

                    list.add(recharge);

                    // The totals add the raw parsed values, not the rounded ones shown in each
                    // row. So two credits of 1.005 total 2.01, although the rows show 1.01 each.
                    creditTotal = creditTotal.add(creditAmount);
                    rechargeTotal = rechargeTotal.add(rachargeAmount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The profit total is written with two decimals after the rupee sign, so a total of
            // zero shows as 0.00.
            creditTotalView.setText(getResources().getString(R.string.profit) + ": ₹" + creditTotal.setScale(2, RoundingMode.HALF_UP).toPlainString());
            // The recharge total follows the same zero-safe trailing-zero rule as each row, so
            // 100.00 plus 49.50 shows as 149.5.
            rechargeTotalView.setText(getResources().getString(R.string.recharge_amount) + ": ₹"
                    + (rechargeTotal.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : rechargeTotal.stripTrailingZeros()).toPlainString());

            TransactionAdapter transactionAdapter = new TransactionAdapter(this, list, 1);
            earningList.setAdapter(transactionAdapter);
            earningList.setEmptyView(emptyLayout);
            earningList.setOnItemClickListener(new ItemClickListener(this, 14));
        } else {
            // On error only the list is cleared; the two total views keep whatever an earlier
            // reply wrote.
            ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            earningList.setVisibility(View.VISIBLE);
            earningList.setAdapter(null);
            earningList.setEmptyView(emptyLayout);
        }
    }

    /**
     * Seeds the picker from the field, falling back to today when the field is empty and to
     * DateUtils.fallbackDate when its text does not parse. onToDateClick differs only in passing 1
     * instead of 0 to MyEarningDateListener.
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

        DatePickerDialog dialog = new DatePickerDialog(this, new MyEarningDateListener(this, 0), year, month, day);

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

        DatePickerDialog dialog = new DatePickerDialog(this, new MyEarningDateListener(this, 1), year, month, day);

        DateUtils.showDatePicker(dialog.getDatePicker(), dialog);
    }

    /**
     * Builds the filtered request. An empty numberField sends an encrypted empty string; otherwise
     * the trimmed number is sent. Each date field is rewritten from dd/MM/yyyy to yyyy-MM-dd, or
     * sent as an encrypted empty string when it is empty or unparsable. The final argument is
     * true, where onCreate passes false.
     */
    public void onSearchClick(View view) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", AppUtils.encryptAes(AppUtils.authToken));
        map.put("number", FieldUtils.textEquals(numberField, "") ? AppUtils.encryptAes("") : AppUtils.encryptAes(numberField.getText().toString().trim()));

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
        new ViewResourceHelper(this, this, ApiUrls.MY_EARNING, map, this, true).enqueueRequest();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
