/*
 * Shows which money-transfer services are still not activated and offers a button for each one,
 * leading back to MoneyTransferInstructions with a DMTStatus or AEPSStatus extra. onCreate
 * restores HomeActivity.serviceStatus from saved state, starts an ApiTask with this activity as
 * its ServiceStatusListener, and sets the initial button visibility. onServiceStatus then fills in
 * the status text and hides buttons. The static service list is written to and read back from
 * saved state so it survives recreation of the activity.
 */
package com.fennotro.recharge.banking;

import services.ServiceStatusListener;

import app.model.OptionEntry;
import app.model.ViewUtils;

import callbacks.ApiTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MoneyTransferRequest extends AppCompatActivity implements ServiceStatusListener {

    public TextView statusText;
    public AppCompatButton dmtButton, aepsButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_transfer_request);
        getSupportActionBar().setTitle(R.string.money_transfer_instructions);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        this.statusText = findViewById(R.id.statusText);
        dmtButton = findViewById(R.id.dmtButton);
        aepsButton = findViewById(R.id.aepsButton);

        // Restores the shared static list before the visibility checks below read it.
        if (savedInstanceState != null) {
            HomeActivity.serviceStatus = (ArrayList) savedInstanceState.getSerializable("SERVICE_STATUS");
        }

        HashMap<String, String> params = new HashMap<>();
        // Passes this activity as the ServiceStatusListener, so onServiceStatus receives the two
        // flags.
        new ApiTask(this, this, params, this).execute();

        // Initial visibility comes from codes 9 and 16. onServiceStatus can only hide these
        // buttons afterwards, never show them.
        if (OptionEntry.findEnabledByCode(9, HomeActivity.serviceStatus)) {
            dmtButton.setVisibility(View.VISIBLE);
        } else {
            dmtButton.setVisibility(View.GONE);
        }

        if (OptionEntry.findEnabledByCode(16, HomeActivity.serviceStatus)) {
            aepsButton.setVisibility(View.VISIBLE);
        } else {
            aepsButton.setVisibility(View.GONE);
        }

        ViewUtils.applyClickEffect(dmtButton, aepsButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onServiceStatus(boolean isDMTEnabled, boolean isAEPSEnabled) {
        invalidateOptionsMenu();
        // Builds the service names for the status text. When both flags are true, it gives the dmt
        // string, a slash, then the aeps string. When only AePS is true, it gives the aeps string
        // with no slash. When neither is true, the text stays empty and is still passed to the
        // format.
        String services = "";
        if (isDMTEnabled) {
            services = getResources().getString(R.string.dmt);
        }
        if (isAEPSEnabled) {
            if (!services.equals("")) {
                services += "/";
            }
            services += getResources().getString(R.string.aeps);
        }

        this.statusText.setText(getResources().getString(R.string.some_service_is_not_activated, services));

        // A button is hidden when its flag is true or its key is enabled in
        // HomeActivity.serviceStatus. A button already hidden in onCreate stays hidden.
        if (isDMTEnabled || OptionEntry.findEnabledByKey("DMT", HomeActivity.serviceStatus)) {
            dmtButton.setVisibility(View.GONE);
        }
        if (isAEPSEnabled || OptionEntry.findEnabledByKey("AePS", HomeActivity.serviceStatus)) {
            aepsButton.setVisibility(View.GONE);
        }
    }

    public void onDMTClick(View view) {
        // finish comes first so this screen leaves the back stack. The DMTStatus extra makes the
        // instructions screen hide its AePS radio.
        finish();
        Intent intent = new Intent(this, MoneyTransferInstructions.class);
        intent.putExtra("DMTStatus", true);
        startActivity(intent);
    }

    public void onAEPSClick(View view) {
        // Same as onDMTClick, except that AEPSStatus makes the instructions screen hide its DMT
        // radio.
        finish();
        Intent intent = new Intent(this, MoneyTransferInstructions.class);
        intent.putExtra("AEPSStatus", true);
        startActivity(intent);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // serviceStatus is a static field on HomeActivity. Saving it here lets onCreate and
        // onRestoreInstanceState put it back after the activity is recreated.
        outState.putSerializable("SERVICE_STATUS", HomeActivity.serviceStatus);
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        HomeActivity.serviceStatus = (ArrayList) savedInstanceState.getSerializable("SERVICE_STATUS");
    }
}
