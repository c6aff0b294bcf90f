/*
 * Decides where the app goes at launch and on every resume. checkConfigAndLogin first tests
 * connectivity. Offline, it shows a non-cancelable Retry/Close dialog. Online, it configures
 * Firebase Remote Config, queues the fetch worker and blocks the app with a dialog if the
 * turn_app_off flag is true. Otherwise it tries a stored Google login, or falls back to autoLogin,
 * which needs stored mobile credentials and opens LoginActivity when they are absent. The mobile
 * login request itself is built in onResponse from the ip string it receives. requestState records
 * which login request is in flight so onChecked knows how to read the reply. Both successful paths
 * put customer_id and token into AppUtils static fields before starting ApiTask.
 */
package com.fennotro.recharge;

import app.callback.ActivityHolder;
import app.callback.CallbackDispatcher;

import app.listeners.SettingsDialogListener;

import app.model.ApiResponseCallback;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;

import app.network.NetworkUtils;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import callbacks.ApiTask;
import callbacks.ContextHolder;

import app.util.StatusCodes;

import app.dialog.DialogParams;

import app.network.ViewResourceHelper;

import android.content.SharedPreferences;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme;
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme;

import tasks.LocationTaskCallback;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.fennotro.recharge.data.RemoteConfigFetcherWorker;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both ToggleListener and ApiResponseCallback, so one instance handles the ip callback and
 * the login responses.
 */
public class MainActivity extends AppCompatActivity implements ToggleListener, ApiResponseCallback {

    /**
     * Initial value of requestState; it matches neither branch in onChecked, so a response that
     * arrives before any login request has set the state is ignored.
     */
    public static final int NO_REQUEST = 0;

    // Remote Config Workers

    // Enqueues the remote config fetch worker as unique work
    public static void scheduleRemoteConfigFetch(MainActivity mActivity) {
        // The worker runs only while a network connection is available.
        Constraints requirementsBuilder = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest remoteConfigWorker = new OneTimeWorkRequest.Builder(
                RemoteConfigFetcherWorker.class
        ).setConstraints(requirementsBuilder).build();

        WorkManager workScheduler = WorkManager.getInstance(mActivity);
        // KEEP leaves an already queued or running fetch in place, so calling this on every resume
        // never stacks duplicate fetch jobs under the same unique name.
        workScheduler.enqueueUniqueWork("RemoteConfigFetcherWorker", ExistingWorkPolicy.KEEP, remoteConfigWorker);
    }

    // Variables

    public Boolean isNotification = false;

    /**
     * Set just before each login request is enqueued; onChecked compares it with mobileLoginState
     * (1) or googleLoginState (2) to pick the parsing branch.
     */
    public Integer requestState = NO_REQUEST;
    public final Integer mobileLoginState = 1;
    public final Integer googleLoginState = 2;

    /**
     * Filled from google_login_pref in checkConfigAndLogin and passed to saveGoogleLogin once the
     * server accepts the Google login.
     */
    public String googleEmail = "";

    /**
     * Builds the mobile login request from the credentials in login_pref plus the given ip. Every
     * value goes through AppUtils.encryptAes, and latitude and longitude are sent as encrypted
     * empty strings.
     */
    @Override
    public final void onResponse(String ip) {
        try {
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    "login_pref",
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    getApplicationContext(),
                    PrefKeyEncryptionScheme.AES256_SIV,
                    PrefValueEncryptionScheme.AES256_GCM
            );
            // A missing key yields an empty string rather than null, so encryptAes always receives
            // a String.
            String username = sharedPreferences.getString(
                    "username", ""
            );
            String password = sharedPreferences.getString(
                    "password", ""
            );
            HashMap<String, String> loginParams = new HashMap<>();
            loginParams.put("mobile_number", AppUtils.encryptAes(username));
            loginParams.put("password", AppUtils.encryptAes(password));
            loginParams.put("ip", AppUtils.encryptAes(ip));
            loginParams.put("latitude", AppUtils.encryptAes(""));
            loginParams.put("longitude", AppUtils.encryptAes(""));
            loginParams.put("device_name", AppUtils.encryptAes(Build.MODEL));
            // Must be set before enqueueing so onChecked treats the reply as a mobile login.
            requestState = mobileLoginState;
            new ViewResourceHelper(this, this, ApiUrls.LOGIN_URL, loginParams, this, false).enqueueRequest();
        } catch (Exception e) {
            // A failure creating the encrypted store or building the request is only logged; no
            // request is sent and the screen does not change.
            e.printStackTrace();
        }
    }

    // Toggle Listener

    @Override
    public final void onChecked(String response, boolean failure) {
        // Responses flagged as failure are ignored entirely. For the mobile login, codes 3, 2, 4
        // and 5 each show their own error toast and route to LoginActivity. Any other reply is
        // parsed as JSON.
        if (!failure) {
            if (requestState.compareTo(mobileLoginState) == 0) {
                if (StatusCodes.matchesCode(3, response)) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.ip_not_match_message));
                    goToLogin();
                } else if (StatusCodes.matchesCode(2, response)) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.user_not_found));
                    goToLogin();
                } else if (StatusCodes.matchesCode(4, response)) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.ip_not_match));
                    goToLogin();
                } else if (StatusCodes.matchesCode(5, response)) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.coordinates_not_match));
                    goToLogin();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Integer.valueOf(1).toString() is "1". Any other status, or a non-JSON
                        // reply, leaves the user on this screen with nothing shown.
                        if (jsonObject.getString("status").equals(Integer.valueOf(1).toString())) {
                            // customer_id is stored as authToken and token as refreshToken;
                            // saveGoogleLogin uses the same mapping.
                            AppUtils.authToken = jsonObject.getString("customer_id");
                            AppUtils.refreshToken = jsonObject.getString("token");
                            new ApiTask(false, isNotification).execute(MainActivity.this, this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestState.compareTo(googleLoginState) == 0) {
                // For the Google login, code 2 falls back to the stored mobile credentials rather
                // than going straight to LoginActivity.
                if (StatusCodes.matchesCode(2, response)) {
                    autoLogin();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("1")) {
                            String customerId = jsonObject.getString("customer_id");
                            String token = jsonObject.getString("token");
                            String pass = jsonObject.getString("password");

                            // The password returned by the server is persisted together with the
                            // email in google_login_pref.
                            saveGoogleLogin(customerId, token, googleEmail, pass);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    // Overrides

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.lblVersion)).setText("Version v1.5");

        // Firebase
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        String token = AppUtils.authToken;

        // FIREBASE CLOUD MESSAGING
        FirebaseMessaging.getInstance().subscribeToTopic("all").addOnCompleteListener(new LocationTaskCallback(18));

        // Intent
        Intent intent = getIntent();
        // isNotification stays false unless the extra is present; it is handed to ApiTask after
        // either login succeeds.
        if (intent.hasExtra("IsNotification")) {
            isNotification = intent.getBooleanExtra("IsNotification", false);
        }
    }

    /**
     * Re-runs the whole connectivity, config and login check every time the activity comes to the
     * foreground, not only on first creation.
     */
    @Override
    public final void onResume() {
        super.onResume();
        checkConfigAndLogin();
    }

    /**
     * Requires both username and password in login_pref. If they are present, it hands control to
     * ContextHolder with code 9; otherwise, it opens LoginActivity.
     */
    public final void autoLogin() {
        try {
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    "login_pref",
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    getApplicationContext(),
                    PrefKeyEncryptionScheme.AES256_SIV,
                    PrefValueEncryptionScheme.AES256_GCM
            );
            if (sharedPreferences.contains("username") && sharedPreferences.contains("password")) {
                new ContextHolder(this, this, this, 9)
                        .execute();
            } else {
                goToLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * finish() removes this activity, so pressing back from the login screen does not return here.
     */
    public final void goToLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }

    /**
     * Sets the in-memory tokens first, then persists the Google flag, email and password that
     * checkConfigAndLogin looks for on the next resume.
     */
    public final void saveGoogleLogin(String customerId, String token, String emailAddress, String password) {
        try {
            AppUtils.authToken = customerId;
            AppUtils.refreshToken = token;

            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    "google_login_pref",
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    this,
                    PrefKeyEncryptionScheme.AES256_SIV,
                    PrefValueEncryptionScheme.AES256_GCM
            );
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("is_google_login", true);
            editor.putString("email", emailAddress);
            editor.putString("pass", password);
            // commit writes synchronously, so the login data is on disk before ApiTask starts.
            editor.commit();

            new ApiTask(false, isNotification).execute(MainActivity.this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void checkConfigAndLogin() {
        // The offline branch at the end never touches Remote Config or login state.
        if (NetworkUtils.isConnected(MainActivity.this)) {
            // Firebase
            try {
                FirebaseApp.initializeApp(this);
                FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(0)
                        .build();
                mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
                // The XML defaults supply turn_app_off until fetched values are activated.
                mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
                scheduleRemoteConfigFetch(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean showMessage;
            try {
                // Reads whatever value is currently active. The worker fetch runs asynchronously,
                // so this may still be the default from the XML.
                showMessage = FirebaseRemoteConfig.getInstance().getBoolean("turn_app_off");
            } catch (Exception e) {
                e.printStackTrace();
                // Any error reading the flag is treated as the app being on.
                showMessage = false;
            }
            // When the flag is true, a non-cancelable dialog stays up and no login is attempted.
            if (showMessage) {
                String token = AppUtils.authToken;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.dialog_invalid_app, null);
                builder.setView(view);

                builder.setCancelable(false);
                final Dialog dialog = builder.create();
                // ColorDrawable(0) is fully transparent, so only the inflated layout's own
                // background shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                            "google_login_pref",
                            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                            this,
                            PrefKeyEncryptionScheme.AES256_SIV,
                            PrefValueEncryptionScheme.AES256_GCM
                    );
                    // A Google login needs both keys and a true flag. Every other combination goes
                    // through autoLogin.
                    if (sharedPreferences.contains("is_google_login") && sharedPreferences.contains("email")) {
                        if (sharedPreferences.getBoolean("is_google_login", false)) {
                            googleEmail = sharedPreferences.getString("email", "");
                            HashMap<String, String> loginParams = new HashMap<>();
                            loginParams.put("email", AppUtils.encryptAes(googleEmail));
                            requestState = googleLoginState;
                            new ViewResourceHelper(this, this, ApiUrls.GOOGLE_LOGIN_URL, loginParams, this, true).enqueueRequest();
                        } else {
                            autoLogin();
                        }
                    } else {
                        autoLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // No connection: Retry uses listener code 0 and Close uses code 1, and the dialog
            // cannot be dismissed any other way.
            CallbackDispatcher builder = new CallbackDispatcher(MainActivity.this);
            ((DialogParams) builder.getTarget()).position = 2;
            builder.setTitle(R.string.no_internet_title);
            builder.setMessage(R.string.no_internet_message);
            ((DialogParams) builder.getTarget()).cancelable = false;
            builder.addDialogButton(getResources().getString(R.string.retry), 3, new SettingsDialogListener(this, 0));
            builder.addDialogButton(getResources().getString(R.string.close), 2, new SettingsDialogListener(this, 1));
            builder.show();
        }
    }

    /**
     * Registered in a field initializer, so the launcher exists before the activity is started, as
     * registerForActivityResult requires.
     */
    public final ActivityResultLauncher settingsResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this, 4));

    public final ActivityResultLauncher loginResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityHolder(this, 10));
}
