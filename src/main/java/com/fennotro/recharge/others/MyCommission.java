/*
 * Shows commission rates for the current auth token, grouped into one chip per service. onCreate
 * binds the views, hides the list behind a shimmer placeholder and queues a request to the
 * commission endpoint, passing this activity as the ToggleListener. onChecked then parses the JSON
 * array into Commission objects held in the commissions field, builds one chip per distinct
 * service in first-seen order and checks the first chip, which reaches the CommissionChipListener
 * registered on the chip group. On a failed request the list is shown with no adapter.
 */
package com.fennotro.recharge.others;

import app.model.ViewUtils;
import app.data.Commission;
import app.data.CommissionChipListener;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.network.ViewResourceHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.recharge.R;

import base.BaseActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommission extends BaseActivity implements ToggleListener{
    public static final int initialIndex = 0;
    public ListView listView;
    public ChipGroup chipGroup;
    /**
     * Replaced with a new list on each successful response, so it only holds rows from the latest
     * result; this class fills it but does not bind it to listView.
     */
    public ArrayList<Commission> commissions = new ArrayList<>();
    public ShimmerFrameLayout shimmerLayout;
    public RelativeLayout emptyView;

    @Override
    public void onChecked(String result, boolean hasException) {
        if (!hasException) {
            listView.setVisibility(View.VISIBLE);
            // Hides the shimmer and starts a fresh commission list
            commissions = ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            // Distinct service names in first-seen order; the contains() check keeps duplicates
            // out, so services A, B, A yield two chips, A then B.
            ArrayList<String> commission_services = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(result);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String operator_name = jsonObject.getString("operator_name").trim();
                    String service = jsonObject.getString("service");
                    String commission_surcharge = jsonObject.getString("commission_surcharge");
                    String type = jsonObject.getString("type");
                    String is_flat = jsonObject.getString("is_flat_percent");
                    String operator_id = jsonObject.getString("operator_id");
                    String operator_image = jsonObject.getString("icon");
                    BigDecimal commission_value;
                    // A surcharge that BigDecimal cannot parse, such as text with letters, falls
                    // back to zero instead of dropping the row.
                    try {
                        commission_value = new BigDecimal(commission_surcharge);
                    } catch (Exception e) {
                        commission_value = BigDecimal.ZERO;
                    }
                    // Any zero form becomes a scale-0 value and prints as "0"; other values lose
                    // trailing zeros, so "2.50" is stored as "2.5", and "100" still prints as
                    // "100" because toPlainString avoids exponent form.
                    if (commission_value.signum() == 0) {
                        commission_value = new BigDecimal(BigInteger.ZERO, 0);
                    } else {
                        commission_value = commission_value.stripTrailingZeros();
                    }
                    commission_surcharge = commission_value.toPlainString();
                    Commission commission = new Commission();
                    commission.operatorName = operator_name;
                    commission.serviceType = service;
                    commission.commissionSurcharge = commission_surcharge;
                    // The type string is stored in isSurcharge and the is_flat_percent string in
                    // isFlat as they are, with no conversion to boolean.
                    commission.isSurcharge = type;
                    commission.isFlat = is_flat;
                    commission.operatorId = operator_id;
                    commission.operatorImage = operator_image;
                    commissions.add(commission);
                    if (!commission_services.contains(service)) {
                        commission_services.add(service);
                    }
                }

                // Clears chips from any earlier response so a repeated callback does not duplicate
                // them.
                chipGroup.removeAllViews();

                for (int j = 0; j < commission_services.size(); j++) {
                    // Each chip is inflated from R.layout.chip with no parent and then added to
                    // the group, one per distinct service.
                    Chip chip = (Chip) LayoutInflater.from(this).inflate(R.layout.chip, null);
                    chip.setText(commission_services.get(j));
                    chipGroup.addView(chip);
                }

                // Checking the first chip fires the group's checked-change listener; with an empty
                // array no chip exists and nothing is checked.
                if (commission_services.size() > 0) {
                    ((Chip) chipGroup.getChildAt(0)).setChecked(true);
                }
            } catch (JSONException e) {
                // A JSONException, such as a missing key, stops parsing: rows already added stay
                // in commissions, and the chip group is left as it was before this response.
                e.printStackTrace();
            }
        } else {
            // On failure the placeholder is hidden and the list is shown with its adapter removed;
            // the returned list is discarded, so commissions keeps its earlier contents.
            ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_commission);

        actionBar().setTitle(R.string.my_commission);
        actionBar().show();
        actionBar().setHomeButtonEnabled(true);
        actionBar().setElevation(0);

        listView = findViewById(R.id.listView);
        chipGroup = findViewById(R.id.chipGroup);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        emptyView = findViewById(R.id.emptyView);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        HashMap<String, String> params = new HashMap<>();
        // The user_id parameter carries the auth token encrypted through AppUtils.encryptAes.
        params.put("user_id", AppUtils.encryptAes(AppUtils.authToken));

        // The list stays hidden and the shimmer visible until onChecked swaps them, which it does
        // on both branches.
        listView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        new ViewResourceHelper(this, this, ApiUrls.myCommissionUrl, params, this, false).enqueueRequest();

        // Registered on the group so the check of the first chip made in onChecked reaches
        // CommissionChipListener.
        chipGroup.setOnCheckedChangeListener(new CommissionChipListener(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the action bar behaves as Back; the super result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
