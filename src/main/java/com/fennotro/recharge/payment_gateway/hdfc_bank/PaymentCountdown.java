/*
 * Shows a five-minute countdown while the user completes a UPI collect request in a payment app.
 * The amount, UPI id, app name and logo come from intent extras and are shown only when all four
 * are present. A package extra alongside them also reveals a button that opens that app or, when
 * it is not installed, its store page. The screen closes itself when the countdown ends.
 */
package com.fennotro.recharge.payment_gateway.hdfc_bank;

import app.model.ApiUrls;

import app.model.AppUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.fennotro.recharge.R;

import androidx.appcompat.app.AppCompatActivity;

public class PaymentCountdown extends AppCompatActivity {

    public CountdownView countdownView;
    public TextView amountText, upiIdText, appNameText;
    public ImageView appLogoImage;
    public Button openAppButton;
    public String packageName;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_countdown);

        getSupportActionBar().setTitle(R.string.payment_countdown);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        countdownView = findViewById(R.id.countdown);
        amountText = findViewById(R.id.amount);
        upiIdText = findViewById(R.id.upi_id);
        appLogoImage = findViewById(R.id.app_logo);
        appNameText = findViewById(R.id.app_name);
        openAppButton = findViewById(R.id.open_app);
        openAppButton.setVisibility(View.GONE);

        // 300000 ms is five minutes, and the end listener registered below finishes the activity.
        countdownView.start(300000L);

        Intent intent = getIntent();
        if (intent.hasExtra("Amount") && intent.hasExtra("app") && intent.hasExtra("img") && intent.hasExtra("UPIID")) {
            amountText.setText(getResources().getString(R.string.rs) + " " + intent.getStringExtra("Amount"));
            upiIdText.setText(intent.getStringExtra("UPIID"));

            String appName = intent.getStringExtra("app");
            appNameText.setText(appName);

            // The logo file named by the img extra is loaded from the qr folder under the image
            // base URL.
            AppUtils.loadImageInto(this, appLogoImage, ApiUrls.imageBaseUrl + "qr/" + intent.getStringExtra("img"));

            // packageName is set only here, in the same step that makes the button visible.
            if (intent.hasExtra("package")) {
                packageName = intent.getStringExtra("package");
                openAppButton.setText(getResources().getString(R.string.open_app, appName));
                openAppButton.setVisibility(View.VISIBLE);
            }
        }

        countdownView.setOnCountdownEndListener(cv -> finish());
    }

    public void onOpenAppClick(View view) {
        if (AppUtils.isPackageInstalled(this, packageName)) {
            try {
                Intent intent;
                intent = getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
