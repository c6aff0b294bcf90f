/*
 * Click handler that dismisses a given dialog and then finishes the MobileToDTHID activity that
 * owns it.
 */
package app.recharge.ui2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.recharge.services.MobileToDTHID;

public final class DismissFinishClickListener implements View.OnClickListener {
    public final int action;
    public final MobileToDTHID activity;
    public final AlertDialog dialog;

    public DismissFinishClickListener(MobileToDTHID activity, AlertDialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Both branches do the same work, so any action value dismisses the dialog first and then
        // finishes the activity.
        switch (action) {
            case 0:
                dialog.dismiss();
                activity.finish();
                break;
            default:
                dialog.dismiss();
                activity.finish();
                break;
        }
    }
}
