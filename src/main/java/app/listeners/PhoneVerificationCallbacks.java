/*
 * Receives Firebase phone verification events for the customer mobile OTP screen and writes the
 * results onto that screen's fields. A sent code starts the resend countdown, an instant
 * verification signs in with the credential, and a failure shows a toast for two known causes.
 */
package app.listeners;

import android.view.View;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.fennotro.recharge.CustomerVerifyMobileOTP;
import com.fennotro.recharge.R;

import app.callback.ActivityHolder;
import app.model.AppUtils;

public final class PhoneVerificationCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {

    public final CustomerVerifyMobileOTP activity;

    public PhoneVerificationCallbacks(CustomerVerifyMobileOTP activity) {
        this.activity = activity;
    }

    @Override
    public final void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
        // The in-progress flag is cleared on completion and on failure; onCodeSent leaves it
        // unchanged.
        activity.verifyInProgress = false;
        try {
            // Passing the activity ties the listener to its lifecycle, so it is removed when the
            // activity stops. The result is handled by ActivityHolder variant 7, and any exception
            // thrown while starting the sign-in is only printed.
            activity.auth.signInWithCredential(phoneAuthCredential)
                    .addOnCompleteListener(activity, new ActivityHolder(activity, 7));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onVerificationFailed(FirebaseException firebaseException) {
        activity.verifyInProgress = false;
        // Only invalid-phone and quota failures show a toast; any other FirebaseException just
        // clears the flag.
        if (firebaseException instanceof FirebaseAuthInvalidCredentialsException) {
            AppUtils.showStatusToast(activity, 3, activity.getResources().getString(R.string.verification_failed_invalid_phone));
        } else if (firebaseException instanceof FirebaseTooManyRequestsException) {
            AppUtils.showStatusToast(activity, 4, activity.getResources().getString(R.string.quota_exceeded));
        }
    }

    @Override
    public final void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
        // Stored on the activity; each new onCodeSent replaces the previous id and token.
        activity.verificationId = verificationId;
        activity.resendToken = token;
        activity.otpResendTimerText.setText("60");
        activity.linkResendCode.setVisibility(View.GONE);
        activity.otpResendTimerView.setVisibility(View.VISIBLE);
        // Variant 1 selects CustomerVerifyMobileOTP in OtpCountDownTimer, whose onFinish reverses
        // the two visibility changes above.
        OtpCountDownTimer otpCountDownTimer = new OtpCountDownTimer(activity, activity.resendTimeoutMillis, 1);
        otpCountDownTimer.start();
    }
}
