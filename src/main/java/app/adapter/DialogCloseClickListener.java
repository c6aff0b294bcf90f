package app.adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;

/**
 * Closes the result dialog of the host activity and decides whether the activity closes with it.
 * Both modes behave the same: the dialog is always dismissed, and the activity finishes when
 * action is "1" or "3", or otherwise when closeOnError is true.
 */
public final class DialogCloseClickListener implements View.OnClickListener {

    public final int mode;
    public final Pay2NewAEPSActivity activity;
    public final AlertDialog dialog;
    public final String action;
    public final Boolean closeOnError;

    public DialogCloseClickListener(Pay2NewAEPSActivity activity, AlertDialog dialog, String action, Boolean closeOnError, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
        this.closeOnError = closeOnError;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                dialog.dismiss();
                // action must not be null here, because equals is called on it.
                if (action.equals("1") || action.equals("3"))
                    activity.finish();
                else {
                    // The check is reached only for other action values, and a null closeOnError
                    // would fail on unboxing. For example, an action of "2" with closeOnError
                    // false leaves the activity open.
                    if (closeOnError)
                        activity.finish();
                }

                break;
            }
            default: {
                dialog.dismiss();
                if (action.equals("1") || action.equals("3"))
                    activity.finish();
                else {
                    if (closeOnError)
                        activity.finish();
                }

                break;
            }
        }
    }
}
