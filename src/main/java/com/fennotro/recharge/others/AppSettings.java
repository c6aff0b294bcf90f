package com.fennotro.recharge.others;

import E0.b_2;
import E0.c_2;
import E0.d_2;
import E0.e_2;

import android.os.Bundle;
import android.widget.Switch;

import com.fennotro.recharge.R;

import app.data.FingerprintToggleListener;

import h.i;

public class AppSettings extends i {
    public Switch fingerprintSwitch;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);

        q().u(R.string.settings);
        q().s();
        q().n(true);
        q().p(0.0f);

        fingerprintSwitch = findViewById(R.id.fingerprintSwitch);

        // The fingerprint setting lives in the encrypted preferences "fingerprint_pref". If
        // opening them throws, the switch keeps its layout state and no listener is attached, so
        // changes to it are not stored.
        try {
            d_2 encryptedPreferences = d_2.a("fingerprint_pref", e_2.a(e_2.a),
                    this, b_2.AES256_SIV, c_2.AES256_GCM);

            if (encryptedPreferences.contains("login_using_fingerprint")) {
                boolean IS_FINGERPRINT_ENABLED = encryptedPreferences.getBoolean("login_using_fingerprint", false);
                fingerprintSwitch.setChecked(IS_FINGERPRINT_ENABLED);
            } else {
                // When nothing has been stored yet, the switch shows as enabled.
                fingerprintSwitch.setChecked(true);
            }

            fingerprintSwitch.setOnCheckedChangeListener(new FingerprintToggleListener(this, encryptedPreferences));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final boolean s() {
        onBackPressed();
        return super.s();
    }
}
