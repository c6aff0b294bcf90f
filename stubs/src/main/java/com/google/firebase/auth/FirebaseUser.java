/** Stand-in for firebase-auth's FirebaseUser (firebase-auth is a sign-in service, so a plain stand-in). */
package com.google.firebase.auth;

import android.net.Uri;

/**
 * The signed-in user: a phone number for a phone sign-in, the claims of the ID token for Google.
 */
public class FirebaseUser {
    private final String displayName;
    private final String email;
    private final boolean emailVerified;
    private final String phoneNumber;
    private final Uri photoUrl;

    public FirebaseUser(String displayName, String email, boolean emailVerified, String phoneNumber, Uri photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.emailVerified = emailVerified;
        this.phoneNumber = phoneNumber;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
