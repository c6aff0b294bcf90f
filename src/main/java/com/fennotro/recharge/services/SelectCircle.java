/*
 * Shows a searchable list of circles handed over by the launching screen, with emptyLayout shown
 * when there are none. onCreate sets up the action bar and views, reads the CircleList extra if
 * present, binds it through showCircles, and attaches click and query listeners to the search box.
 */
package com.fennotro.recharge.services;

import app.listeners.ViewClickListener;

import app.adapter.SearchFilterListener;

import app.model.CircleItem;
import app.adapter.BeneficiaryListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import base.BaseActivity;

import com.fennotro.recharge.R;

import java.util.ArrayList;

public class SelectCircle extends BaseActivity {

    public SearchView searchView;
    public ListView listView;
    public RelativeLayout emptyLayout;
    /**
     * Stays empty when the CircleList extra is absent, and in that case no adapter is bound at
     * all.
     */
    public ArrayList<CircleItem> circles = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_circle);

        getSupportActionBar().setTitle(R.string.circle);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);

        searchView = findViewById(R.id.searchView);
        listView = findViewById(R.id.listView);
        emptyLayout = findViewById(R.id.emptyLayout);

        searchView.setOnClickListener(new ViewClickListener(this, 20));

        Intent intent = getIntent();
        if (intent.hasExtra("CircleList")) {
            // The caller must put the circles in as a serializable ArrayList; the raw cast takes
            // whatever list is there.
            circles = (ArrayList) intent.getSerializableExtra("CircleList");
            showCircles(circles);
        }

        searchView.setOnQueryTextListener(new SearchFilterListener(this, 7));
    }

    public final void showCircles(ArrayList factories) {
        BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(this, this, factories, 14);
        listView.setAdapter(adapter);
        // Once registered, the empty view replaces the list whenever the adapter holds no circles.
        listView.setEmptyView(emptyLayout);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
