/*
 * Shows a mobile-recharge help screen with four options. The first to fourth option layouts are
 * bound to RechargeHelpListener with indices 0 to 3, and that listener decides what each option
 * opens. All four get the shared click effect, and Up navigation acts like Back.
 */
package com.fennotro.recharge.others;

import app.model.ViewUtils;

import app.data.RechargeHelpListener;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.recharge.R;

public class HelpRecharge extends AppCompatActivity {

    public FrameLayout firstOptionLayout, secondOptionLayout, thirdOptionLayout, fourthOptionLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_recharge);

        getSupportActionBar().setTitle(R.string.mobile_recharge);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().show();

        firstOptionLayout = findViewById(R.id.firstOptionLayout);
        secondOptionLayout = findViewById(R.id.secondOptionLayout);
        thirdOptionLayout = findViewById(R.id.thirdOptionLayout);
        fourthOptionLayout = findViewById(R.id.fourthOptionLayout);

        // The index passed to each listener must stay in step with the layout order, since it is
        // the only thing telling the four options apart.
        firstOptionLayout.setOnClickListener(new RechargeHelpListener(this, 0));
        secondOptionLayout.setOnClickListener(new RechargeHelpListener(this, 1));
        thirdOptionLayout.setOnClickListener(new RechargeHelpListener(this, 2));
        fourthOptionLayout.setOnClickListener(new RechargeHelpListener(this, 3));

        ViewUtils.applyClickEffect(firstOptionLayout, secondOptionLayout, thirdOptionLayout, fourthOptionLayout);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
