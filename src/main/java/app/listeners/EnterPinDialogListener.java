/*
 * Handles button clicks on dialogs shown by the EnterPIN screen. Variant 0 dismisses the dialog
 * and passes the screen to AppUtils.clearAllSessionData; any other value leaves the app entirely.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennotro.recharge.EnterPIN;

import app.model.AppUtils;

public final class EnterPinDialogListener implements DialogInterface.OnClickListener {

    public final int variant;
    public final EnterPIN pin;

    public EnterPinDialogListener(EnterPIN pin, int variant) {
        this.variant = variant;
        this.pin = pin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (variant) {
            case 0:
                dialogInterface.dismiss();
                AppUtils.clearAllSessionData(pin);
                break;
            default:
                dialogInterface.dismiss();
                // The order matters: the launcher is started first, then the screen is finished,
                // and last the process ends with System.exit, so nothing after the exit call runs.
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pin.startActivity(homeIntent);
                pin.finish();
                System.exit(0);
                break;
        }
    }
}
