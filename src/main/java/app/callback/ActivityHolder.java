/*
 * Routes callbacks from Firebase, Play services tasks, Volley, an OTP view and an activity-result
 * launcher back to the screen held in target. Only onComplete, onOtpCompleted and onErrorResponse
 * branch on kind; every other callback casts target the same way each time. The location-settings
 * handling is a public static method, so it also works without an instance.
 */
package app.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennotro.recharge.MainActivity;
import com.fennotro.recharge.MobileNumberVerified;
import com.fennotro.recharge.R;
import com.fennotro.recharge.VerifyLoginEmailOTP;
import com.fennotro.recharge.VerifyMobileOTPNormal;
import com.fennotro.recharge.banking.onboarding.pay2new.EKYC;
import com.fennotro.recharge.CustomerMobileVerification;
import com.fennotro.recharge.CustomerVerifyMobileOTP;
import com.fennotro.recharge.others.VerifyMobileOTP;
import com.fennotro.recharge.wallet.AddMoneyMenu;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.mukesh.OnOtpCompletionListener;

import java.util.HashMap;

import org.json.JSONObject;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.network.ViewResourceHelper;
import callbacks.ApiContext;

/**
 * One object serves many callback interfaces; kind picks the branch and what target is cast to.
 * 6 dynamic link (CustomerMobileVerification), 7 and 24 phone sign-in (CustomerVerifyMobileOTP,
 * VerifyMobileOTP), 9, 13 and 15 location-settings failure, 10 back from the settings screen
 * (MainActivity), 11 and 12 OTP complete (VerifyLoginEmailOTP, VerifyMobileOTPNormal), 16 public
 * IP for the e-KYC OTP check (EKYC), 20 add-money options (AddMoneyMenu), 21 request error
 * (ViewResourceHelper), 23 multipart request error (ApiContext of EditMember). The one-argument
 * constructor only holds its target (the Profile of a multipart request).
 */
public final class ActivityHolder implements OnSuccessListener, OnCompleteListener, OnFailureListener, OnOtpCompletionListener,
        ActivityResultCallback, ToggleListener, Response.Listener, Response.ErrorListener {
    /**
     * Set once at construction. A kind paired with the wrong target type fails with
     * ClassCastException when the callback fires.
     */
    public final int kind;
    /**
     * It is not final, so it can be set after the kind-only constructor.
     */
    public Object target;
    public Object cache;

    public ActivityHolder(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * target stays null, so any callback that uses it needs it assigned first.
     */
    public ActivityHolder(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 0 takes the default branches: onComplete treats target as VerifyMobileOTP,
     * onOtpCompleted as VerifyMobileOTPNormal, and onErrorResponse as ApiContext.
     */
    public ActivityHolder(Object target) {
        this(target, 0);
    }

    /**
     * Status 6 opens the resolution (the answer reaches the activity with request code 100); 8502
     * means location cannot be started; other codes are ignored.
     */
    public static void onLocationSettingsFailure(Activity activity, Exception exception) {
        // The exception must be an ApiException, or this cast throws.
        int statusCode = ((ApiException) exception).getStatusCode();
        // Status 6 also needs a ResolvableApiException for the cast below.
        if (statusCode == 6) {
            try {
                ((ResolvableApiException) exception).startResolutionForResult(activity, 100);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, the settings stay as they are and toast
                // kind 1 says so.
                AppUtils.showStatusToast(activity, 1, activity.getResources().getString(R.string.location_settings_not_changed));
            }
        } else if (statusCode == 8502) {
            // Any other status code shows nothing.
            AppUtils.showStatusToast(activity, 3, activity.getResources().getString(R.string.unable_to_start_location));
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Kind 6: a referral link carries the referrer's code, which the registration passes on.
        PendingDynamicLinkData data = (PendingDynamicLinkData) result;
        // Both checks are needed: there may be no pending link at all, or a link with no Uri.
        if (data != null && data.getLink() != null) {
            String referrer = data.getLink().getQueryParameter("referrer");
            // Without a referrer parameter, referCode keeps its earlier value.
            if (referrer != null) {
                ((CustomerMobileVerification) target).referCode = referrer;
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        // Only kind 7 is handled apart; kind 24 and every other kind go to the default branch.
        switch (kind) {
            case 7: {
                CustomerVerifyMobileOTP activity = (CustomerVerifyMobileOTP) target;
                // On success the number and the referral code are passed to MobileNumberVerified,
                // and finish removes this OTP screen from the back stack.
                if (task.isSuccessful()) {
                    Intent intent = new Intent(activity, MobileNumberVerified.class);
                    intent.putExtra("MobileNumber", activity.mobileNumber);
                    intent.putExtra("ReferCode", activity.referCode);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                    // Only a wrong-code error is shown; any other failure leaves the screen
                    // without a message.
                    AppUtils.showStatusToast(activity, 3, activity.getResources().getString(R.string.invalid_otp));
                }
                return;
            }
            default: {
                VerifyMobileOTP activity = (VerifyMobileOTP) target;
                if (task.isSuccessful()) {
                    // A successful task whose user is null does not finish the screen.
                    if (((AuthResult) task.getResult()).getUser() != null) {
                        // RESULT_OK tells the screen that started this one for a result that the
                        // sign-in worked.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                    AppUtils.showStatusToast(activity, 3, activity.getResources().getString(R.string.invalid_otp));
                }
            }
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // target must be an Activity, both for this cast and for starting the resolution.
        onLocationSettingsFailure((Activity) target, exception);
    }

    @Override
    public void onOtpCompleted(String otp) {
        // Kind 11 submits the email OTP; any other kind verifies the mobile OTP.
        if (kind == 11) {
            ((VerifyLoginEmailOTP) target).onSubmit();
        } else {
            ((VerifyMobileOTPNormal) target).verifyOtp();
        }
    }

    @Override
    public void onActivityResult(Object result) {
        // Kind 10: back from the settings screen, the connection and login are checked again.
        ((MainActivity) target).checkConfigAndLogin();
    }

    @Override
    public void onChecked(String response, boolean failed) {
        // Kind 20: which add-money options are on, with their titles ("1" = on).
        if (failed) {
            // On failure the sections stay as they were.
            return;
        }
        try {
            // All twelve values are read before updateSections runs, so one missing key throws
            // JSONException and no section changes.
            JSONObject json = new JSONObject(response);
            ((AddMoneyMenu) target).updateSections(
                    json.getString("bank_transfer_status").equals("1"), json.getString("hdfc_intent_status").equals("1"),
                    json.getString("bank_transfer_title"), json.getString("hdfc_intent_title"),
                    json.getString("hdfc_collect_status").equals("1"), json.getString("hdfc_collect_title"),
                    json.getString("tez_gateway_status").equals("1"), json.getString("tez_gateway_title"),
                    json.getString("safexpay_status").equals("1"), json.getString("safexpay_title"),
                    json.getString("upi_app_status").equals("1"), json.getString("upi_app_title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        // Kind 16: the public IP has arrived; the e-KYC OTP is checked with it.
        EKYC ekyc = (EKYC) target;
        // Set before the request goes out; EKYC is also the listener for its reply.
        ekyc.requestType = ekyc.TYPE_VERIFY_OTP;
        HashMap<String, String> params = new HashMap<>();
        params.put("otp", AppUtils.encryptAes(ekyc.otpView.getText().toString().trim()));
        params.put("otpReferenceID", AppUtils.encryptAes(ekyc.otpReferenceId));
        params.put("hash", AppUtils.encryptAes(ekyc.otpHash));
        params.put("order_id", AppUtils.encryptAes(ekyc.orderId));
        params.put("request_id", AppUtils.encryptAes(ekyc.requestId));
        // The IP arrives as raw response text and is trimmed before it is encrypted.
        params.put("ip", AppUtils.encryptAes(((String) response).trim()));
        params.put("latitude", AppUtils.encryptAes(String.valueOf(ekyc.latitude)));
        params.put("longitude", AppUtils.encryptAes(String.valueOf(ekyc.longitude)));
        new ViewResourceHelper(ekyc, ekyc, ApiUrls.EKYC_VERIFY_OTP, params, ekyc, true).enqueueRequest();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Context context;
        // Kind 21 reports through the request helper; every other kind treats target as an
        // ApiContext.
        if (kind == 21) {
            // The request failed: its dialog closes, the user is told, the screen gets the
            // failure signal.
            ViewResourceHelper helper = (ViewResourceHelper) target;
            // Closes the helper's progress dialog before the toast.
            ViewResourceHelper.dismissDialog(helper);
            // The helper's storage field holds the context used for the message.
            context = (Context) helper.storage;
            AppUtils.showStatusToast(context, 3, context.getResources().getString(R.string.network_error));
            ((ToggleListener) helper.holder).onChecked("", true);
        } else {
            ApiContext apiContext = (ApiContext) target;
            Dialog dialog = (Dialog) apiContext.dialog;
            // Only a dialog that is showing is dismissed, and an exception from dismiss is
            // printed, not thrown.
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Unlike kind 21, no listener gets a failure signal here; only the toast is shown.
            context = (Context) apiContext.activity;
            AppUtils.showStatusToast(context, 3, context.getResources().getString(R.string.network_error));
        }
    }
}
