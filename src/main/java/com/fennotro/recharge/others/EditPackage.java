/*
 * Loads the commission details of one package and groups them by service for editing. onCreate
 * requests the details for the Package extra, and onChecked builds one PackageGroup per
 * service_id. onActivityResult takes back a service's edited list from EditPackageDetails,
 * replaces that group's items and notes its index in changedIndexes. Back and Up ask for
 * confirmation while changedIndexes is non-empty, and onUpdateClick asks before saving.
 * requestState, set before a request, tells onChecked whether a response is the load or the
 * update.
 */
package com.fennotro.recharge.others;

import app.util.StatusCodes;

import app.adapter.BeneficiaryListAdapter;

import app.callback.CallbackDispatcher;

import app.dialog.DialogParams;

import app.data.DialogClickListener;
import app.data.PackageGroup;

import app.listeners.DismissDialogListener;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ContactRecord;
import app.model.OptionEntry;
import app.model.OrderRecord;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fennotro.recharge.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditPackage extends BaseActivity implements ToggleListener {

    public ListView packageListView;
    public BeneficiaryListAdapter serviceAdapter;
    public Button updateButton;

    /**
     * Comes from the Package extra: its phone is the subtitle and its name is sent as package_id.
     */
    public ContactRecord packageInfo;
    public Integer requestState = 0;
    public final Integer stateLoad = 1, stateUpdate = 2;
    /**
     * Groups appear in order of each service's first appearance in the response. changedIndexes
     * holds positions in this list.
     */
    public ArrayList<PackageGroup> services = new ArrayList<>();
    /**
     * Positions of groups changed since loading, each kept once. Any entry makes Back ask for
     * confirmation.
     */
    public final ArrayList<Integer> changedIndexes = new ArrayList<>();

    public static final int NONE = 0;

    /**
     * Error responses are ignored.
     */
    @Override
    public final void onChecked(String responseText, boolean isError) {
        if (!isError) {
            if (requestState.compareTo(stateLoad) == 0) {
                // A load replaces the whole group list, discarding earlier groups.
                services = new ArrayList<>();
                try {
                    // A parse failure or an absent required key ends the loop, and the groups
                    // built so far are still shown.
                    JSONArray response = new JSONArray(responseText);
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        String detailID = object.getString("details_id");
                        object.getString("operator_id");
                        object.getString("package_id");
                        String operatorName = object.getString("operator_name");
                        String status = object.getString("status");
                        String selfCommission = object.getString("self_commission");
                        String selfType = object.getString("self_type");
                        String selfFlatPercent = object.getString("self_flat_percent");
                        String commissionSurcharge = object.getString("commission_surcharge");
                        String serviceID = object.getString("service_id");
                        String serviceName = object.getString("service");
                        String type = object.getString("type");
                        String isFlatPercent = object.getString("is_flat_percent");
                        String icon = object.getString("icon");
                        String serviceImage = "";
                        if (object.has("image")){
                            serviceImage = object.getString("image");
                        }

                        OptionEntry option = new OptionEntry(serviceName, true, serviceID, serviceImage, "");

                        // OrderRecord fields carry unrelated values. EditCommission reads them by
                        // this same mapping, e.g. status holds self_commission and amount holds
                        // status.
                        OrderRecord record = new OrderRecord();
                        record.orderId = detailID;
                        record.orderDate = operatorName;
                        record.amount = status;
                        record.status = selfCommission;
                        record.product = selfType;
                        record.quantity = selfFlatPercent;
                        record.customerName = commissionSurcharge;
                        record.customerPhone = type;
                        record.paymentMode = isFlatPercent;
                        record.remarks = icon;

                        // Records join the group whose header code equals their service_id and
                        // keep response order. For example, rows for services A, B, A give group A
                        // with the first and third rows and group B with the second.
                        int index = findServiceIndex(serviceID);

                        // Packages are grouped by service
                        if (index > -1) {
                            PackageGroup group = services.get(index);
                            ArrayList<OrderRecord> serviceWisePackage = group.items;
                            serviceWisePackage.add(record);
                            group.items = serviceWisePackage;
                            services.set(index, group);
                        } else {
                            ArrayList<OrderRecord> children = new ArrayList<>();
                            children.add(record);
                            PackageGroup group = new PackageGroup();
                            group.header = option;
                            group.items = children;
                            services.add(group);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                serviceAdapter = new BeneficiaryListAdapter(EditPackage.this, this, services);
                packageListView.setAdapter(serviceAdapter);
            } else if (requestState.compareTo(stateUpdate) == 0) {
                // A response matching code 1 confirms the save and closes the screen, and code 2
                // asks to retry and keeps it open. Other responses do nothing.
                if (StatusCodes.matchesCode(1, responseText)) {
                    AppUtils.showStatusToast(this, 2, getResources().getString(R.string.package_updated));
                    finish();
                } else if (StatusCodes.matchesCode(2, responseText)) {
                    AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_try_again_later));
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. The extras come from EditPackageDetails.onProceedClick,
        // which sends them only for a non-empty list.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<OrderRecord> updatedPackages = (ArrayList<OrderRecord>) data.getSerializableExtra("PackageList");
            String serviceID = data.getStringExtra("ServiceID");
            // A service ID that matches no group, including null, is ignored.
            int index = findServiceIndex(serviceID);
            if (index > -1) {
                PackageGroup group = services.get(index);
                group.items = updatedPackages;
                services.set(index, group);
                if (!changedIndexes.contains(index)) {
                    changedIndexes.add(index);
                }
                serviceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // With no changed groups Back acts normally. Otherwise a non-cancelable dialog warns that
        // changes will be lost, and its buttons are handled by DialogClickListener and
        // DismissDialogListener.
        if (changedIndexes.size() > NONE) {
            CallbackDispatcher builder = new CallbackDispatcher(EditPackage.this);
            ((DialogParams) builder.getTarget()).position = 2;
            builder.setTitle(R.string.confirm);
            builder.setMessage(R.string.your_changes_will_be_lost);
            ((DialogParams) builder.getTarget()).cancelable = false;
            builder.addDialogButton(getResources().getString(R.string.cancel), 3, new DialogClickListener(this, NONE));
            builder.addDialogButton(getResources().getString(R.string.close), 2, new DismissDialogListener(17));
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_package);

        getTitleBar().setTitle(R.string.commission_details);
        getTitleBar().show();
        getTitleBar().setDisplayHomeAsUpEnabled(true);
        getTitleBar().setElevation(0f);

        updateButton = findViewById(R.id.updateButton);
        packageListView = findViewById(R.id.packageListView);

        // Without the Package extra no request is made and the list stays empty.
        Intent intent = getIntent();
        if (intent.hasExtra("Package")) {
            packageInfo = (ContactRecord) intent.getSerializableExtra("Package");
            getTitleBar().setSubtitle(packageInfo.phone);
            HashMap<String, String> payload = new HashMap<>();
            payload.put("package_id", AppUtils.encryptAes(packageInfo.name));
            requestState = stateLoad;
            new ViewResourceHelper(this, this, ApiUrls.PACKAGE_DETAILS, payload, this, true).enqueueRequest();
        }

        ViewUtils.applyClickEffect(updateButton);
    }

    /**
     * Only opens a non-cancelable confirmation dialog; what happens next is left to the listeners
     * attached to its buttons.
     */
    public void onUpdateClick(View view) {
        CallbackDispatcher builder = new CallbackDispatcher(EditPackage.this);
        ((DialogParams) builder.getTarget()).position = 2;
        builder.setTitle(R.string.are_you_sure_you);
        builder.setMessage(R.string.do_you_want_to_save_changes);
        ((DialogParams) builder.getTarget()).cancelable = false;
        builder.addDialogButton(getResources().getString(R.string.cancel), 3, new DialogClickListener(this, 1));
        builder.addDialogButton(getResources().getString(R.string.close), 2, new DismissDialogListener(18));
        builder.show();
    }

    /**
     * Up goes through onBackPressed, so it shows the same unsaved-changes prompt.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * A linear scan that returns the first group whose header code equals serviceID, or -1 when
     * none does. A null serviceID never matches.
     */
    public final int findServiceIndex(String serviceID) {
        int matchedServiceIndex = -1;
        for (int i = 0; i < services.size(); i++) {
            String id = services.get(i).header.code;
            if (id.equals(serviceID)) {
                matchedServiceIndex = i;
                break;
            }
        }

        return matchedServiceIndex;
    }
}
