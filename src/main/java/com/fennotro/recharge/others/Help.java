/*
 * Shows two help options, wiring the first and second option layouts to HelpClickListener with
 * indices 0 and 1; what each option opens is decided inside that listener.
 */
package com.fennotro.recharge.others;

import app.model.ViewUtils;

import app.data.HelpClickListener;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.recharge.R;

public class Help extends AppCompatActivity {

    public FrameLayout firstOptionLayout, secondOptionLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        getSupportActionBar().setTitle(R.string.help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().show();

        firstOptionLayout = findViewById(R.id.firstOptionLayout);
        secondOptionLayout = findViewById(R.id.secondOptionLayout);

        firstOptionLayout.setOnClickListener(new HelpClickListener(this, 0));
        secondOptionLayout.setOnClickListener(new HelpClickListener(this, 1));

        // Both option layouts get the shared click effect.
        ViewUtils.applyClickEffect(firstOptionLayout, secondOptionLayout);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Back is triggered first, then the superclass result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
