/*
 * Runs a two-request flow: on creation it posts the service id to the operators endpoint and fills
 * a grid from the reply, and when onProceedClick finds an operator and a number it posts them to
 * the recharge endpoint and shows the reply in a dialog. The activity is passed as the reply
 * listener for both requests, and both replies are handled in onChecked. currentStep is the shared
 * state that tells onChecked which reply it holds, so it must be set before each request is
 * queued. The grid adapter's selectedPosition carries the chosen operator into both the recharge
 * request and the result dialog.
 */
package com.fennotro.recharge.services;

import app.util.FieldUtils;

import app.adapter.RechargeClickListener;

import app.network.ViewResourceHelper;

import app.model.OperatorInfo;
import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ViewUtils;

import app.recharge.ui2.OperatorAdapter;

import com.fennotro.recharge.R;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeavyRefresh extends AppCompatActivity implements ToggleListener {

    /**
     * Tracks which request is in flight. It is 0 before onCreate queues the first request and
     * afterwards holds operatorsStep or rechargeStep. onChecked ignores replies while it matches
     * neither.
     */
    public Integer currentStep = 0;
    public final Integer operatorsStep = 1, rechargeStep = 2;

    /**
     * Stays empty unless the launching intent carries a "service_id" extra. It is sent encrypted
     * with the operators request.
     */
    public String serviceId = "";

    public GridView operatorGrid;
    public EditText numberInput;
    public Button proceedButton;

    /**
     * List-form replies are ignored. In the operators step a bare "1" only shows a no-access
     * message, and anything else is parsed as a JSON array of operators. In the recharge step the
     * reply is parsed as a JSON object that drives a result dialog.
     */
    @Override
    public final void onChecked(String value, boolean isList) {
        if (!isList) {
            if (currentStep.compareTo(operatorsStep) == 0) {
                if (value.equals("1"))
                    AppUtils.showMessage(this, 4, getResources().getString(R.string.you_dont_have_access));
                else {
                    ArrayList<OperatorInfo> operators = new ArrayList<>();
                    // A parse failure is only logged. The grid still receives whatever operators
                    // were read before the bad entry, or an empty list if none were.
                    try {
                        JSONArray array = new JSONArray(value);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String operatorId = object.getString("operator_id");
                            String operatorName = object.getString("operator_name");
                            String icon = object.getString("icon");
                            OperatorInfo operatorInfo = new OperatorInfo(operatorId, operatorName, icon, null);
                            operators.add(operatorInfo);
                        }
                    } catch (JSONException e){
                        e.printStackTrace();
                    }

                    OperatorAdapter adapter = new OperatorAdapter(this, R.layout.operator, operators);
                    // -1 marks "nothing selected", which onProceedClick treats as "pick an
                    // operator first". The adapter fields are assigned again here as well as
                    // through the constructor.
                    adapter.selectedPosition = -1;
                    adapter.context = this;
                    adapter.layoutResId = R.layout.operator;
                    adapter.items = operators;
                    operatorGrid.setAdapter(adapter);
                }
            } else if (currentStep.compareTo(rechargeStep) == 0) {
                // Any missing key or unexpected shape throws inside this block and is only logged,
                // so no dialog appears in that case.
                try {
                    JSONObject object = new JSONObject(value);
                    String status = object.getString("status");
                    String message, customerName;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    View dialogView = LayoutInflater.from(this).inflate(R.layout.what_we_got, null);
                    TextView resultMessage = dialogView.findViewById(R.id.what_we_got_message);
                    ImageView operatorIcon = dialogView.findViewById(R.id.ivOperator);
                    TextView operatorName = dialogView.findViewById(R.id.tvOperator);
                    TextView consumerNumber = dialogView.findViewById(R.id.what_we_number);
                    TextView customer = dialogView.findViewById(R.id.what_we_got_customer_name);
                    ImageView resultImage = dialogView.findViewById(R.id.what_we_got_status_image);
                    Button okButton = dialogView.findViewById(R.id.btnOK);

                    // Status "1" accepts three reply shapes, tried in order: a nested "data"
                    // object with Message and CustomerName; a top-level "message" with an empty
                    // customer name; or top-level "desc" and "customerName". Any other status
                    // reads "message" and shows the error image, leaving the customer field as
                    // inflated.
                    if (status.equals("1")) {
                        if (object.has("data")) {
                            JSONObject data = object.getJSONObject("data");
                            message = data.getString("Message");
                            customerName = data.getString("CustomerName");
                        } else if (object.has("message")) {
                            message = object.getString("message");
                            customerName = "";
                        } else {
                            message = object.getString("desc");
                            customerName = object.getString("customerName");
                        }
                        resultMessage.setText(message);
                        customer.setText(customerName);
                        resultImage.setImageResource(R.drawable.verified);
                    } else {
                        message = object.getString("message");
                        resultMessage.setText(message);
                        resultImage.setImageResource(R.drawable.error);
                    }

                    // The number is read back from the input field at reply time, not captured
                    // when the request was sent.
                    consumerNumber.setText(numberInput.getText().toString().trim());
                    // Get the selected operator
                    OperatorAdapter operatorAdapter = ((OperatorAdapter) operatorGrid.getAdapter());
                    // Relies on the selection that onProceedClick already checked. The operator's
                    // icon path from the operators reply is appended to the base URL.
                    OperatorInfo operatorInfo = operatorAdapter.getItem(((OperatorAdapter) operatorGrid.getAdapter()).selectedPosition);
                    operatorName.setText(operatorInfo.name);
                    AppUtils.loadImageInto(this, operatorIcon, ApiUrls.baseUrl + operatorInfo.imagePath);

                    dialog.setView(dialogView);
                    // The dialog is not cancelable, so the only way out is the OK button. Its
                    // listener receives the dialog and the reply status.
                    dialog.setCancelable(false);
                    Dialog d = dialog.create();
                    d.show();
                    okButton.setOnClickListener(new RechargeClickListener(this, d, status, 3));
                    ViewUtils.applyClickEffect(okButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks run in order. If there is no adapter yet (no operators reply) or nothing is selected,
     * selected stays -1 and the operator message is shown. Only after that is the number checked
     * for being empty. The request is sent only when both checks pass.
     */
    public void onProceedClick(View v) {
        Boolean isValid;

        // Position of the selected operator, -1 when none
        int selected = -1;
        OperatorAdapter adapter = ((OperatorAdapter) operatorGrid.getAdapter());
        if (adapter != null)
            selected = adapter.selectedPosition;
        if (selected < 0) {
            isValid = false;
            AppUtils.showMessage(this, 3, getResources().getString(R.string.please_select_an_operator));
        } else if (FieldUtils.textEquals(numberInput, "")) {
            isValid = false;
            numberInput.setError(getResources().getString(R.string.please_enter_number));
            numberInput.requestFocus();
        } else
            isValid = true;

        if (isValid) {
            OperatorAdapter operatorAdapter = ((OperatorAdapter) operatorGrid.getAdapter());
            OperatorInfo operatorInfo = operatorAdapter.getItem(((OperatorAdapter) operatorGrid.getAdapter()).selectedPosition);

            String request;

            HashMap<String, String> optionsMap = new HashMap<>();
            optionsMap.put("operator_id", AppUtils.encryptAes(operatorInfo.id));
            // The operator id is encrypted before it is put in the map. The number field's value
            // goes in under the key "number".
            FieldUtils.putFieldValue(numberInput, optionsMap, "number");

            // Switched before queuing so that onChecked routes the reply to the dialog branch.
            currentStep = rechargeStep;
            request = ApiUrls.rechargeUrl;
            ViewResourceHelper JRAH = new ViewResourceHelper(this, this, request, optionsMap, this, true);
            JRAH.enqueueRequest();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heavy_refresh);
        // requireNonNull turns a missing action bar into an immediate exception instead of a later
        // null dereference.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.heavy_refresh_recharge);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setElevation(0);

        operatorGrid = findViewById(R.id.hr_operator_grid);
        numberInput = findViewById(R.id.hr_recharge_number);
        proceedButton = findViewById(R.id.btnProceed);

        Intent oIntent = getIntent();
        if (oIntent.hasExtra("service_id"))
            serviceId = oIntent.getStringExtra("service_id");

        // Fetch operators
        currentStep = operatorsStep;
        // currentStep is already operatorsStep, so onChecked will parse the reply as the operator
        // list. The service id sent is empty when the intent had no extra.
        HashMap<String, String> optionsMap = new HashMap<>();
        optionsMap.put("service_id", AppUtils.encryptAes(serviceId));

        new ViewResourceHelper(this, this, ApiUrls.operatorsUrl, optionsMap, this, true).enqueueRequest();

        ViewUtils.applyClickEffect(proceedButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
