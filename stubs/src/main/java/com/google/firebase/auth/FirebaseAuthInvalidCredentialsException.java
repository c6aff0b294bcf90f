/** Stand-in for firebase-auth's FirebaseAuthInvalidCredentialsException (firebase-auth is a sign-in service, so a plain stand-in). */
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(errorCode, message);
    }
}
