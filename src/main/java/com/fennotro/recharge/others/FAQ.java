/*
 * Shows a fixed FAQ list built entirely from string resources. There are six entries, each a
 * NamedList pairing a question with its answer strings, handed to a ReportListAdapter in mode 2.
 * Only the first question has several answers (three); the other five have one each. Up navigation
 * acts like the Back button.
 */
package com.fennotro.recharge.others;

import app.listeners.ReportListAdapter;

import app.model.NamedList;

import android.os.Bundle;
import android.widget.ListView;

import base.BaseActivity;

import com.fennotro.recharge.R;

import java.util.ArrayList;

public class FAQ extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_a_q);

        getSupportActionBar().setTitle(R.string.faq);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        ListView faqListView = findViewById(R.id.faqListView);
        // A fresh list is assigned to entries before each later question, so no NamedList shares
        // its answer list with another.
        ArrayList<NamedList> faq = new ArrayList<>();
        ArrayList<String> entries = new ArrayList<>();
        entries.add(getResources().getString(R.string.add_kyc_ans1));
        entries.add(getResources().getString(R.string.add_kyc_ans2));
        entries.add(getResources().getString(R.string.add_kyc_ans3));
        faq.add(new NamedList(getResources().getString(R.string.add_kyc_question), entries));

        entries = new ArrayList<>();
        entries.add(getResources().getString(R.string.update_member_details));
        faq.add(new NamedList(getResources().getString(R.string.update_member_details_question), entries));

        entries = new ArrayList<>();
        entries.add(getResources().getString(R.string.pan_upload_ans));
        faq.add(new NamedList(getResources().getString(R.string.pan_upload_question), entries));

        entries = new ArrayList<>();
        entries.add(getResources().getString(R.string.shop_photo_ans));
        faq.add(new NamedList(getResources().getString(R.string.shop_photo_question), entries));

        entries = new ArrayList<>();
        // This answer string takes the app name as its format argument.
        entries.add(getResources().getString(R.string.profile_photo_ans, getResources().getString(R.string.app_name)));
        faq.add(new NamedList(getResources().getString(R.string.profile_photo_question), entries));

        entries = new ArrayList<>();
        entries.add(getResources().getString(R.string.aadhar_card_ans));
        faq.add(new NamedList(getResources().getString(R.string.aadhar_card_question), entries));

        ReportListAdapter adapter = new ReportListAdapter(this, R.layout.app_list_item_3, faq, 2);
        // After construction, the adapter's host, items and layoutId fields are assigned again
        // with the same values passed to its constructor.
        adapter.host = this;
        adapter.items = faq;
        adapter.layoutId = R.layout.app_list_item_3;
        faqListView.setAdapter(adapter);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Back is triggered first, then the superclass result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
