/*
 * Lists packages from the packages endpoint and controls whether the add button is offered.
 * onCreate reads two boolean extras, hides the list behind a shimmer and fetches; onChecked parses
 * a limit block and a packages array, hides the add button once the count reaches the limit, and
 * binds the rows through a BeneficiaryListAdapter. onActivityResult refetches when any of three
 * request codes returns RESULT_OK. Clicks on the add button go to a ViewClickListener built with
 * this activity.
 */
package com.fennotro.recharge.others;


import app.adapter.BeneficiaryListAdapter;
import app.listeners.ViewClickListener;
import app.model.ApiUrls;
import app.model.ContactRecord;
import app.model.ToggleListener;
import app.model.ViewUtils;
import app.network.ViewResourceHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.recharge.R;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Packages extends BaseActivity implements ToggleListener {

    public ListView packageList;
    public RelativeLayout emptyView;
    /**
     * Both stay false unless the launching intent carries both extras; in this class only
     * isCreatePackage is read, to decide whether the add button is shown.
     */
    public Boolean isCreatePackage = false, isEditPackage = false;
    public FloatingActionButton addButton;
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);

        actionBar().setTitle(R.string.packages);
        actionBar().show();
        actionBar().setHomeButtonEnabled(true);
        actionBar().setElevation(0);

        addButton = findViewById(R.id.addButton);
        packageList = findViewById(R.id.packageList);
        emptyView = findViewById(R.id.emptyView);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        Intent intent = getIntent();
        // Both extras must be present; if either is missing, neither is read and both flags keep
        // their false defaults.
        if(intent.hasExtra("is_create_package") && intent.hasExtra("is_edit_package")){
            isCreatePackage = intent.getBooleanExtra("is_create_package", false);
            isEditPackage = intent.getBooleanExtra("is_edit_package", false);
        }

        addButton.setOnClickListener(new ViewClickListener(this, 13));

        packageList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        // The first fetch passes false as the toggle argument; refetches from onActivityResult
        // pass true.
        fetchPackages(false);

        // Without the create flag the add button is hidden before any response arrives; nothing in
        // this class makes it visible again.
        if(!isCreatePackage){
            addButton.setVisibility(View.GONE);
        }

        ViewUtils.applyClickEffect(addButton);
    }

    @Override
    public void onChecked(String result, boolean hasException) {
        if (!hasException) {
            packageList.setVisibility(View.VISIBLE);
            // Hides the shimmer and starts a fresh package list
            ArrayList<ContactRecord> Packages = ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject limitObject = jsonObject.getJSONObject("limit");
                String packageLimit = limitObject.getString("package_limit");
                String packageCount = limitObject.getString("package_count");

                // A limit or count that is not a whole number falls back to 0, so an unreadable
                // limit hides the add button for any count of 0 or more.
                Integer intPackageLimit = 0, intPackageCount = 0;
                try {
                    intPackageLimit = Integer.parseInt(packageLimit);
                } catch (Exception e) {
                    intPackageLimit = 0;
                }
                try {
                    intPackageCount = Integer.parseInt(packageCount);
                } catch (Exception e) {
                    intPackageCount = 0;
                }

                // Compared with >=, so limit "5" with count "5" hides the button while count "4"
                // leaves it as it was.
                if(intPackageCount >= intPackageLimit) {
                    addButton.setVisibility(View.GONE);
                }

                JSONArray array = jsonObject.getJSONArray("packages");
                for(int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String packageID = object.getString("package_id");
                    String packageName = object.getString("package_name");
                    String customerType = object.getString("customer_type");
                    ContactRecord record = new ContactRecord();
                    // ContactRecord serves as a holder: name carries the package id, phone the
                    // package name and email the customer type, and BeneficiaryListAdapter
                    // receives them in those fields.
                    record.name = packageID;
                    record.phone = packageName;
                    record.email = customerType;
                    Packages.add(record);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the try, so rows parsed before an error still appear; when none were
            // parsed, the list falls back to emptyView.
            BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(this, this, Packages);
            packageList.setAdapter(adapter);
            packageList.setEmptyView(emptyView);
        } else {
            ViewUtils.hideShimmerAndCreateList(shimmerLayout, View.GONE);
            packageList.setVisibility(View.VISIBLE);
            // With the adapter removed the list has no rows, so emptyView shows after a failed
            // request.
            packageList.setAdapter(null);
            packageList.setEmptyView(emptyView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1111, 2222 and 3333 all lead to the same refetch, and only when the launched
        // screen returned RESULT_OK; any other result leaves the list unchanged.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            fetchPackages(true);
        }
        else if (requestCode == 2222 && resultCode == RESULT_OK) {
            fetchPackages(true);
        }
        else if (requestCode == 3333 && resultCode == RESULT_OK) {
            fetchPackages(true);
        }
    }

    /**
     * Sends an empty parameter map and passes this activity as the ToggleListener argument, with
     * the caller's toggle value.
     */
    public void fetchPackages(Boolean toggle) {
        HashMap<String, String> params = new HashMap<>();
        new ViewResourceHelper(this, this, ApiUrls.packagesUrl, params, this, toggle).enqueueRequest();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the action bar behaves as Back; the super result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
