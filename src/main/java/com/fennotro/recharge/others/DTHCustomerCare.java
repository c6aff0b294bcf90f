/*
 * Fetches customer care numbers for DTH operators from the DTH_CUSTOMER_CARE endpoint and shows
 * them in a list through MultiTypeListAdapter. onCreate starts the request with this activity as
 * the callback. onChecked turns each JSON object into a string map, or on an error sets a null
 * adapter so the empty view shows.
 */
package com.fennotro.recharge.others;

import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import app.dmt.ui.MultiTypeListAdapter;

import app.model.ToggleListener;
import app.model.ApiUrls;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DTHCustomerCare extends AppCompatActivity implements ToggleListener {
    public ListView careList;
    public ShimmerFrameLayout shimmerLayout;
    public RelativeLayout emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_t_h_customer_care);

        getSupportActionBar().setTitle(R.string.d_t_h_customer_care);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);

        careList = findViewById(R.id.careList);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        emptyView = findViewById(R.id.emptyView);

        // The list stays hidden and the shimmer shown until a response arrives; an error response
        // shows the empty view.
        careList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        new ViewResourceHelper(this, this, ApiUrls.DTH_CUSTOMER_CARE,
                new HashMap<>(), this, false).enqueueRequest();
    }


    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onChecked(String response, boolean hasError) {
        if (!hasError) {
            careList.setVisibility(View.VISIBLE);
            // The helper hides the shimmer and returns the list that the parsed maps are added to.
            ArrayList<HashMap<String, String>> dthCustomerCareList = ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            try {
                // A missing key or malformed reply ends parsing in the catch; maps added before it
                // are still shown because the adapter is set afterwards, and an empty array shows
                // the empty view.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String operatorId = jsonObject.getString("operator_id");
                    String operatorName = jsonObject.getString("operator_name");
                    String careNumber = jsonObject.getString("care_number");
                    String icon = jsonObject.getString("icon");

                    // The JSON icon value is stored under operator_image; the other three keys
                    // keep their JSON names.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("operator_id", operatorId);
                    map.put("operator_name", operatorName);
                    map.put("care_number", careNumber);
                    map.put("operator_image", icon);

                    dthCustomerCareList.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MultiTypeListAdapter adapter = new MultiTypeListAdapter(this, this, dthCustomerCareList);
            careList.setAdapter(adapter);
            careList.setEmptyView(emptyView);
        } else {
            ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            careList.setVisibility(View.VISIBLE);
            // A null adapter leaves the list with no rows, so the view set by setEmptyView is
            // shown.
            careList.setAdapter(null);
            careList.setEmptyView(emptyView);
        }
    }
}
