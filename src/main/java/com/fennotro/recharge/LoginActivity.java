/*
 * Runs a sign-in screen with two routes, mobile number plus password and Google account via
 * Firebase, and keeps a location fix that password login requires. A password login is checked
 * locally first. The post is then built in onResponse once an IP address string arrives, with most
 * values passed through AppUtils.encryptAes. Every server request sets requestState first, and
 * onChecked reads that field to decide whether a response is a login, Google sign-in, Google
 * registration or OTP reply. Location permission is requested in onCreate, updates are restarted
 * on permission or settings results, and onDestroy removes them and signs out of Firebase and
 * Google.
 */
package com.fennotro.recharge;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;
import app.util.FieldUtils;
import app.util.StatusCodes;

import app.listeners.AppConfig;
import app.listeners.DismissDialogListener;
import app.listeners.LocationUpdateCallback;
import app.listeners.LoginDialogClickListener;
import app.listeners.ViewClickListener;

import android.content.SharedPreferences;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme;
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme;

import app.network.ViewResourceHelper;

import app.model.ApiResponseCallback;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.RechargeCallbackDispatcher;
import app.model.ToggleListener;
import app.model.ViewUtils;

import callbacks.ApiTask;
import callbacks.ContextHolder;
import callbacks.SuccessListenerWrapper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.fennotro.recharge.others.FAQ;
import com.fennotro.recharge.others.Support;

import base.BaseActivity;

import java.util.HashMap;

import app.callback.ActivityHolder;
import app.callback.CallbackDispatcher;

import app.dialog.DialogParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements ToggleListener, ApiResponseCallback {

    /**
     * Zero matches none of the four request states, so onChecked ignores any response that arrives
     * before the first request is sent.
     */
    public static final int INITIAL_STATE = 0;
    public EditText mobileInput, passwordInput;
    public TextView helpText, forgotPasswordText;
    public AppCompatButton loginButton;
    public LinearLayout layoutMobile, layoutPassword, layoutOtp, layoutRegister;
    public CheckBox termsCheckBox;
    public GoogleSignInClient googleSignInClient;
    public FirebaseAuth firebaseAuth;
    public FirebaseUser currentUser;
    // Tells which request the next server response belongs to
    public Integer requestState = INITIAL_STATE;
    /**
     * These are boxed Integers, so onChecked compares them with compareTo, which compares values,
     * rather than ==, which would compare references.
     */
    public final Integer STATE_LOGIN = 1, STATE_GOOGLE_SIGN_IN = 2, STATE_GOOGLE_REGISTER = 3, STATE_OTP = 4;
    public FusedLocationProviderClient fusedLocationClient;
    public LocationUpdateCallback locationCallback;
    /**
     * Request code for the fine-location permission prompt; onRequestPermissionsResult ignores
     * results carrying any other code.
     */
    public final Integer LOCATION_PERMISSION_REQUEST_CODE = 101;
    /**
     * Zero is the no-fix sentinel: onLoginClick blocks login only while both are exactly 0.0, so a
     * fix of latitude 12.5 and longitude 0.0 passes.
     */
    public Double latitude = 0.0, longitude = 0.0;
    /**
     * Email from the registration screen's result; the Google registration branch of onChecked
     * saves this instead of currentUser's email.
     */
    public String googleEmail = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mobileInput = findViewById(R.id.mobile_number);
        passwordInput = findViewById(R.id.password);
        helpText = findViewById(R.id.help_text);
        forgotPasswordText = findViewById(R.id.forgot_password);
        loginButton = findViewById(R.id.login);
        layoutMobile = findViewById(R.id.layoutMobile);
        layoutPassword = findViewById(R.id.layoutPassword);
        layoutOtp = findViewById(R.id.layoutOTP);
        layoutRegister = findViewById(R.id.layoutRegister);
        termsCheckBox = findViewById(R.id.termsAndConditions);
        LinearLayout btnGoogleSignIn = findViewById(R.id.btnGoogleSignIn);
        AppCompatButton demo = findViewById(R.id.demo);

        // Attaches a ViewClickListener with value 2 to the phrase "Terms and Conditions" in the
        // checkbox label.
        AppUtils.setClickableSpans(termsCheckBox, new Pair[]{new Pair<>("Terms and Conditions", new ViewClickListener(this, 2))});
        forgotPasswordText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        ViewUtils.applyClickEffect(helpText, forgotPasswordText, loginButton, layoutMobile, layoutPassword, layoutOtp, layoutRegister);

        // The ID token requested here is what onActivityResult turns into a Firebase credential;
        // without requestIdToken, account.getIdToken() returns null.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppConfig.WEB_CLIENT_ID)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        firebaseAuth = FirebaseAuth.getInstance();
        // Asked for at creation so a fix can arrive before the user taps login.
        requestLocationPermission();
    }

    public void onLoginClick(View view) {
        String mobileNumber = mobileInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        boolean isValid = false;
        // Checks run in order and stop at the first failure, so a missing location fix is reported
        // before any field error. Double.compareTo counts -0.0 as below 0.0, so only positive zero
        // in both coordinates matches here.
        if (longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            showLocationRequiredDialog();
        } else if (mobileNumber.equals("")) {
            mobileInput.setError(getString(R.string.enter_mobile_number));
            mobileInput.requestFocus();
        } else if (mobileNumber.length() != 10 || !AppUtils.isValidMobile(mobileNumber)) {
            mobileInput.setError(getString(R.string.invalid_mobile_number));
            mobileInput.requestFocus();
        } else if (password.equals("")) {
            passwordInput.setError(getString(R.string.enter_password));
            passwordInput.requestFocus();
        } else if (password.length() < 8) {
            passwordInput.setError(getResources().getString(R.string.incorrect_password));
            passwordInput.requestFocus();
        } else if (!termsCheckBox.isChecked()) {
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.accept_terms_and_conditions));
        } else {
            isValid = true;
        }

        if (isValid) {
            // Valid input does not post directly: the login request is built later in onResponse,
            // which receives the IP address string it sends.
            new ContextHolder(this, this, this, 9).execute();
        }
    }

    @Override
    public final void onResponse(String ipAddress) {
        HashMap<String, String> postData = new HashMap<>();
        // The mobile number goes through FieldUtils.putFieldValue rather than calling encryptAes
        // here like the other fields.
        FieldUtils.putFieldValue(mobileInput, postData, "mobile_number");
        // Trimmed like the value checked in onLoginClick, so " pass1234 " is sent as "pass1234".
        postData.put("password", AppUtils.encryptAes(passwordInput.getText().toString().trim()));
        postData.put("ip", AppUtils.encryptAes(ipAddress));
        postData.put("latitude", AppUtils.encryptAes(latitude.toString()));
        postData.put("longitude", AppUtils.encryptAes(longitude.toString()));
        postData.put("device_name", AppUtils.encryptAes(Build.MODEL));

        // Set before enqueuing so that onChecked routes the reply to the password-login branch.
        requestState = STATE_LOGIN;
        new ViewResourceHelper(this, this, ApiUrls.LOGIN, postData, this, true).enqueueRequest();
    }

    public void onForgotPasswordClick(View view) {
        startActivity(new Intent(this, VerifyMobile.class));
    }

    @Override
    public final void onChecked(String response, boolean status) {
        // Only a false status is acted on; with status true the method returns without touching
        // the UI.
        if (!status) {
            if (requestState.compareTo(STATE_LOGIN) == 0) {
                // Known error codes are tested before any JSON parsing; a response matching none
                // of 3, 2, 4 or 5 is treated as a JSON body.
                if (StatusCodes.matchesCode(3, response)) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.no_active_account));
                } else if (StatusCodes.matchesCode(2, response)) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.user_not_registered));
                } else if (StatusCodes.matchesCode(4, response)) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.incorrect_password));
                } else if (StatusCodes.matchesCode(5, response)) {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.device_not_supported));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Integer.valueOf(1).toString() is "1", the same success test the other
                        // branches write directly; any other status is ignored without a message.
                        if (jsonObject.getString("status").equals(Integer.valueOf(1).toString())) {
                            // Both tokens are stored on AppUtils before the 2FA decision, so they
                            // are set even when an OTP step follows.
                            AppUtils.authToken = jsonObject.getString("customer_id");
                            AppUtils.refreshToken = jsonObject.getString("token");

                            Boolean is2FAEnabled = false;
                            if (jsonObject.has("auth")) {
                                if (jsonObject.getString("auth").equals("1")) {
                                    is2FAEnabled = true;
                                }
                            }

                            // When absent, otp_type defaults to "1" and email to empty, so a
                            // missing otp_type always leads to the mobile OTP request.
                            String otpType = "1";
                            if (jsonObject.has("otp_type")) {
                                otpType = jsonObject.getString("otp_type");
                            }

                            String email = "";
                            if (jsonObject.has("email")) {
                                email = jsonObject.getString("email");
                            }

                            if (is2FAEnabled) {
                                // Email OTP needs both otp_type "2" and a non-empty email;
                                // otp_type "2" with no email falls back to the mobile OTP request
                                // below.
                                if (otpType.equals("2") && !email.equals("")) {
                                    Intent mobileOTPVerification = new Intent(this, VerifyLoginEmailOTP.class);
                                    mobileOTPVerification.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                                    mobileOTPVerification.putExtra("Password", passwordInput.getText().toString().trim());
                                    mobileOTPVerification.putExtra("Email", email);
                                    startActivity(mobileOTPVerification);
                                    // finish() closes this screen, and onDestroy then removes
                                    // location updates and signs out of Firebase and Google.
                                    finish();
                                } else {
                                    HashMap<String, String> postData = new HashMap<>();
                                    postData.put("mobile", AppUtils.encryptAes(mobileInput.getText().toString().trim()));

                                    // Switching the state here means the reply from LOGIN_OTP is
                                    // handled by the STATE_OTP branch, not by this one.
                                    requestState = STATE_OTP;
                                    new ViewResourceHelper(this, this, ApiUrls.LOGIN_OTP, postData, this, true).enqueueRequest();
                                }
                            } else {
                                // Without 2FA the entered credentials are saved before ApiTask
                                // runs; saveGoogleLogin ends with the same ApiTask call.
                                AppUtils.saveLoginCredentials(this, mobileInput.getText().toString().trim(), passwordInput.getText().toString().trim());
                                new ApiTask(true, false).execute(this, this);
                            }
                        }
                    } catch (JSONException e) {
                        // JSON errors are only printed, so a malformed body leaves the screen
                        // unchanged and shows no message.
                        e.printStackTrace();
                    }
                }
            } else if (requestState.compareTo(STATE_GOOGLE_SIGN_IN) == 0) {
                // Code 2 is the code the password branch reports as user not registered. Here it
                // opens UserRegistration with the Firebase user's profile, and that screen's
                // result returns to onActivityResult under 6487.
                if (StatusCodes.matchesCode(2, response)) {
                    if (currentUser != null) {
                        Intent intent = new Intent(this, UserRegistration.class);
                        intent.putExtra("DisplayName", currentUser.getDisplayName());
                        intent.putExtra("Email", currentUser.getEmail());
                        intent.putExtra("IsEmailVerified", currentUser.isEmailVerified());
                        intent.putExtra("PhoneNumber", currentUser.getPhoneNumber());
                        // getPhotoUrl() may be null, so the Uri is converted to a string only when
                        // present and null is passed otherwise.
                        intent.putExtra("PhotoUrl", currentUser.getPhotoUrl() != null ? currentUser.getPhotoUrl().toString() : null);
                        startActivityForResult(intent, 6487);
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("1")) {
                            String customerId = jsonObject.getString("customer_id");
                            String token = jsonObject.getString("token");
                            String password = jsonObject.getString("password");
                            saveGoogleLogin(customerId, token, currentUser.getEmail(), password);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestState.compareTo(STATE_GOOGLE_REGISTER) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")) {
                        String customerId = jsonObject.getString("customer_id");
                        String token = jsonObject.getString("token");
                        String password = jsonObject.getString("password");
                        // googleEmail, set when the registration result arrived, is used because
                        // this reply follows registration rather than a Firebase sign-in.
                        saveGoogleLogin(customerId, token, googleEmail, password);
                    } else {
                        AppUtils.showStatusToast(this, 3, getResources().getString(R.string.failed_register_retry_later));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestState.compareTo(STATE_OTP) == 0) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A status of "1" carries the OTP, which is passed with the number, password
                    // and isLoginOTP true to VerifyMobileOTPNormal; any other status shows the
                    // server's message field.
                    if (object.getString("status").equals("1")) {
                        String otp = object.getString("otp");

                        Intent intent = new Intent(this, VerifyMobileOTPNormal.class);
                        intent.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                        intent.putExtra("OTP", otp);
                        intent.putExtra("Password", passwordInput.getText().toString().trim());
                        intent.putExtra("isLoginOTP", true);
                        startActivity(intent);
                        finish();
                    } else {
                        String message = object.getString("message");
                        AppUtils.showStatusToast(this, 3, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both AppUtils tokens are set and the success toast shown before the encrypted preferences
     * are written. If creating them throws, the tokens stay set and the toast has shown, but
     * ApiTask never runs.
     */
    public final void saveGoogleLogin(String customerId, String token, String email, String userPassword) {
        try {
            AppUtils.authToken = customerId;
            AppUtils.refreshToken = token;
            AppUtils.showStatusToast(this, 2, getResources().getString(R.string.login_success));

            // Preference names are encrypted with AES256_SIV and values with AES256_GCM, under a
            // master key in the Android keystore that is created on first use.
            SharedPreferences.Editor prefsEditor = EncryptedSharedPreferences.create("google_login_pref",
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), this, PrefKeyEncryptionScheme.AES256_SIV,
                    PrefValueEncryptionScheme.AES256_GCM).edit();
            prefsEditor.putBoolean("is_google_login", true);
            prefsEditor.putString("email", email);
            prefsEditor.putString("pass", userPassword);
            // commit() writes synchronously, so the flag, email and password are stored before
            // ApiTask starts.
            prefsEditor.commit();
            new ApiTask(true, false).execute(this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onGoogleSignInClick(View view) {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Request code 1 routes the result to the Google branch of onActivityResult.
        startActivityForResult(signInIntent, 1);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; the
                // exception is only printed, so the user stays on this screen.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);

                // The null second argument is the access token, which is not needed when an ID
                // token is given. Completion goes to RechargeCallbackDispatcher with this activity
                // and value 8.
                firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new RechargeCallbackDispatcher(this, 8));
            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 6487) {
            // A cancelled registration, or a result with no data, sends nothing.
            if (resultCode == RESULT_OK && data != null) {
                String displayName = data.getStringExtra("Name");
                googleEmail = data.getStringExtra("Email");
                String mobile = data.getStringExtra("Mobile");
                String customerType = data.getStringExtra("CustomerType");

                HashMap<String, String> postData = new HashMap<>();
                postData.put("first_name", AppUtils.encryptAes(displayName));
                postData.put("email", AppUtils.encryptAes(googleEmail));
                postData.put("mobile", AppUtils.encryptAes(mobile));
                postData.put("customer_type", AppUtils.encryptAes(customerType));

                // The seven extras are sent only when all are present; if any one is missing, none
                // of them goes. All seven plus date_of_birth give 12 fields, all seven without it
                // give 11, otherwise only the four base fields are sent.
                if (data.hasExtra("address")
                        && data.hasExtra("village")
                        && data.hasExtra("pincode")
                        && data.hasExtra("taluka")
                        && data.hasExtra("district")
                        && data.hasExtra("state")
                        && data.hasExtra("business_name")) {
                    postData.put("address", AppUtils.encryptAes(data.getStringExtra("address")));
                    postData.put("village", AppUtils.encryptAes(data.getStringExtra("village")));
                    postData.put("pincode", AppUtils.encryptAes(data.getStringExtra("pincode")));
                    postData.put("taluka", AppUtils.encryptAes(data.getStringExtra("taluka")));
                    postData.put("district", AppUtils.encryptAes(data.getStringExtra("district")));
                    postData.put("state", AppUtils.encryptAes(data.getStringExtra("state")));
                    postData.put("business_name", AppUtils.encryptAes(data.getStringExtra("business_name")));

                    // The date of birth is optional only inside this block: without the other
                    // seven extras it is never sent.
                    if (data.hasExtra("date_of_birth")) {
                        postData.put("date_of_birth", AppUtils.encryptAes(data.getStringExtra("date_of_birth")));
                    }
                }

                requestState = STATE_GOOGLE_REGISTER;
                new ViewResourceHelper(this, this, ApiUrls.GOOGLE_REGISTER, postData, this, true).enqueueRequest();
            }
        } else if (requestCode == 100) {
            // RESULT_OK restarts updates, RESULT_CANCELED shows the location dialog, and any other
            // result code does nothing.
            if (resultCode == RESULT_OK) {
                startLocationUpdates();
            } else if (resultCode == RESULT_CANCELED) {
                showLocationRequiredDialog();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Updates are removed before super.onDestroy so the callback built with this activity is
        // not left registered with the location client.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
        // Both sign-outs run on every destroy, including after finish() on a hand-off to a
        // verification screen.
        if (firebaseAuth != null) firebaseAuth.signOut();
        if (googleSignInClient != null) googleSignInClient.signOut();
    }

    public void onDemoClick(View view) {
    }

    public void onRegisterClick(View view) {
        startActivity(new Intent(this, CustomerMobileVerification.class));
    }

    public void onFAQClick(View view) {
        startActivity(new Intent(this, FAQ.class));
    }

    public void onContactClick(View view) {
        startActivity(new Intent(this, Support.class));
    }

    public void onEmailClick(View view) {
        Intent emailIntent = new Intent(this, Support.class);
        // Support receives an "email" extra whose value is the string "email".
        emailIntent.putExtra("email", "email");
        startActivity(emailIntent);
    }

    @Override
    public final void onBackPressed() {
        // super.onBackPressed() is not called, so back never closes the screen directly. With
        // cancelable set false, only the yes and no buttons act on the dialog.
        CallbackDispatcher dialog = new CallbackDispatcher(this);
        ((DialogParams) dialog.getTarget()).position = 2;
        dialog.setTitle(R.string.exit);
        dialog.setMessage(R.string.are_you_sure_you_want_to_exit);
        ((DialogParams) dialog.getTarget()).cancelable = false;
        dialog.addDialogButton(getResources().getString(R.string.yes), 3, new LoginDialogClickListener(this, 0));
        dialog.addDialogButton(getResources().getString(R.string.no), 2, new DismissDialogListener(4));
        dialog.show();
    }

    public final void requestLocationPermission() {
        // When the permission is already granted, updates start at once; otherwise the outcome
        // arrives in onRequestPermissionsResult under LOCATION_PERMISSION_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    "android.permission.ACCESS_FINE_LOCATION"
            )) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                        LOCATION_PERMISSION_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                        LOCATION_PERMISSION_REQUEST_CODE);
            }
        } else {
            startLocationUpdates();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial
            // and shows the dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                showLocationRequiredDialog();
            }
        }
    }

    public final void startLocationUpdates() {
        // Removing the old callback first keeps a single registration when this runs again from
        // the permission result, the settings result or the start-up path.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new LocationUpdateCallback(this, 0);

        LocationRequest locationRequest = new LocationRequest();
        // Updates are requested every 10000 ms and accepted as often as every 5000 ms, at high
        // accuracy.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        // The settings check decides how updates start: success goes to SuccessListenerWrapper
        // with the request, failure to ActivityHolder with value 9. Both listeners are registered
        // with the activity, so they are removed when it stops.
        settingsClient.checkLocationSettings(builder.build())
                .addOnSuccessListener(this,
                        new SuccessListenerWrapper(1, this, locationRequest))
                .addOnFailureListener(this,
                        new ActivityHolder(this, 9));
    }

    public final void showLocationRequiredDialog() {
        // Non-cancelable with a single OK button wired to LoginDialogClickListener with value 1.
        // It is shown when login has no fix, when permission is denied, or when the location
        // settings result is cancelled.
        CallbackDispatcher dialog = new CallbackDispatcher(this);
        ((DialogParams) dialog.getTarget()).position = 2;
        dialog.setTitle(R.string.location_required);
        dialog.setMessage(R.string.location_enable_desc);
        ((DialogParams) dialog.getTarget()).cancelable = false;
        dialog.addDialogButton(getResources().getString(R.string.ok), 1, new LoginDialogClickListener(this, 1));
        dialog.show();
    }
}
