/*
 * Handles clicks on a dialog button shown over Pay2NewAEPSActivity, where kind picks the action.
 * Kind 0 dismisses the dialog and closes the activity. Any other kind dismisses the dialog and
 * keeps the activity open: it switches the activity to service type 3, sets the cash withdrawal
 * title and shows the options layout.
 */
package app.adapter;

import com.fennotro.recharge.R;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;

public final class DialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final Pay2NewAEPSActivity activity;
    public final AlertDialog dialog;

    public DialogButtonListener(Pay2NewAEPSActivity activity, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        AlertDialog dialog = this.dialog;
        Pay2NewAEPSActivity activity = this.activity;
        switch (kind) {
            case 0:
                dialog.dismiss();
                activity.finish();
                return;
            default:
                dialog.dismiss();
                activity.serviceType = 3;
                activity.getSupportActionBar().setTitle(R.string.cash_withdrawal);
                activity.optionsLayout.setVisibility(View.VISIBLE);
                return;
        }
    }
}
