/*
 * Dialog button handler for MainActivity. Kind 0 dismisses the dialog and reruns the config check
 * and login, and any other kind sends the user to connectivity settings chosen by API level.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.fennotro.recharge.MainActivity;

public final class SettingsDialogListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final MainActivity activity;

    public SettingsDialogListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                dialogInterface.dismiss();
                activity.checkConfigAndLogin();
                break;
            default:
                // On Android 10 and later, the internet connectivity panel starts as a plain
                // activity, and the dialog is left open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent settingsPanelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                    activity.startActivity(settingsPanelIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialogInterface.dismiss();
                    Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    activity.settingsResultLauncher.launch(wifiSettingsIntent);
                } else {
                    // Older versions open general settings through loginResultLauncher.
                    dialogInterface.dismiss();
                    Intent overallSettingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    activity.loginResultLauncher.launch(overallSettingsIntent);
                }
        }
    }
}
