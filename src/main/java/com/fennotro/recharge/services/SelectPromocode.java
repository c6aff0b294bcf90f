/*
 * Lists the available promocodes for selection. onCreate reads the recharge amount, operator id
 * and service id from the intent when present, and enqueues a promocodes request with no
 * parameters. It also lays an inflated no-data view into the content area as the list's empty
 * view. onChecked turns the JSON array reply into one string map per promocode, normalising the
 * two numeric fields, and binds the maps to a PromocodeAdapter.
 */
package com.fennotro.recharge.services;

import app.network.ViewResourceHelper;

import app.model.ToggleListener;
import app.model.ApiUrls;

import app.recharge.ui2.PromocodeAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import base.BaseActivity;

import com.fennotro.recharge.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectPromocode extends BaseActivity implements ToggleListener {

    public String serviceId = "";
    public ListView promocodeView;
    /**
     * Both are set only when the intent carries recharge_amount and operator_id together;
     * otherwise they stay null.
     */
    public String rechargeAmount, operatorId;

    @Override
    public final void onChecked(String message, boolean error) {
        // The error flag is not consulted; the message is always parsed, and a fresh adapter is
        // bound even when parsing yields nothing, which brings up the empty view.
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(message);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String promocodeId = jsonObject.getString("promocode_id");
                String promocode = jsonObject.getString("promocode");
                String description = jsonObject.getString("description");
                String minAmount = jsonObject.getString("min_amount");
                String isForFirstRecharge = jsonObject.getString("is_for_first_recharge");
                String numberOfTimes = jsonObject.getString("number_of_times");
                String cashback = jsonObject.getString("cashback");
                String cashbackType = jsonObject.getString("cashback_type");
                // getJSONArray throws if operators is missing or not an array, which ends parsing
                // for this entry and every later one.
                JSONArray operators = jsonObject.getJSONArray("operators");

                BigDecimal minAmountValue;
                BigDecimal cashbackValue;

                // Unparsable cashback or min_amount text falls back to zero instead of dropping
                // the promocode.
                try {
                    cashbackValue = new BigDecimal(cashback);
                } catch (Exception e) {
                    cashbackValue = BigDecimal.ZERO;
                }

                try {
                    minAmountValue = new BigDecimal(minAmount);
                } catch (Exception e) {
                    minAmountValue = BigDecimal.ZERO;
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("promocode_id", promocodeId);
                map.put("promocode", promocode);
                map.put("description", description);
                // Zero is written as "0"; other values lose trailing zeros and print without an
                // exponent. For example, "100.00" becomes "100" and "12.50" becomes "12.5".
                map.put("min_amount", minAmountValue.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0).toPlainString() : minAmountValue.stripTrailingZeros().toPlainString());
                map.put("is_for_first_recharge", isForFirstRecharge);
                map.put("number_of_times", numberOfTimes);
                map.put("cashback", cashbackValue.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0).toPlainString() : cashbackValue.stripTrailingZeros().toPlainString());
                map.put("cashback_type", cashbackType);
                // The operators array is kept as its JSON text because the map holds only strings.
                map.put("operators", operators.toString());
                arrayList.add(map);
            }
        } catch (Exception e) {
            // A failure keeps the maps added before it, and those are still shown.
            e.printStackTrace();
        }

        PromocodeAdapter adapter = new PromocodeAdapter(this, this, arrayList);
        promocodeView.setAdapter(adapter);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_promocode);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().show();
        getSupportActionBar().setTitle(R.string.select_promocode);

        promocodeView = findViewById(R.id.promocodeView);

        Intent intent = getIntent();
        if (intent.hasExtra("recharge_amount") && intent.hasExtra("operator_id")) {
            rechargeAmount = intent.getStringExtra("recharge_amount");
            operatorId = intent.getStringExtra("operator_id");
        }
        if (intent.hasExtra("service_id")) {
            serviceId = intent.getStringExtra("service_id");
        }

        new ViewResourceHelper(this, this, ApiUrls.PROMOCODES, new HashMap<>(), this, true).enqueueRequest();

        // Inflated without a parent, then added to the activity's content area with
        // promocodeView's layout parameters; setEmptyView switches between it and the list
        // depending on whether the adapter is empty.
        @SuppressLint("InflateParams") View emptyView = getLayoutInflater().inflate(R.layout.no_data_found_layout, null);
        addContentView(emptyView, promocodeView.getLayoutParams());
        promocodeView.setEmptyView(emptyView);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
