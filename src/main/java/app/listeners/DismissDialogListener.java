/*
 * Dismisses the dialog whose button was clicked. A variant number is stored when the listener is
 * built. Every branch of the switch, including the default, calls dismiss and nothing else, so the
 * variant and the button clicked give the same result.
 */
package app.listeners;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * The caller picks this value. It selects a branch in onClick but does not change the outcome,
     * because every branch acts the same.
     */
    public final int variant;

    public DismissDialogListener(int variant) {
        this.variant = variant;
    }

    /**
     * The button index i is never read; only the stored variant is switched on.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Values 0 to 20 and any other value, including negatives, all reach a dismiss call, so no
        // variant leaves the dialog open after a click.
        switch (variant) {
            case 0:
                dialogInterface.dismiss();
                break;
            case 1:
                dialogInterface.dismiss();
                break;
            case 2:
                dialogInterface.dismiss();
                break;
            case 3:
                dialogInterface.dismiss();
                break;
            case 4:
                dialogInterface.dismiss();
                break;
            case 5:
                dialogInterface.dismiss();
                break;
            case 6:
                dialogInterface.dismiss();
                break;
            case 7:
                dialogInterface.dismiss();
                break;
            case 8:
                dialogInterface.dismiss();
                break;
            case 9:
                dialogInterface.dismiss();
                break;
            case 10:
                dialogInterface.dismiss();
                break;
            case 11:
                dialogInterface.dismiss();
                break;
            case 12:
                dialogInterface.dismiss();
                break;
            case 13:
                dialogInterface.dismiss();
                break;
            case 14:
                dialogInterface.dismiss();
                break;
            case 15:
                dialogInterface.dismiss();
                break;
            case 16:
                dialogInterface.dismiss();
                break;
            case 17:
                dialogInterface.dismiss();
                break;
            case 18:
                dialogInterface.dismiss();
                break;
            case 19:
                dialogInterface.dismiss();
                break;
            case 20:
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
