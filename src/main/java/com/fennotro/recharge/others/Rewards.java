/*
 * Shows cashback amounts in a grid along with a total cashback figure. onCreate binds the views
 * and requests the rewards endpoint with an empty parameter map; onChecked turns each cashback
 * into a plain decimal string for an ArrayAdapter and rounds the total to two decimal places. A
 * failed request leaves the screen as it was.
 */
package com.fennotro.recharge.others;

import app.model.ApiUrls;
import app.model.ToggleListener;
import app.network.ViewResourceHelper;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotro.recharge.R;

import base.BaseActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rewards extends BaseActivity implements ToggleListener {

    public GridView cashbackGrid;
    public TextView totalCashbackText;
    public RelativeLayout emptyView;

    @Override
    public void onChecked(String result, boolean hasException) {
        // There is no branch for hasException true, so after a failed request the grid and total
        // keep whatever they showed before.
        if (!hasException) {
            ArrayList<String> cashbacks = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("cashbacks");
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String cashback = object.getString("cashback");
                    BigDecimal amount;
                    // Unparseable text becomes zero; zero prints as "0" and other amounts drop
                    // trailing zeros, so "15.500" shows as "15.5".
                    try {
                        amount = new BigDecimal(cashback);
                    } catch (Exception e) {
                        amount = BigDecimal.ZERO;
                    }
                    if (amount.signum() == 0) {
                        amount = new BigDecimal(BigInteger.ZERO, 0);
                    } else {
                        amount = amount.stripTrailingZeros();
                    }
                    cashbacks.add(amount.toPlainString());
                }
                // The grid is bound before the total is read, so a missing total block still
                // leaves the amounts on screen; an empty cashbacks array shows emptyView instead.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, R.id.spinnerItem, cashbacks);
                cashbackGrid.setAdapter(adapter);
                cashbackGrid.setEmptyView(emptyView);

                JSONObject total = jsonObject.getJSONObject("total");
                String total_cashback = total.getString("total_cashback");
                BigDecimal bdTotalCashback;
                try {
                    bdTotalCashback = new BigDecimal(total_cashback);
                } catch (Exception e) {
                    bdTotalCashback = BigDecimal.ZERO;
                }

                // Rounded half up to two places, so "12.345" shows as "12.35", "7" as "7.00", and
                // unparseable text as "0.00".
                total_cashback = bdTotalCashback.setScale(2, RoundingMode.HALF_UP).toPlainString();
                totalCashbackText.setText(total_cashback);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);

        actionBar().setTitle(R.string.rewards);
        actionBar().show();
        actionBar().setHomeButtonEnabled(true);
        actionBar().setElevation(0);

        totalCashbackText = findViewById(R.id.totalCashbackText);
        cashbackGrid = findViewById(R.id.cashbackGrid);
        emptyView  = findViewById(R.id.emptyView);

        HashMap<String, String> params = new HashMap<>();
        new ViewResourceHelper(this, this, ApiUrls.rewardsUrl, params, this, true).enqueueRequest();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the action bar behaves as Back; the super result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
