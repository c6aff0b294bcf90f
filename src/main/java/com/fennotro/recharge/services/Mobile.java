/*
 * Collects a mobile number, operator, circle and amount for a recharge. On creation it requests
 * the operator list, starting an icon load per operator, then the full circle list and the recent
 * recharge history; on every resume it creates and runs an AccountFetcher. Replies to the
 * operators, circle-lookup and bill requests all arrive in onChecked and are told apart by
 * currentStep. Operator and circle are each held as an id text view plus a name field, where "0"
 * or empty means not chosen. validateInputs enforces this before MobileConfirm is launched under
 * request code 2001, whose result drives a success dialog. A contact can fill the number after a
 * permission grant under code 6571.
 */
package com.fennotro.recharge.services;

import app.util.FieldUtils;
import app.util.StatusCodes;

import app.listeners.MultiTextWatcher;
import app.listeners.SwitchClickListener;

import app.adapter.RechargeClickListener;

import app.model.OperatorInfo;
import app.model.OptionEntry;
import app.model.ApiUrls;
import app.model.AccountFetcher;
import app.model.BalanceListener;
import app.model.CircleSelectListener;
import app.model.RequestCallback;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.recharge.ui2.MobileActionListener;
import app.recharge.ui2.ImageLoadTask;

import app.network.ViewResourceHelper;

import app.callback.CallbackDispatcher;

import callbacks.ContextHolder;

import com.fennotro.recharge.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mobile extends BaseActivity implements BalanceListener, ToggleListener, CircleSelectListener, RequestCallback {

    /**
     * Zero serves two roles: the flag passed to each ImageLoadTask, and the status code that means
     * "unknown number" in the circle step.
     */
    public static final int defaultFlag = 0;

    /**
     * Read from the "ServiceStatus" extra. Its key titles the action bar, and its code is sent
     * with the operators and history requests and decides which pickers are shown. Its extra
     * chooses the success heading.
     */
    public OptionEntry serviceStatus;

    /**
     * Selects how onChecked interprets a reply. onCreate sets it to stepOperators before the
     * operator request, and the circle and bill branches run only while it holds stepCircle or
     * stepBill.
     */
    public Integer currentStep = 0;
    public final Integer stepOperators = 1, stepCircle = 2, stepBill = 3;

    /**
     * operatorList is filled from the operator reply and is where bitmaps are looked up by
     * operator id. operatorIcons is replaced whenever onCirclesLoaded fires.
     */
    public ArrayList<OperatorInfo> operatorList = new ArrayList<>(),
            operatorIcons = new ArrayList<>();

    public TextView headerText, operatorIdText, labelView, circleIdText, labelViewTwo, dateLabel,
            pickOperatorView, pickCircleView, planDescriptionText, planText, contactLabel;
    public EditText mobileNumberInput, operatorNameText, circleNameInput, amountInput;
    public ImageView contactIcon;

    public AppCompatButton proceedButton;
    public LinearLayout resultContainer, historyContainer;

    @Override
    public final void onCirclesLoaded(ArrayList fetchedOperators) {
        operatorIcons = fetchedOperators;
    }

    @Override
    public final void onChecked(String value, boolean isList) {
        if (!isList) {
            if (currentStep.compareTo(stepOperators) == 0) {
                if (value.equals("1"))
                    AppUtils.showMessage(this, 4, getResources().getString(R.string.you_dont_have_access));
                else {
                    // A fresh list replaces the old one, so bitmap lookups only see operators from
                    // the latest reply. Each parsed entry starts its own ImageLoadTask. A parse
                    // error stops the loop and keeps the entries read so far.
                    operatorList = new ArrayList<>();
                    try {
                        JSONArray array = new JSONArray(value);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String operatorId = object.getString("operator_id");
                            String operatorName = object.getString("operator_name");
                            String icon = object.getString("icon");
                            OperatorInfo operatorInfo = new OperatorInfo(operatorId, operatorName, icon, null);
                            operatorList.add(operatorInfo);
                            new ImageLoadTask(Mobile.this, defaultFlag).execute(operatorInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (currentStep.compareTo(stepCircle) == 0) {
                // The unknown-number code and a bare "1" both reset operator and circle to "0" and
                // empty, each with its own message. A reply missing any key is reset the same way.
                // validateInputs treats "0" as unselected, so after a reset the user must choose
                // both by hand.
                if (StatusCodes.matchesCode(defaultFlag, value)) {
                    AppUtils.showMessage(this, 1, getResources().getString(R.string.circle_find_unknown_number));
                    operatorIdText.setText("0");
                    operatorNameText.setText("");
                    circleIdText.setText("0");
                    circleNameInput.setText("");
                } else if (value.equals("1")) {
                    AppUtils.showMessage(this, 1, getResources().getString(R.string.number_not_found));
                    operatorIdText.setText("0");
                    operatorNameText.setText("");
                    circleIdText.setText("0");
                    circleNameInput.setText("");
                } else {
                    try {
                        JSONObject object = new JSONObject(value);
                        String operatorId = object.getString("operator_id"), operatorName = object.getString("operator_name");
                        String circleId = object.getString("circle_id"), circle = object.getString("circle_name");

                        operatorIdText.setText(operatorId);
                        operatorNameText.setText(operatorName);
                        circleIdText.setText(circleId);
                        circleNameInput.setText(circle);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        operatorIdText.setText("0");
                        operatorNameText.setText("");
                        circleIdText.setText("0");
                        circleNameInput.setText("");
                    }
                }
            } else if (currentStep.compareTo(stepBill) == 0) {
                try {
                    // Status "1" means a bill was found. The same extras as in
                    // onProceedRechargeClick are sent, plus the bill object as a JSON string.
                    // Request code 2001 routes the outcome back through onActivityResult. Any
                    // other status shows the reply's message, and malformed replies are only
                    // logged.
                    JSONObject object = new JSONObject(value);
                    String status = object.getString("status");
                    if (status.equals("1")) {
                        JSONObject bill = object.getJSONObject("bill");

                        Intent intent = new Intent(this, MobileConfirm.class);
                        intent.putExtra("service_status", serviceStatus);
                        intent.putExtra("operator_id", operatorIdText.getText().toString().trim());
                        intent.putExtra("operator_name", operatorNameText.getText().toString().trim());
                        // The bitmap is looked up in operatorList by the operator id text and
                        // passed on as PNG bytes.
                        intent.putExtra("operator_image", AppUtils.bitmapToPngBytes(AppUtils.findBitmapByKey(operatorIdText.getText().toString(), operatorList)));
                        intent.putExtra("mobile_number", mobileNumberInput.getText().toString().trim());
                        intent.putExtra("circle_id", circleIdText.getText().toString().trim());
                        intent.putExtra("circle", circleNameInput.getText().toString().trim());
                        intent.putExtra("amount", amountInput.getText().toString().trim());
                        String plan = planDescriptionText.getText().toString().trim();
                        // The "plan" extra is added only when a plan description was filled in, so
                        // the receiver gets no key rather than an empty string.
                        if (!plan.equals("")) {
                            intent.putExtra("plan", plan);
                        }
                        intent.putExtra("bill", bill.toString());
                        startActivityForResult(intent, 2001);
                    } else {
                        String message = object.getString("message");
                        AppUtils.showMessage(this, 3, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onBalanceLoaded(String planDescription) {
        planText.setText(planDescription);
    }

    @Override
    public final void onResult(ArrayList<HashMap<String, String>> rechargeHistory) {
        // Old rows are removed first, so a repeated delivery replaces the list instead of stacking
        // rows. Each map then becomes one inflated recharge_history view. Rows alternate in
        // colour, starting with light gray at index 0.
        historyContainer.removeAllViews();
        for (int i = 0; i < rechargeHistory.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.recharge_history, null);
            ImageView operatorImage = view.findViewById(R.id.ivOperator);
            TextView mobileNumber = view.findViewById(R.id.tvMobileNumber);
            TextView amount = view.findViewById(R.id.recharge_history_amount);
            TextView rechargeDate = view.findViewById(R.id.recharge_history_date);
            TextView status = view.findViewById(R.id.recharge_history_status);
            LinearLayout rechargeHistoryContainer = view.findViewById(R.id.recharge_history_container);

            // Set background color for odd and even
            if (i % 2 == 0)
                rechargeHistoryContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
            else
                rechargeHistoryContainer.setBackgroundColor(Color.WHITE);

            HashMap<String, String> recharge = rechargeHistory.get(i);
            String rechargeId = recharge.get("recharge_id"),
                    operatorId = recharge.get("operator_id"),
                    operatorImageURL = recharge.get("operator_image");

            // The row's operator_image path is appended to the base URL.
            AppUtils.loadImageInto(this, operatorImage, ApiUrls.baseUrl + operatorImageURL);
            mobileNumber.setText(recharge.get("number"));
            amount.setText(recharge.get("amount"));
            rechargeDate.setText(recharge.get("date"));

            // The status is compared against codes 1 to 5 in turn: success, failure, in process,
            // refunded, and refund processed. A status matching none of them leaves the status
            // text and colour as inflated.
            String statusCode = recharge.get("status");
            if (StatusCodes.matchesCode(1, statusCode)) {
                status.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                status.setText(R.string.success);
            } else if (StatusCodes.matchesCode(2, statusCode)) {
                status.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                status.setText(R.string.failure);
            } else if (StatusCodes.matchesCode(3, statusCode)) {
                status.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                status.setText(R.string.process);
            } else if (StatusCodes.matchesCode(4, statusCode)) {
                status.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                status.setText(R.string.refunded);
            } else if (StatusCodes.matchesCode(5, statusCode)) {
                status.setTextColor(getResources().getColor(R.color.color_new_retailer));
                status.setText(R.string.success_refund_processed);
            }

            // Each row gets its own listener holding that row's status and recharge id.
            view.setOnClickListener(new RechargeClickListener(Mobile.this, statusCode, rechargeId, 4));
            ViewUtils.applyClickEffect(view);

            historyContainer.addView(view);
        }

        // The container starts GONE from onCreate and is shown once at least one row exists. An
        // empty history keeps it hidden, and nothing here hides it again.
        if (historyContainer.getChildCount() > 0)
            resultContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9876 && resultCode == Activity.RESULT_OK && data != null) {
            String operator_id = data.getStringExtra("OperatorID");
            String operator_name = data.getStringExtra("OperatorName");
            operatorIdText.setText(operator_id);
            operatorNameText.setText(operator_name);
        } else if (requestCode == 1654 && resultCode == Activity.RESULT_OK && data != null) {
            String circle_id = data.getStringExtra("CircleID");
            String circle_name = data.getStringExtra("CircleName");
            circleIdText.setText(circle_id);
            circleNameInput.setText(circle_name);
        } else if (requestCode == 5477 && resultCode == Activity.RESULT_OK && data != null) {
            String amount = data.getStringExtra("Amount");
            String description = data.getStringExtra("Description");
            amountInput.setText(amount);
            planDescriptionText.setText(description);
            // The plan description starts GONE in onCreate and becomes visible only once a plan
            // has been returned here.
            planDescriptionText.setVisibility(View.VISIBLE);
        } else if (requestCode == 2001 && resultCode == Activity.RESULT_OK && data != null) {
            String responseMessage = data.getStringExtra("Response");
            String responseAmount = data.getStringExtra("Amount");

            // Only a Response matching code 2 shows the success dialog; any other response does
            // nothing visible.
            if (StatusCodes.matchesCode(2, responseMessage)) {
                int heading = R.string.thank_you_for_recharge;
                // The heading defaults to the generic text. serviceStatus.extra "1" or "2"
                // switches it to the landline or DTH wording.
                if (serviceStatus.extra.equals("1")) {
                    heading = R.string.thank_you_for_landline_recharge;
                } else if (serviceStatus.extra.equals("2")) {
                    heading = R.string.thank_you_for_dth_recharge;
                }
                String headingText = getResources().getString(heading);

                try {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setCancelable(false);
                    View view = LayoutInflater.from(this).inflate(R.layout.activity_recharge_confirmation, null);
                    TextView headingTextView = view.findViewById(R.id.recharge_success_heading),
                            successOperatorName = view.findViewById(R.id.recharge_success_operator_name),
                            successNumber = view.findViewById(R.id.tvMobileNumber),
                            successAmount = view.findViewById(R.id.tvAmount);
                    ImageView successOperator = view.findViewById(R.id.ivOperator);
                    Button okButton = view.findViewById(R.id.btnOK);

                    headingTextView.setText(headingText);
                    // Uses the same operatorList lookup as the launch, keyed by the operator id
                    // still in the field.
                    successOperator.setImageBitmap(AppUtils.findBitmapByKey(operatorIdText.getText().toString(), operatorList));
                    successNumber.setText(mobileNumberInput.getText().toString().trim());
                    successOperatorName.setText(operatorNameText.getText().toString());
                    // The amount shown is the value returned in the result, prefixed with the rs
                    // string, not the typed amount.
                    successAmount.setText(getResources().getString(R.string.rs) + responseAmount);

                    dialog.setView(view);
                    Dialog d = dialog.create();
                    // The window background is cleared so only the layout's own background shows.
                    // Because the dialog is not cancelable, it closes only through the OK button's
                    // listener.
                    Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    d.show();

                    okButton.setOnClickListener(new SwitchClickListener(15, this, d));

                    ViewUtils.applyClickEffect(okButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1001) {
            // Reads the phone number column of the first row behind the picked URI. The cursor is
            // closed whether or not a row was found.
            if (resultCode == RESULT_OK && data != null) {
                Uri contactData = data.getData();
                Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Spaces and dashes are stripped first. A 13-character number starting "+91"
                    // then loses 3 characters, and a 12-character one starting "91" loses 2. A
                    // 10-character number is never trimmed, even if it begins with 91. Any other
                    // form is set unchanged, leaving validateInputs to reject it.
                    String mobileNumber = PhoneNumberUtils.stripSeparators(
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    );
                    // Not a plain 10-digit number
                    if (mobileNumber.length() != 10) {
                        // Remove the +91 or 91 country code prefix
                        if (mobileNumber.startsWith("+91")) {
                            mobileNumber = mobileNumber.substring(3);
                        } else if (mobileNumber.startsWith("91")) {
                            mobileNumber = mobileNumber.substring(2);
                        }
                    }
                    mobileNumberInput.setText(mobileNumber);
                }
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        headerText = findViewById(R.id.mobile_header);
        mobileNumberInput = findViewById(R.id.mobile_number);
        contactIcon = findViewById(R.id.contact_icon);
        operatorIdText = findViewById(R.id.operator_id);
        labelView = findViewById(R.id.tvOperator);
        operatorNameText = findViewById(R.id.operator_name);
        circleIdText = findViewById(R.id.circle_id);
        labelViewTwo = findViewById(R.id.circle_label_id);
        circleNameInput = findViewById(R.id.circle_name);
        dateLabel = findViewById(R.id.tvAmount);
        amountInput = findViewById(R.id.amount);
        pickOperatorView = findViewById(R.id.pick_operator_text);
        pickCircleView = findViewById(R.id.pick_circle_text);
        planDescriptionText = findViewById(R.id.plan_description);
        planText = findViewById(R.id.plans);

        proceedButton = findViewById(R.id.btnProceed);
        resultContainer = findViewById(R.id.result_container);
        historyContainer = findViewById(R.id.history_container);
        contactLabel = findViewById(R.id.mobile_pick_contact);

        AppUtils.appendRequiredMark(labelView);
        AppUtils.appendRequiredMark(headerText);
        AppUtils.appendRequiredMark(labelViewTwo);
        AppUtils.appendRequiredMark(dateLabel);

        planDescriptionText.setVisibility(View.GONE);
        resultContainer.setVisibility(View.GONE);

        Intent oIntent = getIntent();

        if (oIntent.hasExtra("ServiceStatus")) {
            serviceStatus = (OptionEntry) oIntent.getSerializableExtra("ServiceStatus");
            getSupportActionBar().setTitle(serviceStatus.key);
        }

        // Fetch operators
        currentStep = stepOperators;
        HashMap<String, String> optionsMap = new HashMap<>();
        // The service code is encrypted before sending. currentStep is already stepOperators, so
        // onChecked parses the reply as the operator list.
        optionsMap.put("service_id", AppUtils.encryptAes(serviceStatus.code));

        new ViewResourceHelper(this, this, ApiUrls.operatorsUrl, optionsMap, this, true).enqueueRequest();

        // Fetch all circles
        ContextHolder circleFetcher = new ContextHolder(this, this, this, 7);
        // The circle list request posts an empty map and replies to the ContextHolder rather than
        // to this activity. The holder's fields are cast back to Context and Activity for the
        // helper.
        new ViewResourceHelper((Context) circleFetcher.context, (Activity) circleFetcher.activity, ApiUrls.circleListUrl, new HashMap<>(), circleFetcher, true).enqueueRequest();

        // A service code matching 2 hides the manual operator and circle pickers and keeps the
        // contact label. Any other code hides the contact label instead.
        if (StatusCodes.matchesCode(2, serviceStatus.code)) {
            pickOperatorView.setVisibility(View.GONE);
            pickCircleView.setVisibility(View.GONE);
        } else {
            contactLabel.setVisibility(View.GONE);
        }

        // Six views each get their own MobileActionListener, distinguished by selectors 0 to 5.
        mobileNumberInput.addTextChangedListener(new MultiTextWatcher(Mobile.this, 11));
        operatorNameText.setOnClickListener(new MobileActionListener(this, 0));
        circleNameInput.setOnClickListener(new MobileActionListener(this, 1));
        pickOperatorView.setOnClickListener(new MobileActionListener(this, 2));
        pickCircleView.setOnClickListener(new MobileActionListener(this, 3));
        contactIcon.setOnClickListener(new MobileActionListener(this, 4));
        contactLabel.setOnClickListener(new MobileActionListener(this, 5));

        ViewUtils.applyClickEffect( proceedButton, operatorNameText, pickOperatorView, pickCircleView, contactLabel);

        // Loading recently recharge history from server
        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("service_type", AppUtils.encryptAes(serviceStatus.code));
        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(Mobile.this, Mobile.this, this, jsonParams);
        // The history request passes false where the other requests pass true. Its reply goes to a
        // CallbackDispatcher built with the same parameter map.
        new ViewResourceHelper(this, this, ApiUrls.serviceTypeUrl, jsonParams, callbackDispatcher, false).enqueueRequest();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6571) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                pickContact();
            else
                AppUtils.showMessage(this, 4, getResources().getString(R.string.pick_contact_permission_denied));
        }
    }

    /**
     * Picking from phone-number rows lets onActivityResult query the returned URI for Phone.NUMBER
     * under request 1001. When no app can handle the pick, a message is shown instead.
     */
    public final void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        try {
            startActivityForResult(intent, 1001);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppUtils.showMessage(this, 3, getResources().getString(R.string.unable_to_pick_contact));
        }
    }


    /**
     * Validates with the amount check on, then sends the same extras as the bill path in
     * onChecked, minus "bill", under request code 2001. Any exception while building the intent is
     * only logged.
     */
    public void onProceedRechargeClick(View view) {
        if (validateInputs(true)) {
            try {
                Intent intent = new Intent(this, MobileConfirm.class);
                intent.putExtra("service_status", serviceStatus);
                intent.putExtra("operator_id", operatorIdText.getText().toString().trim());
                intent.putExtra("operator_name", operatorNameText.getText().toString().trim());
                intent.putExtra("operator_image", AppUtils.bitmapToPngBytes(AppUtils.findBitmapByKey(operatorIdText.getText().toString(), operatorList)));
                intent.putExtra("mobile_number", mobileNumberInput.getText().toString().trim());
                intent.putExtra("circle_id", circleIdText.getText().toString().trim());
                intent.putExtra("circle", circleNameInput.getText().toString().trim());
                intent.putExtra("amount", amountInput.getText().toString().trim());
                String plan = planDescriptionText.getText().toString().trim();
                if (!plan.equals("")) {
                    intent.putExtra("plan", plan);
                }
                startActivityForResult(intent, 2001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, which alone reports its error. The order
     * is: empty number; number not exactly 10 characters or rejected by isValidMobile; operator id
     * empty or "0"; circle id empty or "0"; then the amount, only when isAmountValidate is true.
     * An unparsable amount becomes 0.0, so "abc", an empty field, "0" or "-5" all fail, while
     * "10.5" passes.
     */
    public final Boolean validateInputs(Boolean isAmountValidate) {
        Boolean isValid;
        String mobile = mobileNumberInput.getText().toString().trim(),
                value = amountInput.getText().toString().trim();
        Double amount;
        try {
            amount = Double.parseDouble(value);
        } catch (Exception e) {
            amount = 0.0;
        }
        if (mobile.equals("")) {
            isValid = false;
            mobileNumberInput.setError(getResources().getString(R.string.please_enter_mobile_number));
            mobileNumberInput.requestFocus();
        } else if ((mobile.length() != 10) || (!AppUtils.isValidMobile(mobile))) {
            isValid = false;
            mobileNumberInput.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
            mobileNumberInput.requestFocus();
        } else if (FieldUtils.textEquals(operatorIdText, "") || FieldUtils.textEquals(operatorIdText, "0")) {
            isValid = false;
            AppUtils.showMessage(this, 3, getResources().getString(R.string.please_select_an_operator));
        } else if (FieldUtils.textEquals(circleIdText, "") || FieldUtils.textEquals(circleIdText, "0")) {
            isValid = false;
            AppUtils.showMessage(this, 3, getResources().getString(R.string.please_select_a_circle));
        } else if ((isAmountValidate) && (amount.compareTo(0.0) <= 0)) {
            isValid = false;
            amountInput.setError(getResources().getString(R.string.please_enter_valid_amount));
            amountInput.requestFocus();
        } else {
            isValid = true;
        }

        return isValid;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onResume() {
        // Runs on every resume, including returns from activities launched here, so the account
        // fetch repeats each time the screen comes back.
        super.onResume();
        AccountFetcher fetcher = new AccountFetcher(Mobile.this, Mobile.this, this);
        fetcher.fetch();
    }
}
