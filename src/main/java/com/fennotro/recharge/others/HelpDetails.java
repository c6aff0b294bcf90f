/*
 * Renders one help topic passed in as a serialized NamedList under the Help extra. Its name
 * becomes the action-bar title, its first entry the title text and its last entry the subtitle.
 * Every entry in between becomes an inflated row added to containerLayout. All texts are treated
 * as HTML. Without the extra the screen shows only the bare layout with no title set.
 */
package com.fennotro.recharge.others;


import app.listeners.CommonUtils;

import app.model.NamedList;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fennotro.recharge.R;

import java.util.ArrayList;

public class HelpDetails extends AppCompatActivity {

    public TextView titleView, subtitleView;
    public LinearLayout containerLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().show();

        titleView = findViewById(R.id.titleView);
        subtitleView = findViewById(R.id.subtitleView);
        containerLayout = findViewById(R.id.containerLayout);

        Intent intent = getIntent();
        if (intent.hasExtra("Help")){
            NamedList help = (NamedList) intent.getSerializableExtra("Help");
            getSupportActionBar().setTitle(help.name);
            // The entries list must hold at least one item, since get(0) is called. With exactly
            // one entry, title and subtitle show the same text and no rows are added.
            ArrayList<String> entries = help.entries;
            String strTitle = entries.get(0);
            String strSubtitle = entries.get(entries.size() - 1);
            // From API 24 the text goes through CommonUtils.toSpanned; older devices use the
            // one-argument Html.fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleView.setText(CommonUtils.toSpanned(strTitle));
                subtitleView.setText(CommonUtils.toSpanned(strSubtitle));
            } else {
                titleView.setText(Html.fromHtml(strTitle));
                subtitleView.setText(Html.fromHtml(strSubtitle));
            }

            // The first and last entries are shown above; the rest become alternating rows.
            for (int i = 1; i < entries.size() - 1; i++) {
                View view = LayoutInflater.from(HelpDetails.this).inflate(R.layout.listitem, null);
                TextView lblName = view.findViewById(R.id.itemName);
                View container = view.findViewById(R.id.container);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lblName.setText(CommonUtils.toSpanned(entries.get(i)));
                } else {
                    lblName.setText(Html.fromHtml(entries.get(i)));
                }

                // Rows alternate colours by index: with five entries, rows 1, 2 and 3 get white,
                // background, white.
                if (i % 2 == 0){
                    container.setBackgroundColor(ContextCompat.getColor(this, R.color.background));
                } else {
                    container.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                }
                containerLayout.addView(view);
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
