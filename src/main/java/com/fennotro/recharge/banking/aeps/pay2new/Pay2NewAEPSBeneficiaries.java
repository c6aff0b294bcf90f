/*
 * Shows the user's beneficiaries in a searchable list, with an empty view and an add button.
 * fetchBeneficiaries posts the encrypted mobile number from the user profile and sets
 * pendingState. onChecked turns the reply into DeviceInfoRecord items and hands them to
 * showBeneficiaries. The list is fetched in onCreate and again when request 1111 returns
 * RESULT_OK.
 */
package com.fennotro.recharge.banking.aeps.pay2new;

import app.adapter.BeneficiaryActionClickListener;
import app.adapter.BeneficiaryListAdapter;
import app.adapter.SearchFilterListener;

import app.network.DeviceInfoRecord;
import app.network.ViewResourceHelper;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.recharge.R;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pay2NewAEPSBeneficiaries extends BaseActivity implements ToggleListener {

    public ListView beneficiaryList;
    public RelativeLayout emptyView;
    /**
     * Holds the rows from the last fetch; each reply replaces it rather than appending.
     */
    public ArrayList<DeviceInfoRecord> beneficiaries = new ArrayList<>();
    public FloatingActionButton addButton;
    public SearchView searchView;
    public static final int INITIAL_STATE = 0;
    public Integer pendingState = INITIAL_STATE;
    /**
     * The only state onChecked acts on; fetchBeneficiaries sets it before each request.
     */
    public final Integer STATE_FETCH = 2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2_new_a_e_p_s_beneficiaries);

        getSupportActionBar().setTitle(R.string.beneficiaries);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        searchView = findViewById(R.id.searchView);
        beneficiaryList = (ListView) findViewById(R.id.beneficiaryList);
        addButton = (FloatingActionButton) findViewById(R.id.addButton);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        TextView emptyText = (TextView)findViewById(R.id.emptyText);

        // The search view and the add button share BeneficiaryActionClickListener, told apart by
        // codes 0 and 1.
        searchView.setOnClickListener(new BeneficiaryActionClickListener(this, 0));
        addButton.setOnClickListener(new BeneficiaryActionClickListener(this, 1));
        searchView.setOnQueryTextListener(new SearchFilterListener(this, 0));

        fetchBeneficiaries();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void fetchBeneficiaries() {
        HashMap<String, String> params = new HashMap<>();
        String url = ApiUrls.beneficiaryListUrl;
        params.put("mobile_number", AppUtils.encryptAes(AppUtils.userProfile.mobile));
        pendingState = STATE_FETCH;
        new ViewResourceHelper(this, this, url, params, this, true).enqueueRequest();
    }

    @Override
    public final void onChecked(String response, boolean error) {
        if (!error) {
            if (pendingState.compareTo(STATE_FETCH) == 0) {
                // A fresh list is built on each reply. With a non-"1" status it stays empty, after
                // a parse error it keeps the rows read before the error, and showBeneficiaries
                // runs either way.
                beneficiaries = new ArrayList();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject values = jsonArray.getJSONObject(i);
                            String id = values.getString("id");
                            String account_holder_name = values.getString("account_holder_name");
                            String ifsc = values.getString("ifsc");
                            String account_number = values.getString("account_number");
                            String bank = values.getString("bank");
                            String is_verified = values.getString("is_verified");
                            // Beneficiary fields go into DeviceInfoRecord slots: id in deviceCode,
                            // holder name in deviceModel, account number in serialNumber, IFSC in
                            // firmwareVersion, bank in apiKey and is_verified in authToken. Any
                            // code that reads these records must use the same mapping.
                            DeviceInfoRecord beneficiary = new DeviceInfoRecord();
                            beneficiary.deviceCode = id;
                            beneficiary.deviceModel = account_holder_name;
                            beneficiary.serialNumber = account_number;
                            beneficiary.firmwareVersion = ifsc;
                            beneficiary.apiKey = bank;
                            beneficiary.authToken = is_verified;
                            beneficiaries.add(beneficiary);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showBeneficiaries(beneficiaries);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1111 with RESULT_OK reloads the list; Pay2NewAEPSAddBeneficiary returns
        // RESULT_OK after a successful add.
        if (requestCode == 1111) {
            if (resultCode == RESULT_OK) {
                fetchBeneficiaries();
            }
        }
    }

    public final void showBeneficiaries(ArrayList beneficiaries) {
        // A new adapter is built on each call, and setEmptyView makes emptyView appear in place of
        // the list when there are no rows.
        BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(this, this, beneficiaries);
        beneficiaryList.setAdapter(adapter);
        beneficiaryList.setEmptyView(emptyView);
    }

}
