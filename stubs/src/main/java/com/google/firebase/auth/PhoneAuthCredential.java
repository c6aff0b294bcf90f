/** Stand-in for firebase-auth's PhoneAuthCredential (firebase-auth is a sign-in service, so a plain stand-in). */
package com.google.firebase.auth;

/**
 * A verification id with the code the user typed for it.
 */
public class PhoneAuthCredential extends AuthCredential {
    public final String verificationId;
    public final String smsCode;

    public PhoneAuthCredential(String verificationId, String smsCode) {
        super(PhoneAuthProvider.PROVIDER_ID, null, null);
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
