/*
 * Shows the UPI apps returned by the UPI apps URL. onCreate queues the request, then reads the
 * isDMT extra. onChecked turns the JSON array into BankRecord rows and sets them on the list view
 * through a new adapter.
 */
package com.fennotro.recharge.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import app.adapter.BeneficiaryListAdapter;
import app.model.ApiUrls;
import app.model.BankRecord;
import app.model.ToggleListener;
import app.network.ViewResourceHelper;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.recharge.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists UPI apps from the server in a ListView through BeneficiaryListAdapter.
 */
public class SelectUPIApp extends AppCompatActivity implements ToggleListener {

    public ListView upiAppList;
    /**
     * Set from the isDMT extra after the request is queued; it defaults to false.
     */
    public Boolean isDMT = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_upi_app);

        getSupportActionBar().setTitle(R.string.title_select_upi_app);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        upiAppList = findViewById(R.id.upiAppList);

        // The list request takes no parameters, and this activity receives the reply in onChecked.
        String url = ApiUrls.upiAppsUrl;
        HashMap<String, String> params = new HashMap<>();
        ViewResourceHelper viewResourceHelper = new ViewResourceHelper(SelectUPIApp.this, SelectUPIApp.this, url, params, SelectUPIApp.this, true);
        viewResourceHelper.enqueueRequest();

        Intent intent = getIntent();
        if(intent.hasExtra("isDMT")) {
            isDMT = intent.getBooleanExtra("isDMT", false);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onChecked(String response, boolean isError) {
        // On error no adapter is set, so the list keeps whatever it showed before.
        if (!isError) {
            // Built fresh for each reply and handed whole to a new adapter.
            ArrayList<BankRecord> bankRecordArrayList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);

                // getString throws when any of the eight keys is missing, which ends the loop.
                // Apps read before that stay in the list, and the adapter is still set.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String id = jsonObject.getString("id");
                    String appName = jsonObject.getString("app_name");
                    String appLogo = jsonObject.getString("app_logo");
                    String appPackageName = jsonObject.getString("app_package_name");
                    String upiId = jsonObject.getString("upi_id");
                    String customerBankId = jsonObject.getString("customer_bank_id");
                    String acHolderName = jsonObject.getString("ac_holder_name");
                    String bankName = jsonObject.getString("name");


                    // BankRecord fields carry app data under other names: bankName holds the app
                    // name, accountNo the logo, ifsc the package name, branch the UPI id, holder
                    // the customer bank id, accountType the holder name. Readers of BeneficiaryListAdapter
                    // rows must use this mapping.
                    BankRecord app = new BankRecord();
                    app.bankName = appName;
                    app.accountNo = appLogo;
                    app.ifsc = appPackageName;
                    app.branch = upiId;
                    app.holder = customerBankId;
                    app.accountType = acHolderName;
                    bankRecordArrayList.add(app);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(SelectUPIApp.this, SelectUPIApp.this, bankRecordArrayList);
            // Setting a new adapter replaces the rows the list showed before.
            upiAppList.setAdapter(adapter);
        }
    }
}
