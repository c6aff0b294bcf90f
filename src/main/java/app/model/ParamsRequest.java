/*
 * Builds the form parameters for a request. The caller's parameters arrive AES-encrypted and are
 * decrypted into one JSON object, which then gets credentials and tokens. The whole object is
 * encrypted again into a "data" field, sent next to a SHA-256 "hash" of the same JSON text. Mode 0
 * takes its parameters and activity from a ContextHolder and always sends the stored password and
 * user tokens. Any other mode takes a context, URL and parameters from a ViewResourceHelper and
 * picks the tokens by URL. Stored credentials are read each time getParams runs.
 */
package app.model;

import android.content.Context;

import android.content.SharedPreferences;

import app.listeners.AppConfig;
import app.network.ViewResourceHelper;
import callbacks.ContextHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme;
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme;
import androidx.security.crypto.MasterKeys;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import base.BaseActivity;

public final class ParamsRequest extends StringRequest {
    /**
     * 0 selects the ContextHolder path; any other value selects the ViewResourceHelper path.
     */
    public final int mode;
    /**
     * A ContextHolder or a ViewResourceHelper, matching mode; getParams casts it without checking.
     */
    public final Object source;

    public ParamsRequest(Object obj, String str, Response.Listener responseListener, Response.ErrorListener errorListener, int n) {
        super(1, str, responseListener, errorListener);
        this.mode = n;
        this.source = obj;
    }

    @Override
    public final Map getParams() {
        switch (this.mode) {
            case 0: {
                ContextHolder contextHolder = (ContextHolder) this.source;
                BaseActivity baseActivity = (BaseActivity) contextHolder.activity;
                HashMap params = (HashMap) contextHolder.params;
                HashMap result = new HashMap();
                JSONObject jSONObject = new JSONObject();
                String password = "";
                try {
                    // Every value must be an encrypted string, decrypted under its own key. The
                    // puts that follow overwrite any caller key named securityToken, password,
                    // comman_token or customer_id.
                    for (String key : (Set<String>) params.keySet()) {
                        jSONObject.put(key, AppUtils.decryptAes((String) params.get(key)));
                    }
                    jSONObject.put("securityToken", AppConfig.securityToken);
                    String masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    PrefKeyEncryptionScheme prefKeyScheme = PrefKeyEncryptionScheme.AES256_SIV;
                    PrefValueEncryptionScheme prefValueScheme = PrefValueEncryptionScheme.AES256_GCM;
                    // Google-login credentials come first: "pass" from that store if present, else
                    // "password" from the regular login store, else an empty password.
                    SharedPreferences encryptedPreferences = EncryptedSharedPreferences.create("google_login_pref", masterKey, baseActivity, prefKeyScheme, prefValueScheme);
                    if (encryptedPreferences.contains("pass")) {
                        password = encryptedPreferences.getString("pass", "");
                    } else {
                        encryptedPreferences = EncryptedSharedPreferences.create("login_pref", masterKey, baseActivity, prefKeyScheme, prefValueScheme);
                        if (encryptedPreferences.contains("password")) {
                            password = encryptedPreferences.getString("password", "");
                        }
                    }
                    jSONObject.put("password", password);
                    jSONObject.put("comman_token", AppUtils.refreshToken);
                    jSONObject.put("customer_id", AppUtils.authToken);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                // Data and hash both come from the text of the same unchanged object, so they
                // describe identical JSON.
                String encryptAes = AppUtils.encryptAes(jSONObject.toString());
                String hash = HexCodec.hash(jSONObject.toString());
                result.put("data", encryptAes);
                result.put("hash", hash);
                return result;
            }
            default: {
                ViewResourceHelper viewResourceHelper = (ViewResourceHelper) this.source;
                Context context = (Context) viewResourceHelper.storage;
                String url = (String) viewResourceHelper.target;
                Map params = (Map) viewResourceHelper.requests;
                HashMap result = new HashMap();
                JSONObject jSONObject = new JSONObject();
                try {
                    for (String key : (Set<String>) params.keySet()) {
                        jSONObject.put(key, AppUtils.decryptAes((String) params.get(key)));
                    }
                    jSONObject.put("securityToken", AppConfig.securityToken);
                    // Tokens depend on the URL, and a null URL throws here. noAuthUrl sends
                    // comman_token "2020", an empty customer_id and no password. fixedTokenUrl
                    // keeps "2020" but adds the password and sets customer_id to
                    // AppUtils.authToken. Any other URL sends the refresh token, the password and
                    // the auth token.
                    boolean isNoAuthUrl = url.equals(ApiUrls.noAuthUrl);
                    String commonToken = "2020";
                    String customerId = "";
                    if (!isNoAuthUrl) {
                        if (!url.equals(ApiUrls.fixedTokenUrl)) {
                            commonToken = AppUtils.refreshToken;
                        }
                        String authToken = AppUtils.authToken;
                        String password = "";
                        // Same lookup order as mode 0: Google-login "pass" first, then the regular
                        // "password", else empty.
                        try {
                        String masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                        PrefKeyEncryptionScheme prefKeyScheme = PrefKeyEncryptionScheme.AES256_SIV;
                        PrefValueEncryptionScheme prefValueScheme = PrefValueEncryptionScheme.AES256_GCM;
                        SharedPreferences encryptedPreferences = EncryptedSharedPreferences.create("google_login_pref", masterKey, context, prefKeyScheme, prefValueScheme);
                        if (encryptedPreferences.contains("pass")) {
                            password = encryptedPreferences.getString("pass", "");
                        } else {
                            encryptedPreferences = EncryptedSharedPreferences.create("login_pref", masterKey, context, prefKeyScheme, prefValueScheme);
                            if (encryptedPreferences.contains("password")) {
                                password = encryptedPreferences.getString("password", "");
                            }
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw new RuntimeException(e);
                        }
                        jSONObject.put("password", password);
                        customerId = authToken;
                    }
                    jSONObject.put("comman_token", commonToken);
                    jSONObject.put("customer_id", customerId);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                String encryptAes = AppUtils.encryptAes(jSONObject.toString());
                String hash = HexCodec.hash(jSONObject.toString());
                result.put("data", encryptAes);
                result.put("hash", hash);
                return result;
            }
        }
    }
}
