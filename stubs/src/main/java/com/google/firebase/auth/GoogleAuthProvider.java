/** Stand-in for firebase-auth's GoogleAuthProvider (firebase-auth is a sign-in service, so a plain stand-in). */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken, accessToken);
    }
}
