/*
 * Handles the two actions of MemberReport's member filter dialog. One empties the filter and the
 * other stores the entered values, and both end by dismissing the dialog and calling
 * requestMembers. The constructor that is used fixes which action runs.
 */
package app.listener;

import com.fennotro.recharge.R;

import androidx.appcompat.app.AlertDialog;
import app.util.FieldUtils;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.recharge.reports.MemberReport;

public final class MemberFilterClickListener implements View.OnClickListener {
    public final int mode;
    public final AutoCompleteTextView nameInput;
    public final TextInputEditText codeInput;
    public final TextInputEditText dateInput;
    public final TextView labelView;
    public final AlertDialog dialog;
    public final MemberReport report;

    /**
     * Mode 0, the clearing form. It differs from the other constructor only in the order of the
     * name and code inputs.
     */
    public MemberFilterClickListener(MemberReport report, AutoCompleteTextView nameInput, TextInputEditText codeInput, TextInputEditText dateInput, TextView labelView, AlertDialog dialog) {
        this.mode = 0;
        this.report = report;
        this.nameInput = nameInput;
        this.codeInput = codeInput;
        this.dateInput = dateInput;
        this.labelView = labelView;
        this.dialog = dialog;
    }

    public MemberFilterClickListener(MemberReport report, TextInputEditText codeInput, AutoCompleteTextView nameInput, TextInputEditText dateInput, TextView labelView, AlertDialog dialog) {
        this.mode = 1;
        this.report = report;
        this.codeInput = codeInput;
        this.nameInput = nameInput;
        this.dateInput = dateInput;
        this.labelView = labelView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int i = this.mode;
        if (i != 0) {
            // Accepts an empty code, or one of exactly 6 characters. The length is taken before
            // trimming, so "123456 " with a trailing space is rejected.
            if (FieldUtils.textEquals(this.codeInput, "") || this.codeInput.getText().toString().length() == 6) {
                // The report fields are assigned before the dialog is dismissed and requestMembers
                // is called; dateInput goes into districts and labelView into stateId.
                this.report.stateName = this.nameInput.getText().toString().trim();
                this.report.districts = this.dateInput.getText().toString().trim();
                this.report.pincodes = this.codeInput.getText().toString().trim();
                this.report.stateId = this.labelView.getText().toString().trim();
                this.dialog.dismiss();
                this.report.requestMembers();
            } else {
                // For a bad code nothing is stored and the dialog stays open, with the error shown
                // on the code input.
                this.codeInput.setError(this.report.getResources().getString(R.string.enter_valid_pincode));
                this.codeInput.requestFocus();
            }
        } else {
            // Empties the four inputs and the four report fields, so both hold empty values before
            // requestMembers.
            this.nameInput.setText("");
            this.codeInput.setText("");
            this.dateInput.setText("");
            this.labelView.setText("");
            this.report.stateName = "";
            this.report.districts = "";
            this.report.pincodes = "";
            this.report.stateId = "";
            this.dialog.dismiss();
            this.report.requestMembers();
        }
    }
}
