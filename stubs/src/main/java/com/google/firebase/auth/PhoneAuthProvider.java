/** Stand-in for firebase-auth's PhoneAuthProvider (firebase-auth is a sign-in service, so a plain stand-in). */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Issues a 6-digit code for a phone number. No SMS goes out: the code is written to the log
 * (tag "PhoneAuthProvider"), where a test or a developer reads it. A code signs in once.
 */
public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";
    private static final String TAG = "PhoneAuthProvider";
    private static final Pattern E164 = Pattern.compile("\\+[1-9][0-9]{7,14}");
    private static PhoneAuthProvider instance;

    private final SecureRandom random = new SecureRandom();
    private final HashMap<String, Verification> verifications = new HashMap<>();

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) {
            instance = new PhoneAuthProvider();
        }
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * The timeout, activity and resend token are ignored in this stub. In firebase-auth, the
     * timeout bounds SMS auto-retrieval and a token forces a fresh SMS to the same number.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !E164.matcher(phoneNumber).matches()) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        synchronized (verifications) {
            verifications.put(verificationId, new Verification(phoneNumber, code));
        }
        Log.i(TAG, "Verification code for " + phoneNumber + ": " + code);
        // Only onCodeSent or onVerificationFailed ever follow here. Firebase-auth can also call
        // onVerificationCompleted, on instant verification or SMS auto-retrieval, which this stub
        // never does.
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken(phoneNumber)));
    }

    /**
     * The phone number the code was issued for, or null when the code is wrong.
     */
    String checkCode(String verificationId, String code) {
        synchronized (verifications) {
            Verification verification = verifications.get(verificationId);
            if (verification == null || !verification.code.equals(code)) {
                return null;
            }
            verifications.remove(verificationId);
            return verification.phoneNumber;
        }
    }

    private static final class Verification {
        final String phoneNumber;
        final String code;

        Verification(String phoneNumber, String code) {
            this.phoneNumber = phoneNumber;
            this.code = code;
        }
    }

    public static class ForceResendingToken {
        public final String phoneNumber;

        ForceResendingToken(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public abstract void onCodeSent(String verificationId, ForceResendingToken token);
    }
}
