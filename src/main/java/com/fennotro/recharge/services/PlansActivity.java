/*
 * Fetches plans for a given mobile number and operator and shows them as a single list. onCreate
 * shows the operator and number from the intent, attaches an empty view to the list and queues a
 * request to ApiUrls.plansUrl, with this activity as the ToggleListener. onChecked reads the
 * records array, drops entries whose description is null and binds the rest to the list through
 * BeneficiaryListAdapter.
 */
package com.fennotro.recharge.services;

import app.adapter.BeneficiaryListAdapter;

import app.network.ViewResourceHelper;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.LabelValuePair;
import app.model.ToggleListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotro.recharge.R;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlansActivity extends BaseActivity implements ToggleListener {

    public ImageView operator;
    public TextView textViewOperator, textViewNumber;
    public ListView plansList;
    public String MobileNumber, OperatorID, Operator;

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plans);
        getSupportActionBar().setTitle(R.string.plans);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        operator = findViewById(R.id.imageViewOperatorCircle);
        textViewOperator = findViewById(R.id.textViewOperatorCircle);
        textViewNumber = findViewById(R.id.textViewNumber);
        plansList = findViewById(R.id.plansList);

        LayoutInflater inflater = getLayoutInflater();
        // The empty view is added to the content with the list's layout params and set as the
        // list's empty view. It shows until an adapter with rows is set, and it stays when the
        // request fails or returns no usable plans.
        @SuppressLint("InflateParams") View empty_view = inflater.inflate(R.layout.empty_view, null);
        addContentView(empty_view, plansList.getLayoutParams());
        plansList.setEmptyView(empty_view);

        Intent intent = getIntent();
        // All four extras are required; without them no request is made and only the empty view
        // shows.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("OperatorID") && intent.hasExtra("Operator") &&
                intent.hasExtra("OperatorImage")) {
            MobileNumber = intent.getStringExtra("MobileNumber");
            OperatorID = intent.getStringExtra("OperatorID");
            Operator = intent.getStringExtra("Operator");
            byte[] byteArray = intent.getByteArrayExtra("OperatorImage");

            Bitmap imageofPosition;
            if(byteArray != null) {
                imageofPosition = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            } else {
                imageofPosition = null;
            }
            operator.setImageBitmap(imageofPosition);
            textViewOperator.setText(Operator);
            textViewNumber.setText(MobileNumber);

            // Number and operator id each pass through AppUtils.encryptAes before being sent.
            Map<String, String> params = new HashMap<>();
            params.put("number", AppUtils.encryptAes(MobileNumber));
            params.put("operator", AppUtils.encryptAes(OperatorID));

            ViewResourceHelper helper = new ViewResourceHelper(PlansActivity.this, PlansActivity.this, ApiUrls.plansUrl, params, PlansActivity.this,  true);
            helper.enqueueRequest();
        }
    }

    @Override
    public final void onChecked(String response, boolean isError) {
        if(!isError) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                ArrayList<LabelValuePair> labelValuePairs = new ArrayList<>();

                // records must be an array. A missing key or a non-JSON reply throws and is
                // logged, and no adapter is set.
                JSONArray jsonArray = jsonObject.getJSONArray("records");
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    String description = jsonObject1.getString("desc");
                    // org.json returns a JSON null as the text "null", so entries with a null desc
                    // are skipped and their rs is never read.
                    if(!description.equals("null")) {
                        String rupees = jsonObject1.getString("rs");
                        // Each row keeps the description as its label and the rs amount as its
                        // value.
                        LabelValuePair labelValuePair = new LabelValuePair();
                        labelValuePair.label = description;
                        labelValuePair.value = rupees;
                        labelValuePairs.add(labelValuePair);
                    }
                }
                // If no entries are usable, the adapter still gets set with zero rows, so the
                // empty view shows.
                BeneficiaryListAdapter plansAdapter = new BeneficiaryListAdapter(PlansActivity.this, PlansActivity.this, labelValuePairs);
                plansList.setAdapter(plansAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed before the default up handling.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
