/*
 * Lists the banks passed in a "BankList" extra and lets the user filter them with a SearchView.
 * onCreate starts with an empty bankList, replaces it with the extra when one is present and hands
 * it to showBanks. The SearchView gets a click listener and a query listener, and both hold this
 * activity.
 */
package com.fennotro.recharge.banking.aeps.pay2new;

import app.listeners.ViewClickListener;

import app.adapter.BeneficiaryListAdapter;
import app.adapter.SearchFilterListener;

import app.network.NamedValue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import base.BaseActivity;

import com.fennotro.recharge.R;

import java.util.ArrayList;

public class Pay2NewSelectBank extends BaseActivity {

    public ArrayList<NamedValue> bankList;

    public SearchView searchView;
    public ListView bankListView;
    public RelativeLayout emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2new_select_bank);

        // The empty default keeps bankList non-null when no extra is passed.
        bankList = new ArrayList();
        getSupportActionBar().setTitle(R.string.select_a_bank);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.searchView);
        bankListView = findViewById(R.id.bankListView);
        emptyView = findViewById(R.id.emptyView);

        searchView.setOnClickListener(new ViewClickListener(this, 5));

        Intent intent = getIntent();

        // Without the extra, showBanks is never called, so the list has no adapter and no empty
        // view attached.
        if (intent.hasExtra("BankList")) {
            bankList = (ArrayList) intent.getSerializableExtra("BankList");
            showBanks(bankList);
        }

        searchView.setOnQueryTextListener(new SearchFilterListener(this, 1));
    }

    /**
     * Each call replaces the adapter with a new one over the given list, and setEmptyView shows
     * emptyView whenever that list has no items.
     */
    public final void showBanks(ArrayList banks) {
        BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(this, this, banks, 1);
        bankListView.setAdapter(adapter);
        bankListView.setEmptyView(emptyView);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
