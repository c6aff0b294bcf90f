/*
 * Loads mobile plans for an operator and circle and shows them as tabs, with a swipeable page per
 * plan category. onCreate reads the operator and circle from the intent and queues a request to
 * ApiUrls.mobilePlansUrl through ViewResourceHelper, passing this activity as the ToggleListener.
 * The reply arrives in onChecked, which turns each category of the response into an ItemBundle,
 * adds one tab per bundle and hands the list to TabPagerAdapter for the ViewPager.
 */
package com.fennotro.recharge.services;

import app.model.AppUtils;
import app.model.ApiUrls;
import app.model.ItemBundle;
import app.model.TabPagerAdapter;
import app.model.TextTriple;
import app.model.ToggleListener;

import app.network.ViewResourceHelper;

import app.recharge.ui2.PlansTabListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennotro.recharge.R;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePlansActivity extends BaseActivity implements ToggleListener {

    public ImageView operator;
    public TextView textViewOperatorCircle;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String OperatorID, Operator, CircleID, Circle;

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_plans);
        getSupportActionBar().setTitle(R.string.plans);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        operator = findViewById(R.id.imageViewOperatorCircle);
        textViewOperatorCircle = findViewById(R.id.textViewOperatorCircle);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        Intent intent = getIntent();
        // All five extras are required. Without them nothing is shown and no request is made, so
        // onChecked never runs.
        if (intent.hasExtra("OperatorID") && intent.hasExtra("Operator") && intent.hasExtra("OperatorImage") &&
                intent.hasExtra("CircleID") && intent.hasExtra("Circle")) {
            OperatorID = intent.getStringExtra("OperatorID");
            Operator = intent.getStringExtra("Operator");
            CircleID = intent.getStringExtra("CircleID");
            Circle = intent.getStringExtra("Circle");

            // The logo bytes are decoded to a bitmap; a missing array, or bytes BitmapFactory
            // cannot decode, leave the image view empty.
            byte[] byteArray = intent.getByteArrayExtra("OperatorImage");

            Bitmap imageofPosition;
            if (byteArray != null) {
                imageofPosition = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            } else {
                imageofPosition = null;
            }
            operator.setImageBitmap(imageofPosition);
            textViewOperatorCircle.setText(Operator + ", " + Circle);

            // Operator and circle ids each pass through AppUtils.encryptAes before being sent as
            // operator and circle.
            Map<String, String> params = new HashMap<>();
            params.put("operator", AppUtils.encryptAes(OperatorID));
            params.put("circle", AppUtils.encryptAes(CircleID));

            ViewResourceHelper helper = new ViewResourceHelper(MobilePlansActivity.this, MobilePlansActivity.this, ApiUrls.mobilePlansUrl, params, MobilePlansActivity.this, true);
            helper.enqueueRequest();
        }
    }

    @Override
    public final void onChecked(String response, boolean isError) {
        // An error reply leaves the screen with no tabs and no adapter.
        if (!isError) {
            ArrayList<ItemBundle> items = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only a status of "1" is read. Any other status leaves the item list empty, so no
                // tabs are added and the adapter gets zero pages.
                if (jsonObject.getString("status").equals("1")) {
                    // records maps each category name to an array of plans. For example,
                    // {"A":[...],"B":[...]} gives two tabs titled A and B.
                    JSONObject records = jsonObject.getJSONObject("records");
                    Iterator<String> keys = records.keys();
                    while (keys.hasNext()) {
                        String keyName = keys.next();
                        JSONArray jsonArray = records.getJSONArray(keyName);
                        ArrayList<TextTriple> labelValuePairs = new ArrayList<>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            String rupees = jsonObject1.getString("rs");
                            String description = jsonObject1.getString("desc");
                            String validity = jsonObject1.getString("validity");
                            TextTriple textTriple = new TextTriple();
                            // Each plan maps desc to primary, rs to secondary and validity to
                            // tertiary.
                            textTriple.primary = description;
                            textTriple.secondary = rupees;
                            textTriple.tertiary = validity;
                            labelValuePairs.add(textTriple);
                        }
                        ArrayList<TextTriple> labelValuePairs1 = new ArrayList<>();
                        ItemBundle item = new ItemBundle();
                        item.title = keyName;
                        item.items = labelValuePairs;
                        items.add(item);
                    }
                }
            } catch (JSONException e) {
                // A JSON error is logged and processing continues. Categories finished before the
                // error still become tabs, while the one being read is dropped.
                e.printStackTrace();
            }
            for (int i = 0; i < items.size(); i++) {
                ItemBundle item = items.get(i);
                tabLayout.addTab(tabLayout.newTab().setText(item.title));
            }

            FragmentManager fragmentManager = getSupportFragmentManager();

            // The page count is taken from tabLayout after the tabs are added, so it equals
            // items.size() when the layout started with no tabs.
            TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(fragmentManager, tabLayout.getTabCount(), items);
            viewPager.setAdapter(tabPagerAdapter);

            // Swiping a page moves the tab indicator, and tab selections go to PlansTabListener.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.addOnTabSelectedListener(new PlansTabListener(MobilePlansActivity.this));
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed before the default up handling.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
