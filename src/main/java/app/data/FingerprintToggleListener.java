/*
 * Saves the new state of a fingerprint-login switch under "login_using_fingerprint" in the given
 * preferences, then shows a toast saying whether it was turned on or off.
 */
package app.data;

import android.widget.CompoundButton;

import com.fennotro.recharge.R;
import com.fennotro.recharge.others.AppSettings;

import android.content.SharedPreferences;
import app.model.AppUtils;

public final class FingerprintToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final AppSettings settings;
    public final SharedPreferences preferences;

    public FingerprintToggleListener(AppSettings appSettings, SharedPreferences encryptedPreferences) {
        this.settings = appSettings;
        this.preferences = encryptedPreferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean("login_using_fingerprint", z);
        // commit writes synchronously, so the flag is stored before the toast appears.
        edit.commit();
        // The toast text comes from string resources and is chosen by the new checked state.
        if (z) {
            AppSettings appSettings = this.settings;
            AppUtils.showStatusToast(appSettings, 1, appSettings.getResources().getString(R.string.fingerprint_enabled));
            return;
        }
        AppSettings appSettings2 = this.settings;
        AppUtils.showStatusToast(appSettings2, 1, appSettings2.getResources().getString(R.string.fingerprint_disabled));
    }
}
