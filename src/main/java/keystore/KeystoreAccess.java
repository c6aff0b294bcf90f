/*
 * Checks for, creates and opens Android keystore master keys that Tink addresses by URI. The
 * constructor loads the keystore once for alias lookups, while key creation and ciphers go through
 * Tink's client.
 */
package keystore;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.integration.android.AndroidKeystoreKmsClient;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Master keys kept in the Android keystore under "android-keystore://alias" URIs, through Tink's
 * AndroidKeystoreKmsClient.
 */
public final class KeystoreAccess {
    public final KeyStore keyStore;

    public KeystoreAccess() throws GeneralSecurityException {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore must be loaded before containsAlias can be used; its
            // IOException is rewrapped so callers catch only GeneralSecurityException.
            keyStore.load(null);
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
    }

    public boolean hasKey(String keyUri) throws GeneralSecurityException {
        String alias = keyUri.startsWith(AndroidKeystoreKmsClient.PREFIX) ? keyUri.substring(AndroidKeystoreKmsClient.PREFIX.length()) : keyUri;
        return keyStore.containsAlias(alias);
    }

    public static void generateKey(String keyUri) throws GeneralSecurityException {
        AndroidKeystoreKmsClient.generateNewAeadKey(keyUri);
    }

    public Aead getCipher(String keyUri) throws GeneralSecurityException {
        // A fresh client is made on each call.
        return new AndroidKeystoreKmsClient().getAead(keyUri);
    }
}
