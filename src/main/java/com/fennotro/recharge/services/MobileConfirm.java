/*
 * Shows a recharge for review and sends it once a PIN step succeeds. onCreate fills the screen
 * from the launching intent: the operator logo and name, a row each for number, circle and
 * optional plan, the amount, and an optional bill table read from a JSON string. The promo link
 * opens SelectPromocode under request 1234, and the confirm button opens EnterPIN under request
 * 9874. onActivityResult tells the two replies apart by request code. A promo reply is stored in
 * the promocode view; a PIN reply builds the encrypted parameter map from the fields set in
 * onCreate and that view, starts ContextHolder and returns to the caller.
 */
package com.fennotro.recharge.services;

import app.model.OptionEntry;
import app.model.ApiUrls;
import app.model.ViewUtils;
import app.model.AppUtils;

import callbacks.ContextHolder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.fennotro.recharge.EnterPIN;
import com.fennotro.recharge.R;

import base.BaseActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MobileConfirm extends BaseActivity {

    public ImageView operator, help_icon;
    public TextView textViewOperator, promoLinkView, pcodeDescription, applyPromocode, promocode;
    public LinearLayout operatorDetails, promoLayout;
    public EditText editTextAmount;
    public AppCompatButton buttonConfirm;
    /**
     * Service descriptor passed in as a serialized extra. Its key becomes the action bar title,
     * and its code decides whether the amount is editable and is sent as service_id and
     * service_type.
     */
    public OptionEntry ServiceStatus;
    /**
     * Copied from the intent in onCreate; all stay null when any required extra is missing.
     */
    public String OperatorID, Operator, mobileNumber, circleID, circleName, amount;

    public LinearLayout billLayout, billSummaryItems;

    /**
     * Stays null unless the optional plan extra is present, and only then is the plan description
     * row added.
     */
    public String planDescription = null;

    @SuppressLint("RestrictedApi")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_confirm);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.confirm_trans);

        operator = findViewById(R.id.imageViewOperatorCircle);
        textViewOperator = findViewById(R.id.textViewOperatorCircle);
        operatorDetails = findViewById(R.id.operatorDetails);
        editTextAmount = findViewById(R.id.editTextAmount);
        promoLinkView = findViewById(R.id.promoLinkView);
        promoLayout = findViewById(R.id.promoLayout);
        promocode = findViewById(R.id.promocode);
        applyPromocode = findViewById(R.id.applyPromocode);
        help_icon = findViewById(R.id.help_icon);
        pcodeDescription = findViewById(R.id.pcodeDescription);

        buttonConfirm = findViewById(R.id.buttonConfirm);

        billLayout = findViewById(R.id.billLayout);
        billSummaryItems = findViewById(R.id.billSummaryItems);

        promoLinkView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        promoLayout.setVisibility(View.GONE);
        billLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        // All eight extras must be present. Otherwise none of the fields are filled, the bill and
        // promo sections stay hidden, and only the click listeners below are set.
        if (intent.hasExtra("service_status") && intent.hasExtra("operator_id") && intent.hasExtra("operator_name") &&
                intent.hasExtra("operator_image") && intent.hasExtra("mobile_number") && intent.hasExtra("circle_id") &&
                intent.hasExtra("circle") && intent.hasExtra("amount")) {
            ServiceStatus = (OptionEntry) intent.getSerializableExtra("service_status");
            OperatorID = intent.getStringExtra("operator_id");
            Operator = intent.getStringExtra("operator_name");
            mobileNumber = intent.getStringExtra("mobile_number");
            circleID = intent.getStringExtra("circle_id");
            circleName = intent.getStringExtra("circle");
            amount = intent.getStringExtra("amount");

            // The operator logo arrives as encoded image bytes. A missing array, or bytes
            // BitmapFactory cannot decode, give a null bitmap and an empty image view.
            byte[] byteArray = intent.getByteArrayExtra("operator_image");

            if (intent.hasExtra("plan")) {
                planDescription = intent.getStringExtra("plan");
            }

            getSupportActionBar().setTitle(ServiceStatus.key);
            Bitmap imageofPosition;
            if (byteArray != null) {
                imageofPosition = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            } else {
                imageofPosition = null;
            }
            operator.setImageBitmap(imageofPosition);
            textViewOperator.setText(Operator);
            try {
                // Removes any rows already in the container, so only the two or three rows added
                // below remain.
                operatorDetails.removeAllViews();

                // The passed amount is shown first; a bill entry labelled amount further down
                // overwrites it.
                editTextAmount.setText(amount);
                LayoutInflater inflater = LayoutInflater.from(MobileConfirm.this);
                // Each row is a fresh detail_row inflated with no parent and attached by addView;
                // the circle and plan rows repeat the same pattern.
                @SuppressLint("InflateParams") View billSummaryList = inflater.inflate(R.layout.detail_row, null);
                TextView summaryKey = billSummaryList.findViewById(R.id.detailKey);
                TextView summaryValue = billSummaryList.findViewById(R.id.detailValue);

                summaryKey.setText(R.string.mobile_number);
                summaryValue.setText(mobileNumber);
                operatorDetails.addView(billSummaryList);

                @SuppressLint("InflateParams") View billSummaryList2 = inflater.inflate(R.layout.detail_row, null);
                TextView summaryKey2 = billSummaryList2.findViewById(R.id.detailKey);
                TextView summaryValue2 = billSummaryList2.findViewById(R.id.detailValue);

                summaryKey2.setText(R.string.circle);
                summaryValue2.setText(circleName);
                operatorDetails.addView(billSummaryList2);

                if (planDescription != null) {
                    @SuppressLint("InflateParams") View billSummaryList3 = inflater.inflate(R.layout.detail_row, null);
                    TextView summaryKey3 = billSummaryList3.findViewById(R.id.detailKey);
                    TextView summaryValue3 = billSummaryList3.findViewById(R.id.detailValue);

                    summaryKey3.setText(R.string.plan_description);
                    summaryValue3.setText(planDescription);
                    operatorDetails.addView(billSummaryList3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Integer.valueOf(2).toString() is the text "2", so the amount can be edited only when
            // the service code is exactly "2". Any other code locks the field to the passed or
            // bill amount.
            if (Integer.valueOf(2).toString().equals(ServiceStatus.code)) {
                editTextAmount.setEnabled(true);
            } else {
                editTextAmount.setEnabled(false);
            }

            if (intent.hasExtra("bill")) {
                try {
                    billSummaryItems.removeAllViews();
                    // The bill extra is a JSON object whose keys become row labels and whose
                    // values, read as strings, become row text.
                    JSONObject billSummary = new JSONObject(intent.getStringExtra("bill"));

                    Iterator<String> keys = billSummary.keys();
                    while (keys.hasNext()) {
                        String keyName = keys.next();
                        String value = billSummary.getString(keyName);
                        String[] stringArray;
                        // Keys are split on underscores and each word gets an upper-case first
                        // letter. For example, "due_date" becomes "Due Date" and "amount" becomes
                        // "Amount".
                        if (keyName.contains("_")) {
                            stringArray = keyName.split("_");
                        } else {
                            stringArray = new String[]{keyName};
                        }

                        StringBuilder key = new StringBuilder();
                        for (String word : stringArray) {
                            if (key.length() > 0) {
                                key.append(" ");
                            }
                            // An empty word, as from a leading or double underscore, makes
                            // substring(0, 1) throw. The catch below then ends the loop, so later
                            // keys are not shown and the bill section stays hidden.
                            key.append(word.substring(0, 1).toUpperCase());
                            key.append(word.substring(1));
                        }

                        @SuppressLint("InflateParams") View billSummaryList = LayoutInflater.from(MobileConfirm.this).inflate(R.layout.bill_summary_row, null);
                        TextView summaryKey = billSummaryList.findViewById(R.id.key);
                        TextView summaryValue = billSummaryList.findViewById(R.id.value);
                        summaryKey.setText(key.toString());
                        summaryValue.setText(value);
                        billSummaryItems.addView(billSummaryList);
                        // Compares the formatted label ignoring case, so a key of "amount" or
                        // "AMOUNT" sets the amount field, while "bill_amount" (label "Bill
                        // Amount") does not.
                        if (key.toString().equalsIgnoreCase("amount")) {
                            editTextAmount.setText(value);
                        }
                    }
                    // The section becomes visible only when at least one row was added, so an
                    // empty JSON object keeps it hidden.
                    if (billSummaryItems.getChildCount() > 0) {
                        billLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The picker gets the amount as currently typed, so it sees any edit made to the field;
        // its reply returns to onActivityResult under request code 1234.
        promoLinkView.setOnClickListener(v -> {
            Intent selectPromocode = new Intent(MobileConfirm.this, SelectPromocode.class);
            selectPromocode.putExtra("recharge_amount", editTextAmount.getText().toString().trim());
            selectPromocode.putExtra("operator_id", OperatorID);
            selectPromocode.putExtra("service_id", ServiceStatus.code);
            startActivityForResult(selectPromocode, 1234);
        });

        // The help icon only opens an informational dialog whose single OK button dismisses it.
        help_icon.setOnClickListener(v -> new AlertDialog.Builder(MobileConfirm.this)
                .setTitle(getResources().getString(R.string.please_read))
                .setMessage(getResources().getString(R.string.platform_fee_msg))
                .setPositiveButton(getResources().getString(R.string.ok), null)
                .show());

        ViewUtils.applyClickEffect(buttonConfirm, promoLinkView, help_icon);
    }

    /**
     * Checks the typed amount before the PIN step. Text that does not parse counts as 0.0, and any
     * value at or below zero puts an error on the field instead of leaving the screen. For
     * example, "" or "abc" becomes 0.0 and errors, "-5" errors, and "149" opens EnterPIN.
     */
    public void onConfirmClick(View v) {
        Double amount;
        try {
            amount = Double.parseDouble(editTextAmount.getText().toString().trim());
        } catch (Exception e) {
            amount = 0.0;
        }
        if (amount.compareTo(0.0) <= 0) {
            editTextAmount.setError(getResources().getString(R.string.zero_amount_not_allowed));
            editTextAmount.requestFocus();
        } else {
            // EnterPIN is told this is a recharge and is given the service code; its reply arrives
            // in onActivityResult under request code 9874.
            Intent intent = new Intent(MobileConfirm.this, EnterPIN.class);
            intent.putExtra("isRecharge", true);
            intent.putExtra("service_id", ServiceStatus.code);
            startActivityForResult(intent, 9874);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PIN reply with a true Status extra goes on. A cancelled PIN screen or
        // a false Status leaves this screen open with nothing sent.
        if (requestCode == 9874 && resultCode == RESULT_OK && data != null) {
            boolean Status = data.getBooleanExtra("Status", false);
            if (Status) {
                try {
                    // Every value passes through AppUtils.encryptAes before it goes into the map.
                    Map<String, String> params = new HashMap<>();
                    params.put("service_type", AppUtils.encryptAes(ServiceStatus.code));
                    params.put("operator_id", AppUtils.encryptAes(OperatorID));
                    // The promocode view holds a promocode id only after a promo was picked
                    // through request 1234; before that, whatever text the layout gives the view
                    // is sent.
                    params.put("promocode_id", AppUtils.encryptAes(promocode.getText().toString().trim()));
                    params.put("checkToken", AppUtils.encryptAes("1"));
                    params.put("number", AppUtils.encryptAes(mobileNumber));
                    params.put("circle", AppUtils.encryptAes(circleID));
                    // The amount is read again from the field, so a user edit (when the field is
                    // enabled) or a bill amount is what gets sent.
                    params.put("amount", AppUtils.encryptAes(editTextAmount.getText().toString().trim()));

                    ContextHolder contextHolder = new ContextHolder(MobileConfirm.this, ApiUrls.rechargeUrl, params, 10);
                    contextHolder.execute();

                    // The result is set and the screen finished straight after execute() returns.
                    // The caller receives "Response" "2" and the amount.
                    Intent service = new Intent(MobileConfirm.this, Service.class);
                    service.putExtra("Response", String.valueOf(2));
                    service.putExtra("Amount", editTextAmount.getText().toString().trim());
                    setResult(RESULT_OK, service);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {
            // The picker returns an id, display text and a description. The id goes into the
            // promocode view, which the PIN branch reads as promocode_id.
            String promocodeID = data.getStringExtra("promocode_id");
            String promocodeValue = data.getStringExtra("promocode");
            String description = data.getStringExtra("description");

            promocode.setText(promocodeID);
            applyPromocode.setText(promocodeValue);
            pcodeDescription.setText(description);

            // Once a code is chosen, the promo details replace the link, so no second pick can be
            // started from this screen.
            promoLayout.setVisibility(View.VISIBLE);
            promoLinkView.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed before the default up handling.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
