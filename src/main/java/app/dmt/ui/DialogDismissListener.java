/*
 * Click listener that dismisses the AlertDialog it was built with; the type value is stored and
 * switched on, but each branch, including the default, makes the same dismiss call.
 */
package app.dmt.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissListener implements View.OnClickListener {
    public final int type;
    public final AlertDialog dialog;

    public DialogDismissListener(AlertDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.dialog.dismiss();
                break;
            case 1:
                this.dialog.dismiss();
                break;
            case 2:
                this.dialog.dismiss();
                break;
            default:
                this.dialog.dismiss();
        }
    }
}
