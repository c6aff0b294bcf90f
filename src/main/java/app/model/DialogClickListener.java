package app.model;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * OK button of the push popups (kind 1 payment added, 0 message): closes the popup.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Activity activity;
    public final int kind;

    public DialogClickListener(Dialog dialog, Activity activity, int kind) {
        this.dialog = dialog;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
