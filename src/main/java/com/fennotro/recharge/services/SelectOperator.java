/*
 * Offers a searchable grid of operators, either passed in through the OperatorList extra or
 * fetched for the service given in the ServiceStatus extra. In the fetch case, onCreate first
 * binds an empty grid and then sends the encrypted service code to the operators URL. onChecked
 * parses the JSON reply into OperatorInfo items, records the longest name and rebinds the grid.
 * When exactly one operator results, it clicks that row itself and closes. maxNameLength must be
 * set before showOperators runs, because it chooses between the default and single-column row
 * layouts.
 */
package com.fennotro.recharge.services;

import app.listeners.ViewClickListener;

import app.adapter.SearchFilterListener;
import app.adapter.BeneficiaryListAdapter;

import app.network.ViewResourceHelper;

import app.model.OperatorInfo;
import app.model.OptionEntry;
import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import base.BaseActivity;

import com.fennotro.recharge.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectOperator extends BaseActivity implements ToggleListener {

    public ArrayList<OperatorInfo> operators;
    /**
     * Set only in the ServiceStatus branch; it stays null when the operators come from the intent.
     */
    public OptionEntry serviceStatus = null;
    public SearchView searchView;
    public GridView gridView;
    public RelativeLayout emptyLayout;
    /**
     * Length of the longest operator name; it is 0 for an empty list, which keeps the default grid
     * layout.
     */
    public int maxNameLength = 0;

    @Override
    public final void onChecked(String message, boolean error) {
        if (!error) {
            // A reply of exactly "1" is treated as a failure and only shows a toast, leaving the
            // grid as it was.
            if (message.equals("1")) {
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.something_wrong));
            } else {
                try {
                    operators = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(message);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String operator_id = jsonObject.getString("operator_id");
                        String operator_name = jsonObject.getString("operator_name");
                        String image_name = jsonObject.getString("icon");

                        OperatorInfo operator = new OperatorInfo(operator_id, operator_name, image_name, null);
                        operators.add(operator);
                    }

                    maxNameLength = computeMaxNameLength(operators);
                    showOperators(operators);

                    if (gridView.getAdapter().getCount() == 1) {
                        // The single row view is built with no parent and clicked directly, so its
                        // click handling runs without any user input; finish then closes this
                        // screen.
                        gridView.getAdapter().getView(0, null, null).performClick();
                        finish();
                    }
                } catch (JSONException e) {
                    // A parse error stops before showOperators, so the grid keeps the adapter it
                    // had before this reply.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operator);

        getSupportActionBar().setTitle(R.string.choose_an_operator);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);

        gridView = findViewById(R.id.gridView);
        emptyLayout = findViewById(R.id.emptyLayout);
        searchView = findViewById(R.id.searchView);

        Intent intent = getIntent();
        if (intent.hasExtra("OperatorList")) {
            operators = (ArrayList<OperatorInfo>) intent.getSerializableExtra("OperatorList");
            maxNameLength = computeMaxNameLength(operators);
            showOperators(operators);
        } else if (intent.hasExtra("ServiceStatus")) {
            serviceStatus = (OptionEntry) intent.getSerializableExtra("ServiceStatus");
            operators = new ArrayList<>();
            // An empty list is bound first, so the grid shows its empty view while the request is
            // pending.
            showOperators(operators);

            // Operators API
            HashMap<String, String> params = new HashMap<>();
            params.put("service_id", AppUtils.encryptAes(serviceStatus.code));
            new ViewResourceHelper(this, this, ApiUrls.OPERATORS, params, this, true).enqueueRequest();
        }

        searchView.setOnClickListener(new ViewClickListener(this, 21));
        searchView.setOnQueryTextListener(new SearchFilterListener(this, 8));
    }

    public final void showOperators(ArrayList<OperatorInfo> operators) {
        int resource = R.layout.grid_row_select_operator;
        // Any name longer than 20 characters switches the grid to one column with the wide row
        // layout. For example, a 21-character name gives one column, while names of 20 or fewer
        // keep the layout's default column count.
        if (maxNameLength > 20) {
            gridView.setNumColumns(1);
            resource = R.layout.grid_row_select_operator_one_column;
        }

        BeneficiaryListAdapter adapter = new BeneficiaryListAdapter(this, this, resource, operators);
        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyLayout);
    }

    /**
     * Scans every name and keeps the largest length seen; an empty list returns 0, and a null name
     * throws.
     */
    public static int computeMaxNameLength(ArrayList<OperatorInfo> operators) {
        int x = 0;
        for (int i = 0; i < operators.size(); i++) {
            OperatorInfo operatorInfo = operators.get(i);
            if (operatorInfo.name.length() > x) {
                x = operatorInfo.name.length();
            }
        }
        return x;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
