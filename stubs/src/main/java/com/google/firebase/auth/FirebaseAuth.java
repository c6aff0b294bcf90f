/** Stand-in for firebase-auth's FirebaseAuth (firebase-auth is a sign-in service, so a plain stand-in). */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Signs in with a phone code that PhoneAuthProvider issued, or with a Google ID token, whose
 * claims (JWT payload) give the user's name, email and photo.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Unlike Firebase Auth, which checks a credential with its servers and completes the task
     * later, this stub checks phone codes locally, accepts an ID token's claims without verifying
     * its signature, and returns a task that is already complete.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String phoneNumber = PhoneAuthProvider.getInstance().checkCode(phone.verificationId, phone.smsCode);
            if (phoneNumber == null) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                        "The verification code is invalid."));
            }
            user = new FirebaseUser(null, null, false, phoneNumber, null);
        } else {
            JSONObject claims = readClaims(credential.idToken);
            if (claims == null) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                        "The supplied auth credential is malformed."));
            }
            String picture = claims.optString("picture", "");
            user = new FirebaseUser(claims.optString("name", null), claims.optString("email", null),
                    claims.optBoolean("email_verified", false), null, picture.isEmpty() ? null : Uri.parse(picture));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    /**
     * The payload of a JWT (header.payload.signature), base64url-encoded JSON; null if malformed.
     */
    private static JSONObject readClaims(String idToken) {
        if (idToken == null) {
            return null;
        }
        String[] parts = idToken.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
