/*
 * Click handler for the DTH customer-number dialog on the MobileToDTHID screen. It dismisses the
 * dialog and reads the trimmed text from input. When that text is neither empty nor the literal
 * "null", it returns the operator id, operator name and entered number as the screen's result and
 * finishes the screen.
 */
package app.recharge.ui2;

import app.model.OperatorInfo;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.recharge.services.MobileToDTHID;
import com.fennotro.recharge.services.Service;

public final class OperatorSelectClickListener implements View.OnClickListener {
    public final int action;
    public final MobileToDTHID activity;
    public final AlertDialog dialog;
    public final TextView input;
    public final OperatorInfo operator;

    public OperatorSelectClickListener(MobileToDTHID activity, AlertDialog dialog, TextView input, OperatorInfo operator, int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
        this.operator = operator;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog dialog = this.dialog;
        // Both branches do the same work, so the action value does not change the outcome.
        switch (action) {
            case 0:
                // The dialog is dismissed first, so an empty or "null" entry closes it without a
                // result and the screen stays open.
                dialog.dismiss();
                String inputVal = input.getText().toString().trim();
                if (!inputVal.equals("")) {
                    boolean isValid = !inputVal.equals("null");
                    if (isValid) {
                        MobileToDTHID activity = this.activity;
                        Intent intent = new Intent(activity, Service.class);
                        OperatorInfo operator = this.operator;
                        intent.putExtra("OperatorID", operator.id);
                        intent.putExtra("OperatorName", operator.name);
                        intent.putExtra("CustomerNumber", inputVal);
                        // setResult with -1, which is Activity.RESULT_OK, followed by finish,
                        // delivers CustomerNumber, OperatorID and OperatorName to the caller. For
                        // input " 12345 ", the extra holds "12345".
                        activity.setResult(-1, intent);
                        activity.finish();
                    }
                }
                break;
            default:
                dialog.dismiss();
                String value = input.getText().toString().trim();
                if (!value.equals("")) {
                    boolean isValid = !value.equals("null");
                    if (isValid) {
                        MobileToDTHID activity = this.activity;
                        Intent intent = new Intent(activity, Service.class);
                        OperatorInfo operator = this.operator;
                        intent.putExtra("OperatorID", operator.id);
                        intent.putExtra("OperatorName", operator.name);
                        intent.putExtra("CustomerNumber", value);
                        activity.setResult(-1, intent);
                        activity.finish();
                    }
                }
        }
    }
}
