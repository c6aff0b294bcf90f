/*
 * Looks up the DTH customer id linked to a mobile number, in two network steps that share one
 * callback. onCreate requests the operator list for the service id, and onChecked fills a grid
 * from it. onProceedClick checks the chosen operator and the 10-character number, then requests
 * customer information. Both replies arrive in onChecked, so the state field is set before each
 * request to tell onChecked which format to parse. The customer reply opens a non-cancelable
 * dialog that either lists several ids as radio buttons or shows one id and name. Its buttons
 * either close this screen or hand the choice to MultiActionClickListener or
 * OperatorSelectClickListener.
 */
package com.fennotro.recharge.services;

import app.network.ViewResourceHelper;

import app.model.ApiUrls;
import app.model.OperatorInfo;
import app.model.ToggleListener;
import app.model.AppUtils;
import app.model.ViewUtils;

import app.recharge.ui2.DthOperatorAdapter;
import app.recharge.ui2.MultiActionClickListener;
import app.recharge.ui2.OperatorSelectClickListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.fennotro.recharge.R;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileToDTHID extends BaseActivity implements ToggleListener {

    /**
     * Records which request is outstanding: Operators while the operator list loads,
     * CustomerNumber once a lookup has been sent. It starts at 0 and is set in onCreate before the
     * first request is queued.
     */
    public Integer state = 0;
    public final Integer Operators = 1;
    public final Integer CustomerNumber = 2;
    public GridView gridViewOperator;
    public EditText editTextMobile;
    /**
     * Stays empty when the intent has no service_id extra, and is still sent, encrypted, in the
     * operator request.
     */
    public String ServiceID = "";
    public Button Proceed;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_to_dth_id);
        getSupportActionBar().setTitle(R.string.dth_customer_id);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        gridViewOperator = findViewById(R.id.gridViewOperator);
        editTextMobile = findViewById(R.id.editTextMobile);
        Proceed = findViewById(R.id.buttonProceed);

        Intent intent = getIntent();
        if (intent.hasExtra("service_id")) {
            ServiceID = intent.getStringExtra("service_id");
        }

        // Set before the request is queued, so the reply is parsed as an operator list.
        state = Operators;
        Map<String, String> params = new HashMap<>();
        params.put("service_id", AppUtils.encryptAes(ServiceID));

        ViewResourceHelper helper = new ViewResourceHelper(MobileToDTHID.this, MobileToDTHID.this, ApiUrls.operatorsUrl, params, MobileToDTHID.this, true);
        helper.enqueueRequest();

        ViewUtils.applyClickEffect(Proceed);
    }

    public void onProceedClick(View v) {
        Boolean isValid;

        // The grid's adapter holds the selected position. With no adapter yet, as before the
        // operator list arrives or after a "1" reply, the selection counts as -1.
        DthOperatorAdapter adapter = (DthOperatorAdapter) gridViewOperator.getAdapter();
        int selectedPosition = -1;

        if (adapter != null) {
            selectedPosition = adapter.selectedPosition;
        }
        // Checks run in order and stop at the first failure: an operator must be chosen, the field
        // must not be blank, and the trimmed text must be exactly 10 characters and pass
        // AppUtils.isValidMobile. For example, "98765" fails the length check and gets the
        // enter_valid_customer_id error.
        if (selectedPosition < 0) {
            isValid = false;
            AppUtils.showStatusToast(MobileToDTHID.this, 3, getResources().getString(R.string.please_select_operator));
        } else if (editTextMobile.getText().toString().trim().equals("")) {
            isValid = false;
            editTextMobile.setError(getResources().getString(R.string.enter_customer_id));
            editTextMobile.requestFocus();
        } else if (editTextMobile.getText().toString().trim().length() == 10 &&
                AppUtils.isValidMobile(editTextMobile.getText().toString().trim())) {
            isValid = true;
        } else {
            isValid = false;
            editTextMobile.setError(getResources().getString(R.string.enter_valid_customer_id));
            editTextMobile.requestFocus();
        }

        if (isValid) {
            DthOperatorAdapter operators = (DthOperatorAdapter) gridViewOperator.getAdapter();

            // The selected OperatorInfo supplies the id sent as operator_id; the same selection is
            // read again when the reply builds its dialog.
            OperatorInfo operatorInfo = (OperatorInfo) operators.getItem(operators.selectedPosition);

            Map<String, String> params = new HashMap<>();
            params.put("operator_id", AppUtils.encryptAes(operatorInfo.id));
            params.put("number", AppUtils.encryptAes(editTextMobile.getText().toString().trim()));

            // Switching state before queuing makes onChecked parse the next reply as customer
            // information. It stays CustomerNumber for any later tap on proceed.
            state = CustomerNumber;
            ViewResourceHelper helper = new ViewResourceHelper(MobileToDTHID.this, MobileToDTHID.this, ApiUrls.customerInfoUrl, params, MobileToDTHID.this, true);
            helper.enqueueRequest();
        }
    }

    @Override
    public final void onChecked(String response, boolean isError) {
        // Error replies are ignored in both states.
        if (!isError) {
            if (state.compareTo(Operators) == 0) {
                // A bare "1" reply means no operators were found, and a toast is shown instead of
                // a grid.
                if (response.equals("1")) {
                    AppUtils.showStatusToast(MobileToDTHID.this, 4, getResources().getString(R.string.dth_circle_operator_info_not_found));
                } else {
                    ArrayList<OperatorInfo> items = new ArrayList<>();
                    try {
                        // Any other reply must be a JSON array of objects with operator_id,
                        // operator_name and icon. After a parse error, the operators read so far
                        // still reach the grid's adapter.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String operatorID = jsonObject.getString("operator_id");
                            String operatorName = jsonObject.getString("operator_name");
                            String icon = jsonObject.getString("icon");
                            items.add(new OperatorInfo(operatorID, operatorName, icon, null));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DthOperatorAdapter adapter = new DthOperatorAdapter(this, R.layout.single_row, items);
                    gridViewOperator.setAdapter(adapter);
                }
            } else if (state.compareTo(CustomerNumber) == 0) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // Only an outer status of "1" is handled, and only the first entry of message
                    // is read; any other outer status shows nothing.
                    if (responseObject.getString("status").equals("1")) {
                        JSONArray message = responseObject.getJSONArray("message");
                        JSONObject jsonObject = message.getJSONObject(0);
                        // An inner status of "0" with a Custmerid array means several ids. A "0"
                        // without that array shows the desc text as a toast. Any other inner
                        // status means a single id, read together with customerName.
                        if (jsonObject.getString("status").equals("0")) {
                            if (jsonObject.has("Custmerid")) {
                                JSONArray customerIDs = jsonObject.getJSONArray("Custmerid");

                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MobileToDTHID.this);
                                @SuppressLint("InflateParams")
                                View verifyNumber = LayoutInflater.from(MobileToDTHID.this).inflate(R.layout.verify_number, null);
                                ImageView OperatorLogo = verifyNumber.findViewById(R.id.imageViewOperatorCircle);
                                TextView Operator = verifyNumber.findViewById(R.id.textViewOperatorCircle);
                                AppCompatButton customerNo = verifyNumber.findViewById(R.id.buttonDismiss);
                                AppCompatButton Cancel = verifyNumber.findViewById(R.id.buttonProceed);
                                RadioGroup radioGroup = verifyNumber.findViewById(R.id.radioGroup);

                                DthOperatorAdapter operators = (DthOperatorAdapter) gridViewOperator.getAdapter();
                                OperatorInfo operatorInfo = (OperatorInfo) operators.getItem(operators.selectedPosition);
                                Operator.setText(operatorInfo.name);
                                // The logo URL is ApiUrls.iconBaseUrl followed directly by
                                // operatorInfo.imagePath.
                                String IconURL = ApiUrls.iconBaseUrl + operatorInfo.imagePath;
                                AppUtils.loadImageInto(MobileToDTHID.this, OperatorLogo, IconURL);

                                for (int i = 0; i < customerIDs.length(); i++) {
                                    RadioButton radioButton = (RadioButton) LayoutInflater.from(MobileToDTHID.this).inflate(R.layout.radio_button_layout, null);
                                    radioButton.setText(customerIDs.getString(i));

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    // setMargins takes pixels, so each button gets 10 px above and
                                    // below.
                                    params.setMargins(0, 10, 0, 10);
                                    radioButton.setLayoutParams(params);
                                    // Each button's id is its index, so getCheckedRadioButtonId
                                    // gives the position in Custmerid. The first button starts
                                    // checked, so a choice always exists.
                                    radioButton.setId(i);

                                    if (i == 0) {
                                        radioButton.setChecked(true);
                                    }

                                    radioGroup.addView(radioButton);
                                }
                                dialogBuilder.setView(verifyNumber);
                                // Back or an outside tap cannot dismiss the dialog, so the user
                                // must press one of its buttons.
                                dialogBuilder.setCancelable(false);
                                AlertDialog dialog = dialogBuilder.create();
                                dialog.show();

                                customerNo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The buttonDismiss button closes the dialog and this
                                        // screen without setting a result.
                                        dialog.dismiss();
                                        finish();
                                    }
                                });

                                // The buttonProceed button returns the checked id and the operator
                                // to Service (request 6666) and closes this screen.
                                Cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int selectedId = radioGroup.getCheckedRadioButtonId();

                                        // find the radio button by returned id
                                        RadioButton radioButton = verifyNumber.findViewById(selectedId);

                                        dialog.dismiss();

                                        // The dialog is dismissed before the listener runs, and
                                        // the listener receives that same dialog along with the
                                        // radio group and the chosen operator.
                                        new MultiActionClickListener(MobileToDTHID.this, dialog, radioGroup, operatorInfo, 1).onClick(v);
                                    }
                                });

                                ViewUtils.applyClickEffect(customerNo, Cancel);
                            } else {
                                String message1 = jsonObject.getString("desc");
                                AppUtils.showStatusToast(MobileToDTHID.this, 3, message1);
                            }
                        } else {
                            // A single match: the id and customer name are read directly. If
                            // customerName is missing, the read throws and the catch below runs,
                            // so no dialog appears.
                            String Custmerid = jsonObject.getString("Custmerid");
                            String CustmerName = jsonObject.getString("customerName");
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MobileToDTHID.this);
                            @SuppressLint("InflateParams")
                            View verifyNumber = LayoutInflater.from(MobileToDTHID.this).inflate(R.layout.verify_dth_number, null);
                            ImageView OperatorLogo = verifyNumber.findViewById(R.id.imageViewOperatorCircle);
                            TextView Operator = verifyNumber.findViewById(R.id.textViewOperatorCircle);
                            TextView textViewCustomerId = verifyNumber.findViewById(R.id.textViewCustomerId);
                            TextView textViewCustomerName = verifyNumber.findViewById(R.id.textViewCustomerName);
                            AppCompatButton Confirm = verifyNumber.findViewById(R.id.buttonDismiss);
                            AppCompatButton Cancel = verifyNumber.findViewById(R.id.buttonProceed);

                            DthOperatorAdapter operators = (DthOperatorAdapter) gridViewOperator.getAdapter();
                            OperatorInfo operatorInfo = (OperatorInfo) operators.getItem(operators.selectedPosition);
                            Operator.setText(operatorInfo.name);
                            String IconURL = ApiUrls.iconBaseUrl + operatorInfo.imagePath;
                            AppUtils.loadImageInto(MobileToDTHID.this, OperatorLogo, IconURL);

                            textViewCustomerId.setText(Custmerid);
                            textViewCustomerName.setText(CustmerName);
                            dialogBuilder.setView(verifyNumber);
                            dialogBuilder.setCancelable(false);

                            AlertDialog dialog = dialogBuilder.create();
                            dialog.show();

                            Confirm.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Here too, buttonDismiss just closes the dialog and this
                                    // screen.
                                    dialog.dismiss();
                                    finish();
                                }
                            });

                            textViewCustomerId.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // Tapping the shown id and pressing buttonProceed both forward
                                    // to OperatorSelectClickListener with the id view and the
                                    // operator. They differ only in the last argument: 0 here and
                                    // 1 below.
                                    new OperatorSelectClickListener(MobileToDTHID.this, dialog, textViewCustomerId, operatorInfo, 0).onClick(v);
                                }
                            });

                            Cancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    new OperatorSelectClickListener(MobileToDTHID.this, dialog, textViewCustomerId, operatorInfo, 1).onClick(v);
                                }
                            });

                            ViewUtils.applyClickEffect(Confirm, textViewCustomerId, Cancel);
                        }
                    }
                } catch (Exception e) {
                    // Any JSON or lookup error, such as an empty message array, is only logged,
                    // and no dialog appears.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed before the default up handling.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
