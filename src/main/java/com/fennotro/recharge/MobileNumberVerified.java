/*
 * Receives MobileNumber and ReferCode extras and, when Next is tapped, forwards both to
 * Registration and closes itself.
 */
package com.fennotro.recharge;

import app.model.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class MobileNumberVerified extends AppCompatActivity {
    /*
     * Variables and Constants
     */
    public String mobileNumber = "";
    public String referCode = "";

    /*
    Overrides
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_verified);

        ViewUtils.applyClickEffect((Button) findViewById(R.id.btnNext));

        Intent intent = getIntent();
        // Both extras must be present. Otherwise, both fields stay empty strings and are forwarded
        // as such.
        if(intent.hasExtra("MobileNumber") && intent.hasExtra("ReferCode")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            referCode = intent.getStringExtra("ReferCode");
        }
    }

    // Public Services

    public void onNextClick(View view) {
        // Carries the same two extra names forward so Registration reads them under the keys used
        // here.
        Intent intent = new Intent(this, Registration.class);
        intent.putExtra("MobileNumber", mobileNumber);
        intent.putExtra("ReferCode", referCode);
        startActivity(intent);
        // Closing here keeps this screen off the back stack once Registration opens.
        finish();
    }
}
