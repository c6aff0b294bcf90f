/*
 * Shows a list passed in the NewsList intent extra through a ReportListAdapter in mode 0, with an
 * inflated placeholder shown while the list is empty. The Up arrow acts as back.
 */
package com.fennotro.recharge;

import app.listeners.ReportListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import base.BaseActivity;

import java.util.ArrayList;

public class NewsList extends BaseActivity {
    /*
    Variables and Constants
     */
    public ListView newsListView;

    /*
    Overrides
     */

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        getSupportActionBar().setTitle(R.string.title_news);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        newsListView = findViewById(R.id.lvNewsList);

        Intent intent = getIntent();
        // Without the extra, no adapter is set, and the list shows only the empty view below.
        if(intent.hasExtra("NewsList")) {
            // Raw, unchecked cast; the extra must hold an ArrayList of whatever element type
            // ReportListAdapter mode 0 expects.
            ArrayList newsList = (ArrayList) intent.getSerializableExtra("NewsList");
            ReportListAdapter adapter = new ReportListAdapter(this, R.layout.row_news_list, newsList, 0);
            adapter.host = this;
            adapter.layoutId = R.layout.row_news_list;
            adapter.items = newsList;
            newsListView.setAdapter(adapter);
        }

        // The empty view is added over the activity content using the list's layout params so it
        // takes the list's place. setEmptyView then shows it only while the list has no items,
        // including when no adapter was set.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view_news_list, null);
        addContentView(emptyView, newsListView.getLayoutParams());
        newsListView.setEmptyView(emptyView);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The Up arrow behaves exactly like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
