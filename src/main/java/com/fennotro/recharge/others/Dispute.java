/*
 * Drives a two-step dispute filing. onCreate loads the dispute comments into the dropdown, and
 * onSubmitClick validates the form and sends a transaction check. A successful check triggers the
 * complaint registration, whose result appears in a dialog. Every network call reports back
 * through the single onChecked callback, and pendingRequest, set just before each request is
 * enqueued, tells onChecked which of the three kinds of response it is handling. The isDmt flag
 * from the launching intent adds a dispute_type entry to both the check and the registration
 * payloads.
 */
package com.fennotro.recharge.others;

import app.util.FieldUtils;
import app.util.StatusCodes;

import app.data.LabeledItem;

import app.listeners.ItemClickListener;
import app.listeners.SwitchClickListener;
import app.listeners.ViewClickListener;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import base.BaseActivity;
import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.recharge.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dispute extends BaseActivity implements ToggleListener {

    public TextInputEditText txnIdInput;
    public AutoCompleteTextView commentDropdown;
    public Button submitButton;
    public TextView complaintText;

    // Tells which request the next response belongs to
    public Integer pendingRequest = 0;
    /**
     * The three values pendingRequest can take. compareTo compares their values, so the boxed
     * Integers need not be the same objects.
     */
    public final Integer stateStatusCheck = 1, stateSubmit = 2, stateLoadComments = 3;
    /**
     * Read from the isDMT intent extra. When true, both the transaction check and the complaint
     * registration carry dispute_type.
     */
    public Boolean isDmt = false;

    /**
     * Error responses are dropped without any message. Successful ones are routed by
     * pendingRequest, so the field must still hold the state set for the request that produced
     * this response.
     */
    @Override
    public final void onChecked(String responseText, boolean isError) {
        if (!isError) {
            if (pendingRequest.compareTo(stateStatusCheck) == 0) {
                try {
                    // If the response is not valid JSON or lacks status, message or complaint_no,
                    // the exception is only printed, so the user sees neither the dialog nor a
                    // toast.
                    JSONObject root = new JSONObject(responseText);
                    String statusCode = root.getString("status");
                    String statusMessage = root.getString("message");
                    // Only the status string "1" counts as registered. Any other value shows the
                    // server's message in a toast.
                    if (statusCode.equals("1")) {
                        showComplaintDialog(statusMessage, root.getString("complaint_no"));
                    } else {
                        AppUtils.showStatusToast(this, 3, statusMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (pendingRequest.compareTo(stateSubmit) == 0) {
                // The transaction check passed, so the registration request is built here, reading
                // the complaint text at the moment the check returns.
                if (StatusCodes.matchesCode(1, responseText)) {
                    HashMap<String, String> payload = new HashMap<>();
                    payload.put("complaint", AppUtils.encryptAes(complaintText.getText().toString().trim()));
                    FieldUtils.putFieldValue(txnIdInput, payload, "txn_id");
                    if (isDmt){
                        payload.put("dispute_type", AppUtils.encryptAes("2"));
                    }
                    // Set before enqueueing so the registration response is handled by the first
                    // branch above.
                    pendingRequest = stateStatusCheck;
                    new ViewResourceHelper(this, this, ApiUrls.COMPLAINT_REGISTER, payload, this, true).enqueueRequest();
                } else if (StatusCodes.matchesCode(2, responseText)) {
                    txnIdInput.setError(getResources().getString(R.string.invalid_transaction_id));
                    txnIdInput.requestFocus();
                }
            } else if (pendingRequest.compareTo(stateLoadComments) == 0) {
                ArrayList<LabeledItem> options = new ArrayList<>();
                try {
                    // If parsing fails part way, the items read so far are kept and still reach
                    // the adapter. A failure at the start gives an empty dropdown.
                    JSONArray response = new JSONArray(responseText);
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        String code = object.getString("id");
                        String label = object.getString("comment");
                        LabeledItem option = new LabeledItem();
                        option.code = code;
                        option.label = label;
                        options.add(option);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // ArrayAdapter shows each item's toString() in the itemView TextView of the row
                // layout.
                ArrayAdapter<LabeledItem> adapter = new ArrayAdapter<>(Dispute.this, R.layout.autocomplete_list_item, R.id.itemView, options);
                commentDropdown.setAdapter(adapter);
                commentDropdown.setOnClickListener(new ViewClickListener(Dispute.this, 9));
                commentDropdown.setOnItemClickListener(new ItemClickListener(Dispute.this, 6));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute);

        getTitleBar().setTitle(R.string.dispute);
        getTitleBar().setDisplayHomeAsUpEnabled(true);
        getTitleBar().setElevation(0f);
        getTitleBar().show();

        txnIdInput = findViewById(R.id.txnIdInput);
        commentDropdown = findViewById(R.id.commentDropdown);
        submitButton = findViewById(R.id.submitButton);
        complaintText = findViewById(R.id.complaintText);

        Intent intent = getIntent();

        // A transaction ID passed in by the caller is shown and the field is disabled so it cannot
        // be edited.
        if (intent.hasExtra("TransactionID")) {
            txnIdInput.setText(intent.getStringExtra("TransactionID"));
            txnIdInput.setEnabled(false);
        }
        if (intent.hasExtra("isDMT")){
            isDmt = intent.getBooleanExtra("isDMT", false);
        }

        ViewUtils.applyClickEffect(submitButton);

        // Set before the comments request so its JSON array reaches the third branch of onChecked.
        pendingRequest = stateLoadComments;
        new ViewResourceHelper(this, this, ApiUrls.DISPUTE_COMMENTS, new HashMap<>(), this, true).enqueueRequest();
    }

    /**
     * Validates in order and stops at the first problem: an empty transaction ID gets a field
     * error and focus, then an empty complaint text gets a toast. This request only checks the
     * transaction; the complaint itself is sent from onChecked once the check succeeds.
     */
    public void onSubmitClick(View view) {
        Boolean proceed = true;

        if (FieldUtils.textEquals(txnIdInput, "")) {
            proceed = false;
            txnIdInput.setError(getResources().getString(R.string.enter_transaction_id));
            txnIdInput.requestFocus();
        } else if (FieldUtils.textEquals(complaintText, "")) {
            proceed = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_complaint));
        }

        if (proceed) {
            HashMap<String, String> payload = new HashMap<>();
            FieldUtils.putFieldValue(txnIdInput, payload, "txn_id");
            if (isDmt){
                payload.put("dispute_type", AppUtils.encryptAes("2"));
            }
            pendingRequest = stateSubmit;
            new ViewResourceHelper(this, this, ApiUrls.TRANSACTION_CHECK, payload, this, true).enqueueRequest();
        }
    }

    /**
     * The Up arrow acts like Back.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Shows the registration message and complaint number. setCancelable(false) keeps Back and
     * outside touches from closing the dialog, leaving the OK button, wired to SwitchClickListener
     * with the dialog.
     */
    public final void showComplaintDialog(String message, String complaintNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Dispute.this);
        builder.setCancelable(false);
        View dialogView = LayoutInflater.from(Dispute.this).inflate(R.layout.dialog_box_4, null);
        TextView statusMessage = dialogView.findViewById(R.id.statusMessage);
        TextView complaintNo_ = dialogView.findViewById(R.id.complaintNo);
        AppCompatButton okButton = dialogView.findViewById(R.id.okButton);
        statusMessage.setText(message);
        complaintNo_.setText(complaintNo);
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        // A failure to show the dialog is only printed, and the button listener is still attached
        // afterwards.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        okButton.setOnClickListener(new SwitchClickListener(9, this, dialog));
        ViewUtils.applyClickEffect(okButton);
    }
}
