/*
 * Receives Firebase phone-verification events for a VerifyMobileOTP screen and writes the outcome
 * into that screen's fields. When a code is sent, it stores the verification id and resend token,
 * shows the code-entry container and starts a countdown of the screen's timeoutMillis. Automatic
 * verification signs in with the given credential. A failure clears verifyInProgress and shows a
 * toast only for invalid-credential and too-many-requests errors.
 */
package app.data;

import android.view.View;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.fennotro.recharge.R;
import com.fennotro.recharge.others.VerifyMobileOTP;

import app.callback.ActivityHolder;
import app.listeners.OtpCountDownTimer;
import app.model.AppUtils;

public final class OtpVerificationCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    public final VerifyMobileOTP screen;

    public OtpVerificationCallbacks(VerifyMobileOTP verifyMobileOTP) {
        this.screen = verifyMobileOTP;
    }

    @Override
    public final void onCodeSent(String str, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
        VerifyMobileOTP screen2 = this.screen;
        // Kept on the screen so these values stay available after this callback returns.
        screen2.verificationId = str;
        screen2.resendToken = forceResendingToken;
        // The resend text is reset to "60" before the countdown timer starts updating it.
        screen2.resendText.setText("60");
        screen2.messageText.setVisibility(View.GONE);
        screen2.containerLayout.setVisibility(View.VISIBLE);
        new OtpCountDownTimer(screen2, screen2.timeoutMillis, 8).start();
    }

    @Override
    public final void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
        VerifyMobileOTP screen2 = this.screen;
        // Cleared before sign-in starts; completion is passed to an ActivityHolder bound to the
        // screen.
        screen2.verifyInProgress = false;
        try {
            // An exception thrown while starting sign-in is printed and swallowed, with
            // verifyInProgress already false.
            screen2.auth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(screen2, new ActivityHolder(screen2, 24));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onVerificationFailed(FirebaseException firebaseException) {
        VerifyMobileOTP screen2 = this.screen;
        screen2.verifyInProgress = false;
        if (firebaseException instanceof FirebaseAuthInvalidCredentialsException) {
            AppUtils.showStatusToast(screen2, 3, screen2.getResources().getString(R.string.invalid_otp));
        } else if (firebaseException instanceof FirebaseTooManyRequestsException) {
            AppUtils.showStatusToast(screen2, 4, screen2.getResources().getString(R.string.quota_exceed));
        }
    }
}
