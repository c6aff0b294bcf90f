/*
 * Runs a screen for paying or recharging one service: it loads the service's operators, then loads
 * the chosen operator's form definition and builds its input fields at run time, and finally
 * validates them and hands them to ServiceConfirm. All server replies arrive in onChecked, and the
 * value of state when a reply arrives decides how it is parsed. onCreate requests operators with
 * state set to STATE_OPERATORS, and resetOperator requests operator details with state set to
 * STATE_SERVICE_DETAILS, whose reply reaches buildFields. serviceParams.history and the children
 * of fieldContainer share index positions: entry i is always the view at child i. saveFormValues
 * and buildFields carry typed values across an operator change.
 */
package com.fennotro.recharge.services;

import app.listeners.MultiTextWatcher;
import app.listeners.SwitchClickListener;

import app.adapter.RechargeClickListener;

import app.util.FieldUtils;
import app.util.StatusCodes;

import app.model.AccountFetcher;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.BalanceListener;
import app.model.CircleSelectListener;
import app.model.FormField;
import app.model.OperatorInfo;
import app.model.OptionEntry;
import app.model.RechargeRecord;
import app.model.RequestCallback;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import app.recharge.ui2.ImageLoadTask;
import app.recharge.ui2.ServiceClickListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.fennotro.recharge.R;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.util.ArrayList;
import java.util.HashMap;

import app.callback.CallbackDispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for toggle, balance, circle-list and request callbacks, so each helper it
 * creates reports back into this one activity instance.
 */
public class Service extends BaseActivity implements ToggleListener, BalanceListener, CircleSelectListener, RequestCallback {

    /**
     * Initial value of state, which matches none of the onChecked branches, so a reply that
     * arrives in this state is ignored.
     */
    public static final int NONE = 0;
    /**
     * Values for state that pick the onChecked branch. They are compared with compareTo, so they
     * match by numeric value and not by object identity.
     */
    public final Integer STATE_OPERATORS = 1;
    public final Integer STATE_SERVICE_DETAILS = 2;
    public final Integer STATE_CIRCLE = 3;
    public final Integer STATE_BILL = 4;
    /**
     * OperatorInfo objects from the latest operator reply, passed with the current operator id to
     * AppUtils.findBitmapByKey wherever the operator image is needed.
     */
    public ArrayList operators = new ArrayList();
    /**
     * Set just before each request so the matching onChecked branch parses the reply. The check
     * reads the value at reply time, not the value when the request was sent.
     */
    public Integer state = NONE;
    /**
     * Holds the operator form read in onChecked: id holds has_plan, mobile holds has_roffer,
     * operator holds has_promo, circle holds has_bill, status holds the services JSON text,
     * message holds amount_editable, and history holds the FormField list.
     */
    public RechargeRecord serviceParams;
    /**
     * Shows the selected operator id as text. validateInputs treats "" or "0" as no operator, and
     * resetOperator sends this text as operator_id.
     */
    public TextView operatorIdText;
    public TextView operatorNameText;
    public TextView statusText;
    public LinearLayout fieldContainer;
    public GridLayout optionsGrid;
    public TextView planText;
    public TextView infoText;
    public RoundRectView proceedCard;
    public AppCompatButton proceedButton;
    public LinearLayout historyContainer;
    public LinearLayout historyList;
    /**
     * Read from the ServiceStatus extra in onCreate. Its code is sent with both startup requests
     * without a null check, so the launching intent must carry that extra.
     */
    public OptionEntry serviceStatus;
    /**
     * One watcher instance is attached to every field whose operatorCheck is "1". buildFields
     * detaches it while it writes a restored number.
     */
    public final MultiTextWatcher fieldWatcher = new MultiTextWatcher(this, 12);
    /**
     * FormField list captured by saveFormValues before the fields are rebuilt. buildFields copies
     * each value back into the new field that has the same backendName.
     */
    public ArrayList savedFields = new ArrayList();

    @Override
    public final void onCirclesLoaded(ArrayList circles) {
        // The list is handed to SelectCircle. The choice comes back through onActivityResult with
        // request code 1654 and is written into the field whose extraParameter is "1".
        Intent circleSelectionIntent = new Intent(Service.this, SelectCircle.class);
        circleSelectionIntent.putExtra("CircleList", circles);
        startActivityForResult(circleSelectionIntent, 1654);
    }

    /**
     * If error is true the reply is dropped with no message. Otherwise state picks the parser: an
     * operator list, an operator form, a circle or operator check reply, or a bill reply.
     */
    @Override
    public final void onChecked(String result, boolean error) {
        if (!error) {
            if (state.compareTo(STATE_OPERATORS) == 0) {
                // "1" means access is blocked, and a toast is shown. The code below still runs, so
                // an operator preselected through the intent is still loaded.
                if (result.equals("1")) {
                    AppUtils.showStatusToast(Service.this, 4, getResources().getString(R.string.you_are_blocked_to_access_this_service));
                } else {
                    // Replaced on every reply rather than appended to, so operators from an
                    // earlier reply never stay in the list. If parsing fails part way, only the
                    // entries read before the bad element remain.
                    operators = new ArrayList();
                    try {
                        JSONArray json = new JSONArray(result);
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject jObj = json.getJSONObject(i);
                            String operator_id = jObj.getString("operator_id");
                            String operator_name = jObj.getString("operator_name");
                            String image = jObj.getString("icon");
                            OperatorInfo operatorInfo = new OperatorInfo(operator_id, operator_name, image, null);

                            operators.add(operatorInfo);
                            // One image task per operator runs in the background, so the bitmaps
                            // fill in after this loop has returned.
                            ImageLoadTask downloadImage = new ImageLoadTask(Service.this, 1);
                            downloadImage.execute(operatorInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // When the launcher passes both OperatorID and OperatorName, that operator is
                // filled in and resetOperator at once requests its form.
                Intent intent = getIntent();
                if (intent.hasExtra("OperatorID") && intent.hasExtra("OperatorName")) {
                    operatorIdText.setText(intent.getStringExtra("OperatorID"));
                    operatorNameText.setText(intent.getStringExtra("OperatorName"));
                    resetOperator();
                }
            } else if (state.compareTo(STATE_SERVICE_DETAILS) == 0) {
                try {
                    // getString throws on any missing key, so every top-level key here is
                    // required. A failure lands in the catch below, and then no fields are built
                    // and the proceed button keeps its earlier visibility.
                    JSONObject jObj = new JSONObject(result);

                    String operator_id = jObj.getString("operator_id");
                    String operator_name = jObj.getString("operator_name");
                    String operator_code = jObj.getString("operator_code");
                    String service_id = jObj.getString("service_id");
                    String image = jObj.getString("icon");
                    String has_plan = jObj.getString("has_plan");
                    String has_roffer = jObj.getString("has_roffer");
                    String has_promo = jObj.getString("has_promo");
                    String has_bill = jObj.getString("has_bill");
                    String status = jObj.getString("status");
                    String parameters = jObj.getString("parameters");
                    String services = jObj.getString("services");
                    String amount_editable = jObj.getString("amount_editable");

                    // Save service form details
                    ArrayList<FormField> history = new ArrayList<>();
                    JSONArray json = new JSONArray(parameters);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jObj1 = json.getJSONObject(i);
                        String name = jObj1.getString("paramName");
                        String backend_name = jObj1.getString("backendName");
                        String field = jObj1.getString("field");
                        String required = jObj1.getString("required");
                        // Optional keys fall back to defaults: "0" for the numeric flags and ""
                        // for bill_fetch, bill_pay and capital. Later checks compare against "1",
                        // so a missing key acts as off.
                        String max_length = (jObj1.has("maxlength")) ? jObj1.getString("maxlength") : "0";
                        String is_number = (jObj1.has("is_number")) ? jObj1.getString("is_number") : "0";
                        String extra_parameter = (jObj1.has("extra_parameter")) ? jObj1.getString("extra_parameter") : "0";
                        String operator_check = (jObj1.has("operator_check")) ? jObj1.getString("operator_check") : "0";
                        String bill_fetch = (jObj1.has("bill_fetch")) ? jObj1.getString("bill_fetch") : "";
                        String bill_pay = (jObj1.has("bill_pay")) ? jObj1.getString("bill_pay") : "";
                        String capital = (jObj1.has("capital")) ? jObj1.getString("capital") : "";

                        FormField f = new FormField();
                        f.paramName = name;
                        f.backendName = backend_name;
                        f.fieldType = field;
                        f.required = required;
                        f.maxLength = max_length;
                        f.isNumber = is_number;
                        f.extraParameter = extra_parameter;
                        f.value = null;
                        f.operatorCheck = operator_check;
                        f.billFetch = bill_fetch;
                        f.billPay = bill_pay;
                        f.capital = capital;
                        history.add(f);
                    }
                    // The per-operator flags are kept in general-purpose RechargeRecord fields.
                    // Callers such as buildFields and onProceedRechargeClick read them back
                    // through these same field names.
                    serviceParams = new RechargeRecord();
                    serviceParams.id = has_plan;
                    serviceParams.mobile = has_roffer;
                    serviceParams.operator = has_promo;
                    serviceParams.circle = has_bill;
                    serviceParams.history = history;
                    serviceParams.status = services;
                    serviceParams.message = amount_editable;

                    // The button is hidden only when both hold: has_bill "1" with amount_editable
                    // "0" hides it, while has_bill "1" with amount_editable "1", or has_bill "0",
                    // shows it.
                    if (has_bill.equals("1") && serviceParams.message.equals("0")) {
                        proceedButton.setVisibility(View.GONE);
                    } else {
                        proceedButton.setVisibility(View.VISIBLE);
                    }
                    // Adds views to fieldContainer without clearing it first. resetOperator
                    // empties the container before each details request, so fields are not
                    // doubled.
                    buildFields();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state.compareTo(STATE_CIRCLE) == 0) {
                // When StatusCodes matches the reply against code 0, a verified toast is shown and
                // the circle field is then cleared.
                if (StatusCodes.matchesCode(0, result)) {
                    AppUtils.showStatusToast(Service.this, 1, getResources().getString(R.string.meter_card_verified_successfully));

                    try {
                        // Finds the field flagged with extraParameter "1". The same index
                        // addresses the field's view in fieldContainer, and -1 skips the update
                        // when the form has no such field.
                        int index = indexOfExtraParameter("1");
                        if (index > -1) {
                            View parentView = fieldContainer.getChildAt(index);
                            EditText textValue = parentView.findViewById(R.id.textValue);
                            TextView textKey = parentView.findViewById(R.id.textKey);

                            // Key "0" is the value validateInputs treats as nothing selected, so a
                            // required circle must be chosen again.
                            textKey.setText("0");
                            textValue.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // "1" means the details did not match: a toast is shown and the circle field
                    // is cleared as above.
                    if (result.equals("1")) {
                        AppUtils.showStatusToast(Service.this, 1, getResources().getString(R.string.details_not_matched));

                        try {
                            int index = indexOfExtraParameter("1");
                            if (index > -1) {
                                View parentView = fieldContainer.getChildAt(index);
                                EditText textValue = parentView.findViewById(R.id.textValue);
                                TextView textKey = parentView.findViewById(R.id.textKey);

                                textKey.setText("0");
                                textValue.setText("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Otherwise the reply is read as JSON carrying the operator and circle
                            // to use.
                            JSONObject jObj = new JSONObject(result);
                            String operator_id = jObj.getString("operator_id");
                            String operator_name = jObj.getString("operator_name");
                            String circle_id = jObj.getString("circle_id");
                            String circle_name = jObj.getString("circle_name");

                            operatorIdText.setText(operator_id);
                            operatorNameText.setText(operator_name);

                            try {
                                int index = indexOfExtraParameter("1");
                                if (index > -1) {
                                    View parentView = fieldContainer.getChildAt(index);
                                    EditText textValue = parentView.findViewById(R.id.textValue);
                                    TextView textKey = parentView.findViewById(R.id.textKey);

                                    // The circle id goes into the hidden key view that validation
                                    // checks and that is sent as "key", and the name goes into the
                                    // visible text.
                                    textKey.setText(circle_id);
                                    textValue.setText(circle_name);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // saveFormValues must run before resetOperator, because resetOperator
                            // removes every field view. The saved copy is restored by buildFields
                            // once the new operator's form arrives.
                            saveFormValues();
                            resetOperator();
                        } catch (JSONException e) {
                            e.printStackTrace();

                            try {
                                int index = indexOfExtraParameter("1");
                                if (index > -1) {
                                    View parentView = fieldContainer.getChildAt(index);
                                    EditText textValue = parentView.findViewById(R.id.textValue);
                                    TextView textKey = parentView.findViewById(R.id.textKey);

                                    textKey.setText("0");
                                    textValue.setText("");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            } else if (state.compareTo(STATE_BILL) == 0) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    String status = jObj.getString("status");

                    // Status "1" opens ServiceConfirm with the bill JSON as a string. Any other
                    // status shows the server's message instead.
                    if (status.equals("1")) {
                        JSONObject bill = jObj.getJSONObject("bill");
                        Intent intent = new Intent(Service.this, ServiceConfirm.class);
                        intent.putExtra("service_status", serviceStatus);
                        intent.putExtra("operator_id", operatorIdText.getText().toString().trim());
                        intent.putExtra("operator_name", operatorNameText.getText().toString().trim());
                        intent.putExtra("operator_image", AppUtils.bitmapToPngBytes(AppUtils.findBitmapByKey(operatorIdText.getText().toString(), operators)));
                        // No collectFormValues call comes first here, so the FormField values
                        // carried are whatever an earlier collect or save stored.
                        intent.putExtra("service_parameters", serviceParams);
                        // A plan is attached only when the plan flag (id) or the R-offer flag
                        // (mobile) is "1" and planText is not blank.
                        if (serviceParams.id.equals("1") || serviceParams.mobile.equals("1")) {
                            String plan = planText.getText().toString().trim();
                            if (!plan.equals("")) {
                                intent.putExtra("plan", plan);
                            }
                        }
                        intent.putExtra("bill", bill.toString());
                        // Uses the same request code as the normal proceed path, so both paths end
                        // in the 2001 branch of onActivityResult.
                        startActivityForResult(intent, 2001);
                    } else {
                        String message = jObj.getString("message");
                        AppUtils.showStatusToast(Service.this, 3, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onBalanceLoaded(String status) {
        // Receives the status text from the AccountFetcher started in onResume, so it is refreshed
        // each time the screen returns to the front.
        statusText.setText(status);
    }

    @Override
    public final void onResult(ArrayList history) {
        // Rebuilds the list from scratch on each call, so calling it again never duplicates rows.
        historyList.removeAllViews();
        for (int i = 0; i < history.size(); i++) {
            LayoutInflater factory = LayoutInflater.from(Service.this);
            @SuppressLint("InflateParams")
            final View view = factory.inflate(R.layout.large_recharge_history_item, null);

            ImageView operatorImage = view.findViewById(R.id.operatorImage);
            TextView operatorNumberText = view.findViewById(R.id.operatorNumber);
            TextView operatorAmountText = view.findViewById(R.id.operatorAmount);
            TextView operatorTxnTimeText = view.findViewById(R.id.operatorTxnTime);
            TextView operatorTxnStatusText = view.findViewById(R.id.operatorTxnStatus);
            LinearLayout historyLayout = view.findViewById(R.id.historyLayout);

            // Rows alternate in color: rows 0, 2 and 4 get list_alt_color, and rows 1 and 3 are
            // white.
            if (i % 2 == 0) {
                historyLayout.setBackgroundColor(ContextCompat.getColor(Service.this, R.color.list_alt_color));
            } else {
                historyLayout.setBackgroundColor(Color.WHITE);
            }

            // An unchecked cast: each entry must be a HashMap of strings, and anything else throws
            // outside any catch.
            HashMap<String, String> h = (HashMap<String, String>) history.get(i);

            final String recharge_id = h.get("recharge_id");
            String operator_id = h.get("operator_id");
            String operator_img = h.get("operator_image");
            // The image name from the entry is appended to IMAGE_BASE_URL. For example, "a.png"
            // becomes IMAGE_BASE_URL followed by "a.png".
            String imageUrl = ApiUrls.IMAGE_BASE_URL + operator_img;
            AppUtils.loadImageInto(Service.this, operatorImage, imageUrl);

            String op_number = h.get("number");
            operatorNumberText.setText(op_number);
            String op_amount = h.get("amount");
            operatorAmountText.setText(op_amount);
            String op_txnTime = h.get("date");
            operatorTxnTimeText.setText(op_txnTime);
            String op_txnStatus = h.get("status");

            // Status codes 1 to 5 each get a label and color. A status matching none of them
            // leaves the layout's default text and color.
            if (StatusCodes.matchesCode(1, op_txnStatus)) {
                operatorTxnStatusText.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                operatorTxnStatusText.setText(R.string.success);
            } else if (StatusCodes.matchesCode(2, op_txnStatus)) {
                operatorTxnStatusText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                operatorTxnStatusText.setText(R.string.failed);
            } else if (StatusCodes.matchesCode(3, op_txnStatus)) {
                operatorTxnStatusText.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                operatorTxnStatusText.setText(R.string.pending);
            } else if (StatusCodes.matchesCode(4, op_txnStatus)) {
                operatorTxnStatusText.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                operatorTxnStatusText.setText(R.string.refund);
            } else if (StatusCodes.matchesCode(5, op_txnStatus)) {
                operatorTxnStatusText.setTextColor(getResources().getColor(R.color.reversed));
                operatorTxnStatusText.setText(R.string.reversed);
            }

            // A tapped row is handled by RechargeClickListener, which gets the row's status and
            // recharge id.
            view.setOnClickListener(new RechargeClickListener(Service.this, op_txnStatus, recharge_id, 6));
            ViewUtils.applyClickEffect(view);
            historyList.addView(view);
        }

        // The container is only ever shown here, never hidden. A later empty result leaves it
        // visible with no rows.
        if (historyList.getChildCount() > 0) {
            historyContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9876 returns an operator choice. resetOperator then discards the current fields and
        // requests that operator's form without saving what was typed.
        if (requestCode == 9876 && resultCode == Activity.RESULT_OK && data != null) {
            String operator_id = data.getStringExtra("OperatorID");
            String operator_name = data.getStringExtra("OperatorName");

            operatorIdText.setText(operator_id);
            operatorNameText.setText(operator_name);
            resetOperator();
        } else if (requestCode == 1654 && resultCode == Activity.RESULT_OK && data != null) {
            String circle_id = data.getStringExtra("CircleID");
            String circle_name = data.getStringExtra("CircleName");

            try {
                int index = indexOfExtraParameter("1");
                if (index > -1) {
                    View parentView = fieldContainer.getChildAt(index);
                    EditText textValue = parentView.findViewById(R.id.textValue);
                    TextView textKey = parentView.findViewById(R.id.textKey);

                    textKey.setText(circle_id);
                    textValue.setText(circle_name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 5477 && resultCode == Activity.RESULT_OK && data != null) {
            String amount = data.getStringExtra("Amount");
            String description = data.getStringExtra("Description");

            try {
                int index = indexOfBackendName("amount");
                if (index > -1) {
                    View parentView = fieldContainer.getChildAt(index);
                    EditText textValue = parentView.findViewById(R.id.textValue);

                    textValue.setText(amount);
                    planText.setText(description);
                    planText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2001 && resultCode == Activity.RESULT_OK && data != null) {
            String response = data.getStringExtra("Response");
            String amount = data.getStringExtra("Amount");
            // The dialog shows only when the confirm screen's Response matches code 2. Its title
            // depends on serviceStatus.extra: "1" means bill paid, "2" means amount added, and
            // anything else means recharge done.
            if (StatusCodes.matchesCode(2, response)) {
                String title;
                if (serviceStatus.extra.equals("1")) {
                    title = getResources().getString(R.string.bill_paid_successfully);
                } else if (serviceStatus.extra.equals("2")) {
                    title = getResources().getString(R.string.amount_added_successfully);
                } else {
                    title = getResources().getString(R.string.recharge_successfully);
                }

                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Service.this);
                    alertDialog.setCancelable(false);
                    View viewInflated = LayoutInflater.from(Service.this).inflate(R.layout.dialog_box_2_layout, null);

                    TextView dialogTitle = viewInflated.findViewById(R.id.dialogTitle);
                    ImageView operatorImage = viewInflated.findViewById(R.id.operatorImage);
                    TextView operatorNumberText = viewInflated.findViewById(R.id.operatorNumber);
                    TextView operatorNameText = viewInflated.findViewById(R.id.operatorName);
                    TextView amountText = viewInflated.findViewById(R.id.amount);
                    Button closeDialogButton = viewInflated.findViewById(R.id.closeDialogButton);

                    dialogTitle.setText(title);
                    operatorImage.setImageBitmap(AppUtils.findBitmapByKey(operatorIdText.getText().toString(), operators));
                    // Joins every non-amount field value on separate lines. For example, a number
                    // field "12345" and a select field {"key":"7","value":"North"} give "12345"
                    // and "North" on two lines, because select values are stored as JSON.
                    ArrayList fields = serviceParams.history;
                    String operatorNumber = "";
                    for (int i = 0; i < fields.size(); i++) {
                        FormField field = (FormField) fields.get(i);
                        String backendName = field.backendName;
                        if (!backendName.equals("amount")) {
                            if (!operatorNumber.equals("")) {
                                operatorNumber += "\n";
                            }
                            if (field.fieldType.equals("select")) {
                                JSONObject json = new JSONObject(field.value);
                                operatorNumber += json.getString("value");
                            } else {
                                operatorNumber += field.value;
                            }
                        }
                    }
                    operatorNumberText.setText(operatorNumber);
                    // The local TextView shadows the field, so this.operatorNameText reads the
                    // screen's operator name into the dialog's own view.
                    operatorNameText.setText(this.operatorNameText.getText().toString().trim());
                    amountText.setText(getResources().getString(R.string.rs) + amount);

                    alertDialog.setView(viewInflated);
                    Dialog dialog = alertDialog.create();
                    // getWindow is used after create, and the transparent background lets the
                    // inflated layout's own shape show instead of the default dialog panel.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    // The close button's SwitchClickListener is given the dialog instance it acts
                    // on.
                    closeDialogButton.setOnClickListener(new SwitchClickListener(19, Service.this, dialog));
                    ViewUtils.applyClickEffect(closeDialogButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == 9999 && resultCode == Activity.RESULT_OK && data != null) {
            String unit_id = data.getStringExtra("UnitID");

            try {
                int index = indexOfExtraParameter("2");
                if (index > -1) {
                    View parentView = fieldContainer.getChildAt(index);
                    EditText textValue = parentView.findViewById(R.id.textValue);
                    TextView textKey = parentView.findViewById(R.id.textKey);

                    textKey.setText(unit_id);
                    textValue.setText(unit_id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 6666 && resultCode == Activity.RESULT_OK && data != null) {
            String operator_id = data.getStringExtra("OperatorID");
            String operator_name = data.getStringExtra("OperatorName");
            String number = data.getStringExtra("CustomerNumber");

            operatorIdText.setText(operator_id);
            operatorNameText.setText(operator_name);

            try {
                int index = indexOfBackendName("number");
                if (index > -1) {
                    View parentView = fieldContainer.getChildAt(index);
                    EditText textValue = parentView.findViewById(R.id.textValue);

                    textValue.setText(number);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            saveFormValues();
            resetOperator();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before anything else because the later steps, and every callback, use
        // these fields.
        setContentView(R.layout.activity_service);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0f);

        operatorIdText = findViewById(R.id.operatorID);
        operatorNameText = findViewById(R.id.operatorNameText);
        proceedCard = findViewById(R.id.proceedCard);
        proceedButton = findViewById(R.id.proceedButton);
        statusText = findViewById(R.id.statusText);
        fieldContainer = findViewById(R.id.fieldContainer);
        optionsGrid = findViewById(R.id.optionsGrid);
        planText = findViewById(R.id.planText);
        infoText = findViewById(R.id.infoText);
        historyContainer = findViewById(R.id.historyContainer);
        historyList = findViewById(R.id.historyList);

        AppUtils.appendRequiredMark(infoText);

        // Everything that depends on the operator form starts hidden. buildFields reveals the
        // parts that end up with content.
        optionsGrid.setVisibility(View.GONE);
        proceedCard.setVisibility(View.GONE);
        proceedButton.setVisibility(View.GONE);
        planText.setVisibility(View.GONE);
        historyContainer.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("ServiceStatus")) {
            serviceStatus = (OptionEntry) intent.getSerializableExtra("ServiceStatus");
            getSupportActionBar().setTitle(serviceStatus.key);
        }

        ViewResourceHelper spa;
        HashMap<String, String> params;
        // state must be set before enqueueRequest so the reply is parsed as the operator list.
        state = STATE_OPERATORS;
        params = new HashMap<>();
        // The service code is passed through AppUtils.encryptAes before it is sent as service_id.
        params.put("service_id", AppUtils.encryptAes(serviceStatus.code));
        spa = new ViewResourceHelper(Service.this, Service.this, ApiUrls.OPERATORS_URL, params, Service.this, true);
        spa.enqueueRequest();

        // Taps on the operator name are handled by ServiceClickListener with mode 0.
        operatorNameText.setOnClickListener(new ServiceClickListener(Service.this, 0));
        ViewUtils.applyClickEffect(proceedButton);

        // The second request sends the same code as service_type. Its reply goes to
        // CallbackDispatcher, which is built with this activity and these params, rather than to
        // onChecked directly.
        params = new HashMap<>();
        params.put("service_type", AppUtils.encryptAes(serviceStatus.code));
        CallbackDispatcher callbackDispatcher = new CallbackDispatcher(Service.this, Service.this, Service.this, params);
        spa = new ViewResourceHelper(Service.this, Service.this, ApiUrls.SERVICE_TYPE_URL, params, callbackDispatcher, false);
        spa.enqueueRequest();
    }

    /**
     * Validates with the amount check on, then calls collectFormValues before serviceParams is put
     * in the intent, so the extra carries what is on screen.
     */
    public void onProceedRechargeClick(View view) {
        if (validateInputs(true)) {
            try {
                Intent intent = new Intent(Service.this, ServiceConfirm.class);
                intent.putExtra("service_status", serviceStatus);
                intent.putExtra("operator_id", operatorIdText.getText().toString().trim());
                intent.putExtra("operator_name", operatorNameText.getText().toString().trim());
                intent.putExtra("operator_image", AppUtils.bitmapToPngBytes(AppUtils.findBitmapByKey(operatorIdText.getText().toString(), operators)));
                collectFormValues();
                intent.putExtra("service_parameters", serviceParams);
                // The same plan rule as in the bill branch of onChecked: the plan flag or the
                // R-offer flag must be "1", and planText must not be blank.
                if (serviceParams.id.equals("1") || serviceParams.mobile.equals("1")) {
                    String plan = planText.getText().toString().trim();
                    if (!plan.equals("")) {
                        intent.putExtra("plan", plan);
                    }
                }
                startActivityForResult(intent, 2001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Builds a new fetcher on every resume with this activity as its listener, so the result
        // reaches onBalanceLoaded.
        AccountFetcher accountFetcher = new AccountFetcher(Service.this, Service.this, this);
        accountFetcher.fetch();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button. The super result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Builds one view per FormField in list order, adds option buttons according to the operator
     * flags, and then restores values from savedFields. Every field gets a view, even a hidden
     * one, so the indexes stay aligned.
     */
    public final void buildFields() {
        for (int i = 0; i < serviceParams.history.size(); i++) {
            FormField field = (FormField) serviceParams.history.get(i);

            int viewResId;
            String fieldType = field.fieldType;
            // Picks the layout by field type: "select" and "date" get their own layouts, and any
            // other type gets the plain text layout.
            if (fieldType.equals("select")) {
                viewResId = R.layout.card_edittext_layout;
            } else if (fieldType.equals("date")) {
                viewResId = R.layout.card_date_edittext_layout;
            } else {
                viewResId = R.layout.card_text_edittext_layout;
            }

            LayoutInflater factory = LayoutInflater.from(Service.this);
            @SuppressLint("InflateParams") final View dynamicView = factory.inflate(viewResId, null);

            TextView textLabel = dynamicView.findViewById(R.id.textLabel);
            EditText textValue = dynamicView.findViewById(R.id.textValue);
            ImageView iconImage = dynamicView.findViewById(R.id.icon);

            String paramName = field.paramName;
            textLabel.setText(paramName);
            String backendName = field.backendName;
            // The amount field gets an amount icon, and the number field gets bold 22sp text.
            // Other fields keep the layout defaults.
            if (backendName.equals("amount")) {
                iconImage.setImageResource(R.drawable.ic_amount_entry);
            } else if (backendName.equals("number")) {
                textValue.setTypeface(Typeface.DEFAULT_BOLD);
                textValue.setTextSize(22);
            }

            String required = field.required;
            if (required.equals("1")) {
                AppUtils.appendRequiredMark(textLabel);
            }

            ArrayList<InputFilter> filters = new ArrayList<>();

            // A value of "0", a missing value or a non-numeric value leaves maxLength at 0, which
            // means no limit. For example, "10" adds LengthFilter(10).
            int maxLength = 0;
            try {
                maxLength = Integer.parseInt(field.maxLength);
            } catch (Exception e) {
                // not a number: no length limit
            }

            if (maxLength > 0) {
                InputFilter LengthFilter = new InputFilter.LengthFilter(maxLength);
                filters.add(LengthFilter);
            }

            String capital = field.capital;
            if (capital.equals("1")) {
                InputFilter AllCapsFilter = new InputFilter.AllCaps();
                filters.add(AllCapsFilter);
            }

            // setFilters replaces the view's existing filters, so it is called only when at least
            // one filter was built. Otherwise the layout's own filters stay.
            if (filters.size() > 0) {
                textValue.setFilters(filters.toArray(new InputFilter[0]));
            }

            String is_number = field.isNumber;
            if (is_number.equals("1")) {
                textValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // Select fields open a picker through SwitchClickListener 20, which is given this
            // field. Date fields go through ServiceClickListener 1. Other fields are typed
            // directly.
            if (fieldType.equals("select")) {
                textValue.setHint("Select " + paramName);
                textValue.setOnClickListener(new SwitchClickListener(20, Service.this, field));
                ViewUtils.applyClickEffect(textValue);
            } else if (fieldType.equals("date")) {
                textValue.setHint("Enter " + paramName);
                textValue.setOnClickListener(new ServiceClickListener(Service.this, 1));
            } else {
                textValue.setHint("Enter " + paramName);
            }

            String operator_check = field.operatorCheck;
            if (operator_check.equals("1")) {
                textValue.addTextChangedListener(fieldWatcher);
            }

            // When amount_editable is "0", the amount field is disabled and hidden but still
            // added, so the views after it keep their index.
            if (backendName.equals("amount") && serviceParams.message.equals("0")) {
                textValue.setEnabled(false);
                dynamicView.setVisibility(View.GONE);
            }

            fieldContainer.addView(dynamicView);
        }

        // The count includes a hidden amount view, so a form whose only field is a non-editable
        // amount still shows the card.
        if (fieldContainer.getChildCount() > 0) {
            proceedCard.setVisibility(View.VISIBLE);
        }

        // The plan flag adds "Fetch plans", handled by ServiceClickListener mode 2. Each option
        // button below has its own mode, from 2 to 6.
        if (serviceParams.id.equals("1")) {
            LayoutInflater factory = LayoutInflater.from(Service.this);
            @SuppressLint("InflateParams") final View dynamicButton = factory.inflate(R.layout.card_button_layout, null);

            TextView textView = dynamicButton.findViewById(R.id.textView);
            textView.setText(R.string.fetch_plans);
            textView.setOnClickListener(new ServiceClickListener(Service.this, 2));
            ViewUtils.applyClickEffect(textView);

            // A width of 0 with column weight 1f makes the buttons share the row width equally.
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            param.width = 0;
            optionsGrid.addView(dynamicButton, param);
        }

        // The R-offer flag, stored in serviceParams.mobile, adds the "R Offer" button.
        if (serviceParams.mobile.equals("1")) {
            LayoutInflater factory = LayoutInflater.from(Service.this);
            @SuppressLint("InflateParams") final View dynamicButton = factory.inflate(R.layout.card_button_layout2, null);

            TextView textView = dynamicButton.findViewById(R.id.textView);
            textView.setText("R Offer");
            textView.setOnClickListener(new ServiceClickListener(Service.this, 3));
            ViewUtils.applyClickEffect(textView);

            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            param.width = 0;
            optionsGrid.addView(dynamicButton, param);
        }

        // The bill flag adds one button, labelled "fetch amount" when the service code matches
        // code 4 and "fetch customer name" otherwise.
        if (serviceParams.circle.equals("1")) {
            LayoutInflater factory = LayoutInflater.from(Service.this);
            @SuppressLint("InflateParams") final View dynamicButton = factory.inflate(R.layout.card_button_layout3, null);

            TextView textView = dynamicButton.findViewById(R.id.textView);
            if (StatusCodes.matchesCode(4, serviceStatus.code)) {
                textView.setText(R.string.fetch_amount);
            } else {
                textView.setText(R.string.fetch_customer_name);
            }
            textView.setOnClickListener(new ServiceClickListener(Service.this, 4));
            ViewUtils.applyClickEffect(textView);

            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            param.width = 0;
            optionsGrid.addView(dynamicButton, param);
        }

        // The services text is parsed only when it is non-empty. Invalid JSON skips both extra
        // buttons, and the buttons added above stay.
        if (!serviceParams.status.equals("")) {
            try {
                JSONObject json = new JSONObject(serviceParams.status);
                if (json.has("heavyRefresh") && json.getString("heavyRefresh").equals("1")) {
                    LayoutInflater factory = LayoutInflater.from(Service.this);
                    @SuppressLint("InflateParams") final View dynamicButton = factory.inflate(R.layout.card_button_layout, null);

                    TextView textView = dynamicButton.findViewById(R.id.textView);
                    textView.setText(R.string.heavy_refresh);
                    textView.setOnClickListener(new ServiceClickListener(Service.this, 5));
                    ViewUtils.applyClickEffect(textView);

                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    param.width = 0;
                    optionsGrid.addView(dynamicButton, param);
                }

                if (json.has("mobileToDTHID") && json.getString("mobileToDTHID").equals("1")) {
                    LayoutInflater factory = LayoutInflater.from(Service.this);
                    @SuppressLint("InflateParams") final View dynamicButton = factory.inflate(R.layout.card_button_layout2, null);

                    TextView textView = dynamicButton.findViewById(R.id.textView);
                    textView.setText(R.string.fetch_dth_number);
                    textView.setOnClickListener(new ServiceClickListener(Service.this, 6));
                    ViewUtils.applyClickEffect(textView);

                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    param.width = 0;
                    optionsGrid.addView(dynamicButton, param);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (optionsGrid.getChildCount() > 0) {
            optionsGrid.setVisibility(View.VISIBLE);
        }

        // Each saved field is copied into the first current field with the same backendName. Saved
        // fields without a match are dropped, and one exception stops the restore for all
        // remaining fields.
        try {
            for (int s = 0; s < savedFields.size(); s++) {
                FormField savedField = (FormField) savedFields.get(s);
                for (int i = 0; i < serviceParams.history.size(); i++) {
                    FormField currentField = (FormField) serviceParams.history.get(i);
                    String savedFieldName = savedField.backendName;
                    String currentFieldName = currentField.backendName;
                    if (savedFieldName.equals(currentFieldName)) {
                        View parentView = fieldContainer.getChildAt(i);
                        EditText textValue = parentView.findViewById(R.id.textValue);

                        // The watcher is detached so setText on the restored number does not
                        // invoke it. It is reattached below only if the new form sets
                        // operatorCheck to "1".
                        if (currentFieldName.equals("number")) {
                            textValue.removeTextChangedListener(fieldWatcher);
                        }

                        String value = savedField.value;
                        String fieldType = currentField.fieldType;
                        if (fieldType.equals("select")) {
                            TextView textKey = parentView.findViewById(R.id.textKey);
                            // Select values are stored as JSON with "key" and "value", which are
                            // split back into the hidden key view and the visible text.
                            JSONObject json = new JSONObject(value);
                            textKey.setText(json.getString("key"));
                            textValue.setText(json.getString("value"));
                        } else {
                            textValue.setText(value);
                        }

                        String operator_check = currentField.operatorCheck;
                        if (currentFieldName.equals("number") && operator_check.equals("1")) {
                            textValue.addTextChangedListener(fieldWatcher);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false at the first problem: first the operator, then each required field in form
     * order, each with its own message. Passing false skips only the amount-greater-than-zero
     * check.
     */
    public final Boolean validateInputs(Boolean validateAmount) {
        if (FieldUtils.textEquals(operatorIdText, "") || FieldUtils.textEquals(operatorIdText, "0")) {
            AppUtils.showStatusToast(Service.this, 3, getResources().getString(R.string.please_select_an_operator));
            return false;
        } else {
            for (int i = 0; i < serviceParams.history.size(); i++) {
                FormField field = (FormField) serviceParams.history.get(i);
                String required = field.required;
                if (required.equals("1")) {
                    View parentView = fieldContainer.getChildAt(i);

                    String type = field.fieldType;
                    String paramName = field.paramName;

                    if (type.equals("select")) {
                        TextView textKey = parentView.findViewById(R.id.textKey);
                        // A select counts as empty when its key is "" or "0", which is the value
                        // written when a circle is cleared.
                        if (FieldUtils.textEquals(textKey, "") || FieldUtils.textEquals(textKey, "0")) {
                            AppUtils.showStatusToast(Service.this, 3, "Please select " + paramName + ".");
                            return false;
                        }
                    } else if (type.equals("date")) {
                        EditText textValue = parentView.findViewById(R.id.textValue);
                        if (FieldUtils.textEquals(textValue, "")) {
                            AppUtils.showStatusToast(Service.this, 3, "Please enter " + paramName + ".");
                            return false;
                        }
                    } else {
                        EditText textValue = parentView.findViewById(R.id.textValue);
                        if (field.backendName.equals("amount")) {
                            Double amount;
                            // Text that is not a number counts as 0.00, so "abc", "" and "0" are
                            // all rejected when validateAmount is true, while "10.5" passes.
                            try {
                                amount = Double.parseDouble(textValue.getText().toString().trim());
                            } catch (Exception e) {
                                amount = 0.00;
                            }

                            if (validateAmount && amount.compareTo(0.00) <= 0) {
                                textValue.setError("Please enter " + paramName + ".");
                                textValue.requestFocus();
                                return false;
                            }
                        } else {
                            if (FieldUtils.textEquals(textValue, "")) {
                                textValue.setError("Please enter " + paramName + ".");
                                textValue.requestFocus();
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns the index of the first field with this backendName, or -1. The same index is used
     * for serviceParams.history and fieldContainer.
     */
    public final int indexOfBackendName(String backendName) {
        int index = -1;
        for (int i = 0; i < serviceParams.history.size(); i++) {
            FormField field = (FormField) serviceParams.history.get(i);
            if (field.backendName.equals(backendName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the index of the first field with this extraParameter flag, or -1. Callers use "1"
     * for the circle field and "2" for the unit field.
     */
    public final int indexOfExtraParameter(String extraParameter) {
        int index = -1;
        for (int i = 0; i < serviceParams.history.size(); i++) {
            FormField field = (FormField) serviceParams.history.get(i);
            if (field.extraParameter.equals(extraParameter)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Removes every field view and option button and clears planText, so anything typed and not
     * already captured by saveFormValues is lost. It then sets STATE_SERVICE_DETAILS and requests
     * the form for the current operator id.
     */
    public final void resetOperator() {
        optionsGrid.setVisibility(View.GONE);
        proceedCard.setVisibility(View.GONE);
        proceedButton.setVisibility(View.GONE);
        planText.setVisibility(View.GONE);

        fieldContainer.removeAllViews();
        optionsGrid.removeAllViews();
        planText.setText("");

        state = STATE_SERVICE_DETAILS;
        HashMap<String, String> params = new HashMap<>();
        params.put("operator_id", AppUtils.encryptAes(operatorIdText.getText().toString().trim()));
        ViewResourceHelper spa = new ViewResourceHelper(Service.this, Service.this, ApiUrls.OPERATOR_DETAILS_URL, params, Service.this, true);
        spa.enqueueRequest();
    }

    /**
     * Writes the text shown in each view into the matching FormField in serviceParams.history.
     * Select fields are stored as a {"key","value"} JSON string. An exception stops the loop, and
     * later fields keep their old values.
     */
    public final void collectFormValues() {
        try {
            ArrayList fields = serviceParams.history;
            for (int i = 0; i < fields.size(); i++) {
                FormField field = (FormField) fields.get(i);
                View parentView = fieldContainer.getChildAt(i);
                EditText textValue = parentView.findViewById(R.id.textValue);
                if (field.fieldType.equals("select")) {
                    TextView textKey = parentView.findViewById(R.id.textKey);
                    JSONObject json = new JSONObject();
                    json.put("key", textKey.getText().toString().trim());
                    json.put("value", textValue.getText().toString().trim());
                    field.value = json.toString();
                } else {
                    field.value = textValue.getText().toString().trim();
                }
                fields.set(i, field);
                serviceParams.history = fields;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures values the same way as collectFormValues, then points savedFields at this list. The
     * next details reply builds a new history list, so these FormField objects still hold the old
     * values when buildFields restores them.
     */
    public final void saveFormValues() {
        try {
            ArrayList fields = serviceParams.history;
            for (int i = 0; i < fields.size(); i++) {
                FormField field = (FormField) fields.get(i);
                View parentView = fieldContainer.getChildAt(i);
                EditText textValue = parentView.findViewById(R.id.textValue);
                if (field.fieldType.equals("select")) {
                    TextView textKey = parentView.findViewById(R.id.textKey);
                    JSONObject json = new JSONObject();
                    json.put("key", textKey.getText().toString().trim());
                    json.put("value", textValue.getText().toString().trim());
                    field.value = json.toString();
                } else {
                    field.value = textValue.getText().toString().trim();
                }
                fields.set(i, field);
            }
            savedFields = fields;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
