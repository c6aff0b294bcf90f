/*
 * Dialog button handler for the AEPS two-factor login screen. Kind 0 asks the screen to request
 * location permission. Every other kind closes the screen with RESULT_OK (-1) and an intent naming
 * Pay2NewAEPSActivity, so a screen that started it for a result receives that outcome.
 */
package app.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennotro.recharge.banking.aeps.pay2new.AEPSLogin2FA;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;

public final class TwoFactorDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AEPSLogin2FA activity;

    public TwoFactorDialogListener(AEPSLogin2FA activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        AEPSLogin2FA activity = this.activity;
        switch (kind) {
            case 0:
                int state = AEPSLogin2FA.INITIAL_STATE;
                activity.requestLocationPermission();
                return;
            default:
                activity.setResult(-1, new Intent(activity, Pay2NewAEPSActivity.class));
                activity.finish();
                return;
        }
    }
}
