/*
 * Processes Firebase phone-number verification events for the OTP verification screen by updating
 * that activity's fields. A sent code stores the verification id and resend token, hides the
 * resend text, shows the resend layout with "60" in the timer text, and starts a countdown.
 * Automatic verification signs in through the activity's auth instance and passes completion to a
 * dispatcher. A failure clears the in-progress flag and may show a toast.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.fennotro.recharge.R;
import com.fennotro.recharge.VerifyOTP;

import app.callback.CallbackDispatcher;
import app.model.AppUtils;

/**
 * Phone-auth callbacks for VerifyOTP: keeps the verification id and resend token, starts the
 * resend timer, signs in on automatic verification and reports failures.
 */
public final class VerifyOtpCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {

    public final VerifyOTP activity;

    public VerifyOtpCallbacks(VerifyOTP activity) {

        this.activity = activity;
    }

    @Override
    public final void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken token) {

        // The id lets a typed code be turned into a credential, and the token allows forcing a
        // resend.
        activity.verificationId = verificationId;
        activity.resendToken = token;
        activity.timerText.setText("60");
        activity.resendText.setVisibility(View.GONE);
        activity.resendLayout.setVisibility(View.VISIBLE);

        // Uses timeoutMillis rather than a resend timeout field, with selector 6.
        CountDownTimer timer = new OtpCountDownTimer(activity, activity.timeoutMillis, 6);
        timer.start();
    }

    @Override
    public final void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {

        activity.verifyInProgress = false;
        try {
            // Completion goes to a CallbackDispatcher with selector 7, registered against the
            // activity.
            activity.auth.signInWithCredential(credential).addOnCompleteListener(activity, (OnCompleteListener) new CallbackDispatcher(activity, 7));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onVerificationFailed(@NonNull FirebaseException e) {

        activity.verifyInProgress = false;

        if (e instanceof FirebaseAuthInvalidCredentialsException) {
            AppUtils.showStatusToast(activity, 3, activity.getResources().getString(R.string.failed_to_verify_otp));
        } else if (e instanceof FirebaseTooManyRequestsException) {
            AppUtils.showStatusToast(activity, 4, activity.getResources().getString(R.string.quota_is_exceeded));
        }
    }
}
