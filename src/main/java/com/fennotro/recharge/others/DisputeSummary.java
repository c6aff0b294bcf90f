/*
 * Lists the user's disputes. onCreate shows a shimmer placeholder and requests the dispute list,
 * and onChecked turns the JSON array into TextRecordB rows for BeneficiaryListAdapter, falling
 * back to emptyView when there is nothing to show. A RESULT_OK for request code 1234 reloads the
 * list. The isDmt flag from the launching intent adds a dispute_type to every list request.
 */
package com.fennotro.recharge.others;


import app.adapter.BeneficiaryListAdapter;

import app.data.TextRecordB;

import app.listeners.ViewClickListener;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.recharge.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisputeSummary extends BaseActivity implements ToggleListener {

    public ListView disputeList;
    public FloatingActionButton addButton;
    public ShimmerFrameLayout shimmerLayout;
    public RelativeLayout emptyView;
    public Boolean isDmt = false;

    @Override
    public final void onChecked(String responseText, boolean isError) {
        // On an error response the shimmer set in onCreate is hidden and the empty view is shown.
        if (!isError) {
            disputeList.setVisibility(View.VISIBLE);
            // The list returned here receives one record per dispute.
            ArrayList<TextRecordB> records = ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            try {
                JSONArray response = new JSONArray(responseText);
                // A required key absent from any object throws JSONException, which ends the loop;
                // the records built before it are still shown.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.getJSONObject(i);
                    object.getString("dispute_id");
                    String transactionNo = object.getString("txn_id");
                    String comment = object.getString("comment");
                    String disputeStatus = object.getString("status");
                    String adminRemark = object.getString("admin_remark");
                    String originalDateFormat = object.getString("dispute_date");
                    String disputeDate = "";
                    // Converts the 24-hour server form to day/month/year with a 12-hour clock and
                    // an AM/PM marker. If parsing fails the date stays empty and the rest of the
                    // record is kept.
                    try {
                        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(originalDateFormat);
                        disputeDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // complaint_no is optional and defaults to an empty string.
                    String complaintNo = "";
                    if (object.has("complaint_no")){
                        complaintNo = object.getString("complaint_no");
                    }

                    // Slot order: first is transaction ID, second comment, third status, fourth
                    // admin remark, fifth formatted date, sixth complaint number.
                    TextRecordB record = new TextRecordB();
                    record.first = transactionNo;
                    record.second = comment;
                    record.third = disputeStatus;
                    record.fourth = adminRemark;
                    record.fifth = disputeDate;
                    record.sixth = complaintNo;
                    records.add(record);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(DisputeSummary.this, this, records);
            disputeList.setAdapter(adapter);
            // ListView shows emptyView in place of the list whenever the adapter has no rows, so
            // an empty array also ends here.
            disputeList.setEmptyView(emptyView);
        } else {
            ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            disputeList.setVisibility(View.VISIBLE);
            disputeList.setAdapter(null);
            disputeList.setEmptyView(emptyView);
        }
    }

    /**
     * Only request code 1234 with RESULT_OK reloads. A cancelled or other result leaves the
     * current list in place.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                loadDisputes(true);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute_summary);

        getTitleBar().setTitle(R.string.dispute_summary);
        getTitleBar().show();
        getTitleBar().setDisplayHomeAsUpEnabled(true);
        getTitleBar().setElevation(0f);

        Intent intent = getIntent();
        if (intent.hasExtra("isDMT")){
            isDmt = intent.getBooleanExtra("isDMT", false);
        }

        disputeList = findViewById(R.id.disputeList);
        addButton = findViewById(R.id.addButton);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        emptyView = findViewById(R.id.emptyView);

        // The list stays hidden behind the shimmer until onChecked runs.
        disputeList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        loadDisputes(false);

        addButton.setOnClickListener(new ViewClickListener(this, 10));
        ViewUtils.applyClickEffect(addButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The flag is passed as ViewResourceHelper's last argument: false for the first load, true for
     * reloads after a result. The payload stays empty unless isDmt is set.
     */
    public final void loadDisputes(Boolean isPaggingApplied) {
        HashMap<String, String> payload = new HashMap<>();
        if (isDmt){
            payload.put("dispute_type", AppUtils.encryptAes("2"));
        }
        new ViewResourceHelper(this, this, ApiUrls.DISPUTE_LIST, payload, this, isPaggingApplied).enqueueRequest();
    }
}
