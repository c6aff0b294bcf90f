/*
 * Runs on the EnterPIN screen's biometric prompt. A successful match sets a request-type marker on
 * that screen and then queues a request through ViewResourceHelper, with the screen passed in
 * several argument positions.
 */
package app.listeners;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.network.ViewResourceHelper;

import androidx.biometric.BiometricPrompt;

import com.fennotro.recharge.EnterPIN;
import com.fennotro.recharge.R;

import java.util.HashMap;

/**
 * Biometric prompt callbacks of EnterPIN. A failed attempt shows a server error toast; a success
 * asks the server to regenerate the token.
 */
public final class EnterPinTokenCallback extends BiometricPrompt.AuthenticationCallback {

    public final EnterPIN activity;

    public EnterPinTokenCallback(EnterPIN activity) {
        this.activity = activity;
    }

    @Override
    public final void onAuthenticationFailed() {
        // This callback fires for a rejected biometric match. Errors and cancels arrive through
        // other AuthenticationCallback methods, which this class leaves at their empty defaults.
        AppUtils.showStatusToast(activity, 3, activity.getResources().getString(R.string.server_response_error));
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // Records on the activity which kind of request is in flight, and does so before the
        // request is queued.
        activity.requestType = activity.tokenRequest;
        HashMap<String, String> data = new HashMap<>();
        // The only field sent is the value "1", passed through AppUtils.encryptAes rather than
        // sent as plain text.
        data.put("regenerate_token", AppUtils.encryptAes("1"));
        new ViewResourceHelper(activity, activity, ApiUrls.regenerateTokenUrl, data, activity, true)
                .enqueueRequest();
    }
}
