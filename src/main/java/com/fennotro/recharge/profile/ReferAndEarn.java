/*
 * Shows the user's referral offer and builds a share link for it. onCreate sets up the action bar
 * and views, then requests the refer details with no parameters, handing this activity to the
 * helper as its ToggleListener. onChecked parses the JSON reply, fills the code, cashback and
 * minimum-amount texts, and stores the message and image in fields. It shows the refer layout only
 * while the refer count is below the maximum. onReferNowClick shows a loading dialog and asks
 * Firebase Dynamic Links for a short link built from the displayed code. An ApiContext listener
 * receives both the result and the dialog.
 */
package com.fennotro.recharge.profile;

import app.listeners.AppConfig;

import app.network.ViewResourceHelper;

import app.model.ApiUrls;
import app.model.ToggleListener;
import app.model.AppUtils;

import callbacks.ApiContext;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import base.BaseActivity;

import com.fennotro.recharge.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;

import org.json.JSONObject;

public class ReferAndEarn extends BaseActivity implements ToggleListener {

    /**
     * Passed as the action bar elevation, so the bar has no shadow.
     */
    public static final int DEFAULT_VALUE = 0;
    public TextView cashbackText, headerText, minimumAmountText, cashbackValueText, referCodeText, maxReferText;
    public LinearLayout referLayout;
    /**
     * Both start empty and keep that value until a successful reply sets them.
     */
    public String referMessage = "", referImage = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);

        getSupportActionBar().setTitle(R.string.refer_and_earn);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(DEFAULT_VALUE);

        cashbackText = findViewById(R.id.textView1);
        headerText = findViewById(R.id.textView2);
        minimumAmountText = findViewById(R.id.textView3);
        cashbackValueText = findViewById(R.id.textView4);
        referCodeText = findViewById(R.id.referCodeText);
        maxReferText = findViewById(R.id.maxReferText);
        referLayout = findViewById(R.id.referLayout);

        headerText.setText(getResources().getString(R.string.refer_header, getResources().getString(R.string.app_name)));

        HashMap<String, String> params = new HashMap<>();
        ViewResourceHelper referDetailsHelper = new ViewResourceHelper(this, this, ApiUrls.REFER_DETAILS, params, this, true);
        referDetailsHelper.enqueueRequest();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onChecked(String response, boolean error) {
        if (!error) {
            try {
                // A missing key or malformed JSON throws and lands in the outer catch. That catch
                // shows the unavailable toast but, unlike the empty-code branch, does not close
                // the screen.
                JSONObject jsonObject = new JSONObject(response);

                String referCode = jsonObject.getString("refer_code");

                // finish does not return from this method, so after an empty code the remaining
                // fields are still parsed and shown before the screen closes.
                if(referCode.equals("")) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.refer_and_earn_unavailable));
                    finish();
                } else {
                    referCodeText.setText(referCode);
                }

                JSONObject conditions = jsonObject.getJSONObject("conditions");
                String maxRefer = conditions.getString("max_refer");
                String minimumAmount = conditions.getString("minimum_amount");
                String referMessage = conditions.getString("refer_message");
                String referImage = conditions.getString("refer_image");
                String cashbackAmount = conditions.getString("cashback_amount");
                // When is_flat_percent is absent, the default "2" selects the cashback_amount text
                // below.
                String isFlatPercent = Integer.valueOf(2).toString();
                if (conditions.has("is_flat_percent")) {
                    isFlatPercent = conditions.getString("is_flat_percent");
                }

                // The local variables shadow the fields, which is why this is written out on the
                // assignments.
                this.referMessage = referMessage;
                this.referImage = referImage;

                // Unparsable amounts count as zero; trailing zeros are dropped for display
                BigDecimal cashbackDecimal;
                try {
                    cashbackDecimal = new BigDecimal(cashbackAmount);
                } catch (Exception ex) {
                    cashbackDecimal = BigDecimal.ZERO;
                }
                // A zero value is replaced with an unscaled zero so it prints as 0 at any scale.
                // For other values, toPlainString keeps the stripped result from turning into
                // exponent form: "100.00" strips to 1E+2 but prints as 100, and "1.50" prints as
                // 1.5.
                cashbackAmount = (cashbackDecimal.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : cashbackDecimal.stripTrailingZeros()).toPlainString();

                BigDecimal minimumDecimal;
                try {
                    minimumDecimal = new BigDecimal(minimumAmount);
                } catch (Exception ex) {
                    minimumDecimal = BigDecimal.ZERO;
                }
                minimumAmount = (minimumDecimal.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : minimumDecimal.stripTrailingZeros()).toPlainString();

                // Only the headline gets the rupee prefix; the cashback value text below receives
                // the bare number.
                String cashbackWithRupee = getResources().getString(R.string.rupee) + cashbackAmount;

                cashbackText.setText(getResources().getString(R.string.get_cashback, cashbackWithRupee));
                minimumAmountText.setText(getResources().getString(R.string.minimum_transaction_amount, minimumAmount));
                // Any value other than "2", such as "1" or "0", selects the percent wording.
                if(isFlatPercent.equals(Integer.valueOf(2).toString()))
                    cashbackValueText.setText(getResources().getString(R.string.cashback_amount, cashbackAmount));
                else
                    cashbackValueText.setText(getResources().getString(R.string.cashback_percent, cashbackAmount));

                String referCount = jsonObject.getString("refer_count");
                // A count that cannot be parsed stays 0. With both values at 0 the layout is
                // hidden, since 0 < 0 is false; a count of 3 against a maximum of 5 shows it, and
                // 5 against 5 hides it.
                int maxReferC = 0;
                try {
                    maxReferC = Integer.parseInt(maxRefer);
                } catch (Exception ex) {
                }

                int referCountC = 0;
                try {
                    referCountC = Integer.parseInt(referCount);
                } catch (Exception ex) {
                }

                if (referCountC < maxReferC)
                    referLayout.setVisibility(View.VISIBLE);
                else
                    referLayout.setVisibility(View.GONE);

                // The raw maxRefer string is shown, not the parsed number, so a non-numeric value
                // appears exactly as received.
                maxReferText.setText(getResources().getString(R.string.maximum_refer) + " " + maxRefer + " "
                        + getResources().getString(R.string.refer_times));
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.refer_and_earn_unavailable));
            }
        }
    }

    public void onReferNowClick(View view) {
        Dialog progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.loading_dialog_box);
        // The dialog is not cancelable, so the back key cannot hide it while the link is being
        // built.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();

        String packageName = "com.example.mobileapp";
        String domain = getResources().getString(R.string.refer_link);

        String referLink = "https://" + domain + "/refer?referrer=" + referCodeText.getText().toString().trim();

        // The listener is not scoped to this activity, so it still runs and closes the dialog
        // if the activity stops before the link is built.
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(referLink))
                .setDomainUriPrefix(AppConfig.DOMAIN_URI_PREFIX)
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(packageName)
                                .setMinimumVersion(6)
                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(new ApiContext(this, progressDialog, 9));
    }
}
