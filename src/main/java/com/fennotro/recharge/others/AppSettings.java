/*
 * Shows a fingerprint-login switch whose starting state is read from the encrypted shared
 * preferences file fingerprint_pref, which is also passed to the switch's listener.
 */
package com.fennotro.recharge.others;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Switch;

import com.fennotro.recharge.R;

import app.data.FingerprintToggleListener;

import androidx.appcompat.app.AppCompatActivity;

public class AppSettings extends AppCompatActivity {
    public Switch fingerprintSwitch;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);

        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);

        fingerprintSwitch = findViewById(R.id.fingerprintSwitch);

        // The file is encrypted with a master key from MasterKeys. If creating the key or the file
        // throws, the stack trace is printed and the switch keeps its layout state with no
        // listener attached.
        try {
            SharedPreferences encryptedPreferences = EncryptedSharedPreferences.create("fingerprint_pref", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    this, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

            // When the key has never been written, the switch starts on; getBoolean's false
            // default is only read when the key exists.
            if (encryptedPreferences.contains("login_using_fingerprint")) {
                boolean IS_FINGERPRINT_ENABLED = encryptedPreferences.getBoolean("login_using_fingerprint", false);
                fingerprintSwitch.setChecked(IS_FINGERPRINT_ENABLED);
            } else {
                fingerprintSwitch.setChecked(true);
            }

            // The listener is attached after the initial setChecked, so loading the stored value
            // does not fire it.
            fingerprintSwitch.setOnCheckedChangeListener(new FingerprintToggleListener(this, encryptedPreferences));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
