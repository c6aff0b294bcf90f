/*
 * Handles the buttons of the login screen's dialogs. Mode 0 dismisses the dialog, sends the user
 * to the device home screen and ends the process. Any other mode dismisses the dialog and asks the
 * login activity to request location permission.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennotro.recharge.LoginActivity;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;
    public final int what;

    public LoginDialogClickListener(LoginActivity loginActivity, int i) {
        this.what = i;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.what) {
            case 0:
                LoginActivity loginActivity = this.activity;
                int initialState = LoginActivity.INITIAL_STATE;
                dialogInterface.dismiss();
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                // 67108864 is FLAG_ACTIVITY_CLEAR_TOP.
                intent.addFlags(67108864);
                loginActivity.startActivity(intent);
                loginActivity.finish();
                // After finish is requested, System.exit ends the whole process, so no activity of
                // the app stays alive in the background.
                System.exit(0);
                return;
            default:
                LoginActivity loginActivity2 = this.activity;
                int initialState2 = LoginActivity.INITIAL_STATE;
                dialogInterface.dismiss();
                // The dialog is dismissed before the permission request, so the system permission
                // prompt does not appear on top of it.
                loginActivity2.requestLocationPermission();
                return;
        }
    }
}
