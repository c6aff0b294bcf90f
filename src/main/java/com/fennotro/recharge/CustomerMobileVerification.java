/*
 * Starts mobile-number sign-up. The activity closes at once if encrypted preferences already hold
 * a saved login or Google sign-up credential pair; otherwise it hands the launch Intent to
 * Firebase Dynamic Links. onSendClick validates a 10-character number and posts it to
 * SEND_MOBILE_OTP with currentStep at STEP_REQUEST_OTP. onChecked follows a code 2 reply with a
 * CHECK_MOBILE_REGISTRATION request under STEP_VERIFY_OTP. It then parses that reply as JSON and,
 * on status "1", opens VerifyMobileOTPNormal with the number, refer code, returned OTP and an
 * isRegistration flag.
 */
package com.fennotro.recharge;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import app.callback.ActivityHolder;

import app.listeners.ResultHandler;

import app.util.FieldUtils;
import app.util.StatusCodes;

import android.content.SharedPreferences;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme;
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import base.BaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class CustomerMobileVerification extends BaseActivity
        implements ToggleListener {

    public EditText mobileField;
    public Button btnSubmit;
    public LinearLayout thisLayoutBtnBackScan;
    public TextView labelInfo;

    /**
     * currentStep tells onChecked which request a reply belongs to. 0 matches neither constant, so
     * replies before the first send are ignored.
     */
    public Integer currentStep = 0;
    public final Integer STEP_REQUEST_OTP = 2;
    public final Integer STEP_VERIFY_OTP = 1;
    /**
     * This class never assigns referCode, so it forwards an empty string unless the public field
     * is set from outside.
     */
    public String referCode = "";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_mobile_verification);

        mobileField = findViewById(R.id.edit_text_mobile_input);
        btnSubmit = findViewById(R.id.button_submit_send);
        thisLayoutBtnBackScan = findViewById(R.id.layoutBtnBackScan);
        labelInfo = findViewById(R.id.label_info);

        /**
         * If a user tries to sign up, first check if that user has already login or
         * signup
         **/
        try {
            // Both preference files share one master key, whose Android Keystore alias is created
            // or fetched here. A failure anywhere in this block is printed, and the screen stays
            // open without dynamic-link handling.
            String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
            SharedPreferences loginPref = EncryptedSharedPreferences.create("login_pref", masterKeyAlias,
                    getApplicationContext(), PrefKeyEncryptionScheme.AES256_SIV, PrefValueEncryptionScheme.AES256_GCM);
            SharedPreferences googleSignUpPref = EncryptedSharedPreferences.create("google_login_pref", masterKeyAlias, this,
                    PrefKeyEncryptionScheme.AES256_SIV, PrefValueEncryptionScheme.AES256_GCM);

            // Only a complete pair closes the activity; a file holding just one of the two keys
            // does not count as a saved login.
            if (loginPref.contains("username") && loginPref.contains("password")) {
                finish();
            } else if (googleSignUpPref.contains("email") && googleSignUpPref.contains("pass")) {
                finish();
            } else {
                /**
                 * No saved login exists, so handle the incoming dynamic link
                 */

                try {
                    // Passing the activity scopes both the ActivityHolder success listener and the
                    // ResultHandler failure listener to it, so they are removed when the activity
                    // stops.
                    FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                            .addOnSuccessListener(CustomerMobileVerification.this, new ActivityHolder(this, 6))
                            .addOnFailureListener(CustomerMobileVerification.this, new ResultHandler(10));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ViewUtils.applyClickEffect(btnSubmit);
    }

    public void onSendClick(View view) {
        Boolean result = true;

        // An empty field is reported first. Otherwise the trimmed text must be exactly 10
        // characters and pass AppUtils.isValidMobile; for example, a 9-digit entry fails the
        // length test before isValidMobile is called.
        if (FieldUtils.textEquals(mobileField, "")) {
            result = false;
            mobileField.setError(getResources().getString(R.string.enter_mobile));
            mobileField.requestFocus();
        } else if (mobileField.getText().toString().trim().length() != 10
                || !AppUtils.isValidMobile(mobileField.getText().toString().trim())) {
            result = false;
            mobileField.setError(getResources().getString(R.string.error_msg_invalid_mobile_number));
            mobileField.requestFocus();
        }

        if (result) {
            HashMap<String, String> params = new HashMap<>();
            FieldUtils.putFieldValue(mobileField, params, "mobile");
            // Set before the request so that onChecked reads the reply as the SEND_MOBILE_OTP
            // response.
            currentStep = STEP_REQUEST_OTP;
            new ViewResourceHelper(CustomerMobileVerification.this, this, ApiUrls.SEND_MOBILE_OTP, params, this, true).enqueueRequest();
        }
    }

    /* ---------- ToggleListener Implementation ---------- */

    @Override
    public final void onChecked(String message, boolean status) {
        if (!status) {
            if (currentStep.compareTo(STEP_REQUEST_OTP) == 0) {
                // Code 2 leads to the registration check, with currentStep moved to
                // STEP_VERIFY_OTP first. Code 1 shows the already-registered toast, and any other
                // reply is dropped silently.
                if (StatusCodes.matchesCode(2, message)) {
                    HashMap<String, String> params = new HashMap<>();
                    FieldUtils.putFieldValue(mobileField, params, "mobile");
                    currentStep = STEP_VERIFY_OTP;
                    new ViewResourceHelper(CustomerMobileVerification.this, this, ApiUrls.CHECK_MOBILE_REGISTRATION, params, this, true).enqueueRequest();
                } else if (StatusCodes.matchesCode(1, message)) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.mobile_already_registered));
                }
            } else if (currentStep.compareTo(STEP_VERIFY_OTP) == 0) {
                try {
                    // This reply must be JSON with a status field. Status "1" must also carry otp,
                    // and any other status must carry message. A parse error or a missing key
                    // throws JSONException, which is printed and leaves the screen unchanged.
                    JSONObject jsonObject = new JSONObject(message);

                    if (jsonObject.getString("status").equals("1")) {
                        String otp = jsonObject.getString("otp");

                        Intent verifyMobileOTP = new Intent(CustomerMobileVerification.this, VerifyMobileOTPNormal.class);
                        verifyMobileOTP.putExtra("MobileNumber", mobileField.getText().toString().trim());
                        verifyMobileOTP.putExtra("ReferCode", referCode);
                        verifyMobileOTP.putExtra("OTP", otp);
                        verifyMobileOTP.putExtra("isRegistration", true);
                        startActivity(verifyMobileOTP);
                        finish();
                    } else {
                        String msg = jsonObject.getString("message");
                        AppUtils.showStatusToast(this, 3, msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
