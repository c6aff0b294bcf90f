/*
 * Shows a confirmation screen for a service payment built from intent extras, then puts the
 * payment behind a PIN. onCreate fills the operator header, one row per service parameter, an
 * optional plan row, and, when a bill extra is given, a bill section whose amount key fills the
 * amount box. onConfirmClick checks the amount and starts EnterPIN with request code 9874.
 * onActivityResult then builds the encrypted request, submits it through ContextHolder, returns
 * the result and closes. Request code 1234 delivers a chosen promocode, whose id in
 * promocodeIdView is later sent as promocode_id.
 */
package com.fennotro.recharge.services;

import app.model.RechargeRecord;
import app.model.FormField;
import app.model.OptionEntry;
import app.model.ApiUrls;
import app.model.ViewUtils;
import app.model.AppUtils;

import app.recharge.ui2.ServiceConfirmClickListener;

import callbacks.ContextHolder;

import app.util.DateUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.fennotro.recharge.EnterPIN;
import com.fennotro.recharge.R;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ServiceConfirm extends BaseActivity {

    public OptionEntry serviceStatus;
    /**
     * plan stays null unless the plan extra is present; a non-null plan adds a Plan row to the
     * details.
     */
    public String operatorId, operatorName, plan = null;
    public ImageView operatorImage, actionIcon;
    public TextView operatorNameView, applyPromoView, promocodeIdView, promocodeNameView, promocodeDescView;
    public LinearLayout detailsLayout, promocodeLayout, billLayout, billDetailsLayout;
    public EditText amountField;
    public AppCompatButton payButton;
    /**
     * Its history holds the form fields that are shown as rows and later sent as request
     * parameters; its operator and message strings control the promo link and whether the amount
     * can be edited.
     */
    public RechargeRecord serviceParameters;
    /**
     * Non-null only once the bill extra has parsed as a JSON object; it is then sent as
     * bill_details.
     */
    public JSONObject billJson = null;

    @SuppressLint("MissingInflatedId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_confirm);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().show();
        getSupportActionBar().setTitle(R.string.confirm);

        operatorImage = findViewById(R.id.operatorImage);
        operatorNameView = findViewById(R.id.operatorNameView);
        detailsLayout = findViewById(R.id.detailsLayout);
        amountField = findViewById(R.id.amountField);
        applyPromoView = findViewById(R.id.applyPromoView);
        promocodeLayout = findViewById(R.id.promocodeLayout);
        promocodeIdView = findViewById(R.id.promocodeIdView);
        promocodeNameView = findViewById(R.id.promocodeNameView);
        actionIcon = findViewById(R.id.actionIcon);
        promocodeDescView = findViewById(R.id.promocodeDescView);
        payButton = findViewById(R.id.payButton);
        billLayout = findViewById(R.id.billLayout);
        billDetailsLayout = findViewById(R.id.billDetailsLayout);

        applyPromoView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Both sections start hidden. The promo section appears only after a promocode is
        // returned, and the bill section only when bill rows were added.
        promocodeLayout.setVisibility(View.GONE);
        billLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        // All five extras are required. If any is missing, nothing is filled in, although the
        // click listeners below are still attached.
        if (intent.hasExtra("service_status") && intent.hasExtra("operator_id") && intent.hasExtra("operator_name") && intent.hasExtra("operator_image") && intent.hasExtra("service_parameters")) {
            serviceStatus = (OptionEntry) intent.getSerializableExtra("service_status");
            operatorId = intent.getStringExtra("operator_id");
            operatorName = intent.getStringExtra("operator_name");
            serviceParameters = (RechargeRecord) intent.getSerializableExtra("service_parameters");

            byte[] operator_image_byteArray = intent.getByteArrayExtra("operator_image");
            if (intent.hasExtra("plan")) {
                plan = intent.getStringExtra("plan");
            }

            getSupportActionBar().setTitle(serviceStatus.key);
            // A missing image byte array leaves the image view without a bitmap.
            operatorImage.setImageBitmap(operator_image_byteArray != null ? BitmapFactory.decodeByteArray(operator_image_byteArray, 0, operator_image_byteArray.length) : null);
            operatorNameView.setText(operatorName);

            try {
                ArrayList<FormField> serviceParameters = this.serviceParameters.history;
                // Rows are rebuilt from scratch, so the layout holds only the current parameters.
                detailsLayout.removeAllViews();
                for (int i = 0; i < serviceParameters.size(); i++) {
                    FormField param = serviceParameters.get(i);

                    // The amount is not listed as a row; its value goes into the amount box
                    // instead.
                    if (param.backendName.equals("amount")) {
                        amountField.setText(param.value);
                    } else {
                        @SuppressLint("InflateParams") View lineItem = LayoutInflater.from(this).inflate(R.layout.details_transaction_history_line_item, null);
                        TextView keyTextView = lineItem.findViewById(R.id.keyTextView);
                        TextView valueTextView = lineItem.findViewById(R.id.valueTextView);

                        keyTextView.setText(param.paramName);
                        // A select field's value is a JSON object: its value entry is shown here,
                        // and its key entry is what gets sent in onActivityResult.
                        if (param.fieldType.equals("select")) {
                            JSONObject jsonObject = new JSONObject(param.value);
                            valueTextView.setText(jsonObject.getString("value"));
                        } else {
                            valueTextView.setText(param.value);
                        }
                        detailsLayout.addView(lineItem);
                    }
                }

                if (plan != null) {
                    @SuppressLint("InflateParams") View lineItem = LayoutInflater.from(this).inflate(R.layout.details_transaction_history_line_item, null);
                    TextView keyTextView = lineItem.findViewById(R.id.keyTextView);
                    TextView valueTextView = lineItem.findViewById(R.id.valueTextView);

                    keyTextView.setText(R.string.plan);
                    valueTextView.setText(plan);
                    detailsLayout.addView(lineItem);
                }
            } catch (Exception e) {
                // A failure stops adding rows, so the rows built before it stay, and the plan row
                // may be missing.
                e.printStackTrace();
            }

            // An operator value of "1" offers the apply-promo link; any other value hides it.
            if (this.serviceParameters.operator.equals("1")) {
                applyPromoView.setVisibility(View.VISIBLE);
            } else {
                applyPromoView.setVisibility(View.GONE);
            }

            // Only a message value of "1" lets the user edit the amount; otherwise the prefilled
            // amount is fixed.
            if (this.serviceParameters.message.equals("1")) {
                amountField.setEnabled(true);
            } else {
                amountField.setEnabled(false);
            }

            // Bill Fetch
            if (intent.hasExtra("bill")) {
                // The bill is read after the parameter rows, so a bill key titled amount overrides
                // the amount taken from the parameters.
                try {
                    billDetailsLayout.removeAllViews();
                    billJson = new JSONObject(intent.getStringExtra("bill"));

                    // Each key becomes a title by splitting on underscores and capitalising each
                    // word; for example, due_date gives Due Date and amount gives Amount.
                    Iterator<String> keyIterator = billJson.keys();
                    while (keyIterator.hasNext()) {
                        String rawKey = keyIterator.next();
                        String value = billJson.getString(rawKey);

                        String[] words;
                        if (rawKey.contains("_")) {
                            words = rawKey.split("_");
                        } else {
                            words = new String[]{rawKey};
                        }

                        StringBuilder titleBuilder = new StringBuilder();

                        for (String word : words) {
                            if (titleBuilder.length() > 0) titleBuilder.append(" ");

                            // An empty word, as from a leading or doubled underscore, makes
                            // substring throw; the catch below then skips that key and all later
                            // ones.
                            titleBuilder.append(word.substring(0, 1).toUpperCase());
                            titleBuilder.append(word.substring(1));
                        }

                        String title = titleBuilder.toString();

                        @SuppressLint("InflateParams") View lineItem = LayoutInflater.from(this).inflate(R.layout.child_key_value_layout, null);
                        TextView keyTextView = lineItem.findViewById(R.id.keyTextView);
                        TextView valueTextView = lineItem.findViewById(R.id.valueTextView);
                        keyTextView.setText(title);
                        valueTextView.setText(value);
                        billDetailsLayout.addView(lineItem);

                        // The comparison ignores case, so keys amount and AMOUNT both fill the
                        // amount box.
                        if (title.equalsIgnoreCase("amount")) {
                            amountField.setText(value);
                        }
                    }

                    // The bill section shows only if at least one row was added; an empty bill
                    // object keeps it hidden, yet billJson is still set and sent.
                    if (billDetailsLayout.getChildCount() > 0) {
                        billLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        applyPromoView.setOnClickListener(new ServiceConfirmClickListener(this, 0));
        actionIcon.setOnClickListener(new ServiceConfirmClickListener(this, 1));
        ViewUtils.applyClickEffect(payButton, applyPromoView, actionIcon);
    }

    public void onConfirmClick(View view) {
        Double rechargeAmount;
        try {
            // A blank or non-numeric amount parses as 0.0 and fails the check below. For example,
            // 0, -5 and abc all show the validation error, while 10 opens the PIN screen.
            rechargeAmount = Double.parseDouble(amountField.getText().toString().trim());
        } catch (Exception e) {
            rechargeAmount = 0.0;
        }

        if (rechargeAmount.compareTo(0.0) <= 0) {
            amountField.setError(getResources().getString(R.string.amount_validation_error));
            amountField.requestFocus();
        } else {
            Intent enterPIN = new Intent(this, EnterPIN.class);
            enterPIN.putExtra("isRecharge", true);
            // onActivityResult matches 9874 to submit the request once the PIN screen reports
            // success.
            startActivityForResult(enterPIN, 9874);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9874) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The request is sent only when the PIN screen returns RESULT_OK with Status
                    // true; any other outcome leaves this screen open with nothing sent.
                    boolean status = data.getBooleanExtra("Status", false);
                    if (status) {
                        try {
                            // Service Request
                            HashMap<String, String> parameters = new HashMap<>();
                            parameters.put("service_type", AppUtils.encryptAes(serviceStatus.code));
                            parameters.put("operator_id", AppUtils.encryptAes(operatorId));
                            // The id sent is the text of promocodeIdView, which is filled only by
                            // a request 1234 result.
                            parameters.put("promocode_id", AppUtils.encryptAes(promocodeIdView.getText().toString().trim()));
                            parameters.put("checkToken", AppUtils.encryptAes("1"));

                            ArrayList<FormField> serviceParameters = this.serviceParameters.history;
                            for (int i = 0; i < serviceParameters.size(); i++) {
                                FormField param = serviceParameters.get(i);
                                String key = param.backendName;
                                String type = param.fieldType;

                                if (key.equals("amount")) {
                                    // The amount is read from the amount box rather than the
                                    // stored value, so edits made on this screen are what get
                                    // sent.
                                    parameters.put(key, AppUtils.encryptAes(amountField.getText().toString().trim()));
                                } else if (type.equals("select")) {
                                    JSONObject jsonObject = new JSONObject(param.value);
                                    parameters.put(key, AppUtils.encryptAes(jsonObject.getString("key")));
                                } else if (type.equals("date")) {
                                    // Date values are reformatted by DateUtils.convertDate using
                                    // the field's dateFormat before they are encrypted.
                                    parameters.put(key, AppUtils.encryptAes(DateUtils.convertDate(param.dateFormat, param.value)));
                                } else {
                                    parameters.put(key, AppUtils.encryptAes(param.value));
                                }
                            }

                            if (billJson != null) {
                                // The bill is sent as its JSON text, encrypted like every other
                                // value.
                                parameters.put("bill_details", AppUtils.encryptAes(billJson.toString()));
                            }

                            // The result is set and the screen closes right after execute() returns,
                            // passing back Response "2" and the amount.
                            new ContextHolder(this, ApiUrls.SERVICE_REQUEST, parameters, 10).execute();
                            Intent intent = new Intent(this, Service.class);
                            intent.putExtra("Response", Integer.valueOf(2).toString());
                            intent.putExtra("Amount", amountField.getText().toString().trim());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
                            // An exception thrown before setResult, such as a select value that is
                            // not JSON, leaves the screen open with no result.
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String promocode_id = data.getStringExtra("promocode_id");
                    String promocode = data.getStringExtra("promocode");
                    String description = data.getStringExtra("description");

                    // The chosen promocode fills the promo section, which then takes the place of
                    // the apply link.
                    promocodeIdView.setText(promocode_id);
                    promocodeNameView.setText(promocode);
                    promocodeDescView.setText(description);
                    promocodeLayout.setVisibility(View.VISIBLE);
                    applyPromoView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up behaves like the back button, and the superclass result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
