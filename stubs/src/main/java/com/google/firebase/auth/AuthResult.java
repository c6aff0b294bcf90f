/** Stand-in for firebase-auth's AuthResult (firebase-auth is a sign-in service, so a plain stand-in). */
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    public AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
