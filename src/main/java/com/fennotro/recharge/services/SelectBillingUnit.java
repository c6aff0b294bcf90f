/*
 * Lets the user pick a billing unit from a searchable list loaded from the server. onCreate sets
 * up the layout and action bar, enqueues a request to the billing-units URL with no parameters,
 * passing this activity as the ToggleListener, and attaches click and query listeners to the
 * search box. onChecked turns a JSON array reply into LabeledOption entries held in units, and
 * showUnits binds them to the list with emptyLayout as its empty view.
 */
package com.fennotro.recharge.services;

import app.listeners.ViewClickListener;

import app.adapter.SearchFilterListener;
import app.adapter.BeneficiaryListAdapter;

import app.network.ViewResourceHelper;

import app.model.ToggleListener;
import app.model.ApiUrls;

import app.recharge.ui2.LabeledOption;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import base.BaseActivity;

import com.fennotro.recharge.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectBillingUnit extends BaseActivity implements ToggleListener {

    public SearchView searchView;
    public ListView listView;
    public RelativeLayout emptyLayout;
    /**
     * Starts as an empty list so it is never null before a reply arrives; onChecked replaces it
     * with a new list instead of clearing it.
     */
    public ArrayList<LabeledOption> units = new ArrayList<>();

    @Override
    public final void onChecked(String message, boolean error) {
        // An error reply leaves the current list and adapter as they are.
        if (!error) {
            units = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(message);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String bu = jsonObject.getString("bu");
                    String name = jsonObject.getString("name");

                    LabeledOption labeledOption = new LabeledOption();
                    // Each entry's bu becomes the option title and its name becomes the detail
                    // line.
                    labeledOption.title = bu;
                    labeledOption.detail = name;
                    units.add(labeledOption);
                }
            } catch (Exception e) {
                // A malformed entry stops parsing, but the entries read before it are still shown;
                // a reply that is not a JSON array shows an empty list.
                e.printStackTrace();
            }

            showUnits(units);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_billing_unit);

        getSupportActionBar().setTitle(R.string.billing_unit);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);

        searchView = findViewById(R.id.searchView);
        listView = findViewById(R.id.listView);
        emptyLayout = findViewById(R.id.emptyLayout);

        searchView.setOnClickListener(new ViewClickListener(this, 19));
        new ViewResourceHelper(this, this, ApiUrls.BILLING_UNITS, new HashMap<>(), this, true).enqueueRequest();
        searchView.setOnQueryTextListener(new SearchFilterListener(this, 6));
    }

    public final void showUnits(ArrayList<LabeledOption> factories) {
        BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(this, this, factories);
        listView.setAdapter(adapter);
        // emptyLayout is shown in place of the list whenever the adapter has no rows.
        listView.setEmptyView(emptyLayout);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up behaves like the back button, and the superclass result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
