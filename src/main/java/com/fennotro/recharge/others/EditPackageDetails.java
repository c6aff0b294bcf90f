/*
 * Shows one service's package list for editing and hands it back. onCreate fills the list from the
 * ServiceID, ServiceName and PackageList extras, and onActivityResult swaps in a record edited by
 * EditCommission. onProceedClick returns the whole list with the service ID to EditPackage.
 */
package com.fennotro.recharge.others;

import app.model.OrderRecord;
import app.model.ViewUtils;

import app.data.PackageAdapter;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fennotro.recharge.R;

import java.util.ArrayList;

public class EditPackageDetails extends BaseActivity {

    public ListView packageListView;
    public Button proceedButton;

    public String serviceID;
    /**
     * Starts empty and stays empty unless all three extras are present.
     */
    public ArrayList<OrderRecord> packages = new ArrayList<>();

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            if (resultCode == RESULT_OK && data != null) {
                // EditCommission returns the edited record under PackageDetails. It replaces the
                // entry with the same orderId, and a record whose orderId is not in the list is
                // dropped.
                OrderRecord detailsUpdated = (OrderRecord) data.getSerializableExtra("PackageDetails");
                String orderID = detailsUpdated.orderId;
                int correspondingIndex = -1;
                for (int i = 0; i < packages.size(); i++) {
                    if (packages.get(i).orderId.equals(orderID)) {
                        correspondingIndex = i;
                        break;
                    }
                }

                if (correspondingIndex > -1) {
                    packages.set(correspondingIndex, detailsUpdated);
                    PackageAdapter adapter = (PackageAdapter) packageListView.getAdapter();
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_package_details);

        getTitleBar().setTitle(R.string.commission_details);
        getTitleBar().show();
        getTitleBar().setDisplayHomeAsUpEnabled(true);
        getTitleBar().setElevation(0f);

        packageListView = findViewById(R.id.packageListView);
        proceedButton = findViewById(R.id.proceedButton);

        Intent intent = getIntent();
        // All three extras are required; if any is absent no adapter is set.
        if (intent.hasExtra("ServiceID") && intent.hasExtra("PackageList") && intent.hasExtra("ServiceName")){
            serviceID = intent.getStringExtra("ServiceID");
            String serviceName = intent.getStringExtra("ServiceName");
            packages = (ArrayList<OrderRecord>) intent.getSerializableExtra("PackageList");
            getTitleBar().setSubtitle(serviceName);

            PackageAdapter adapter = new PackageAdapter(this, this, packages);
            packageListView.setAdapter(adapter);
        }


        ViewUtils.applyClickEffect(proceedButton);
    }

    /**
     * An empty list returns nothing and the screen stays open. Leaving by Back sets no result, so
     * EditPackage gets something other than RESULT_OK and keeps its groups unchanged.
     */
    public void onProceedClick(View view) {
        if (packages.size() > 0){
            Intent intent = new Intent(EditPackageDetails.this, EditPackage.class);
            intent.putExtra("PackageList", packages);
            intent.putExtra("ServiceID", serviceID);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
