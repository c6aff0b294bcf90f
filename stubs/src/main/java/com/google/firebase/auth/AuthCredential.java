/** Stand-in for firebase-auth's AuthCredential (firebase-auth is a sign-in service, so a plain stand-in). */
package com.google.firebase.auth;

/**
 * What a sign-in presents: the provider and, for Google, the ID token from Google sign-in.
 */
public class AuthCredential {
    public final String provider;
    public final String idToken;
    public final String accessToken;

    public AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
