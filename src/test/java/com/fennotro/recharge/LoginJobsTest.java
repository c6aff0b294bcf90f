/*
 * Walks each way into the app under Robolectric against the stub backend: password login, Google
 * sign-in, two-factor codes by email or SMS, registration, password and PIN recovery, and PIN and
 * fingerprint checks. Helpers open the launcher, fill the login form, fake Google sign-in's result
 * and hand a finished screen's result back to the screen that started it. Tests follow the screens
 * through AppHost.await and AppHost.next. They compare the tokens the app stores in AppUtils with
 * the backend State, reading one-time codes from its otps map and sent texts from its messages
 * table.
 */
package com.fennotro.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import app.model.AppUtils;
import host.AppHost;
import stubs.backend.BackendServer;
import stubs.backend.State;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /** The text of the app's latest status toast (a custom view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast was shown. Callers compare with string.equals(toast()), which
        // is false for null, so they can poll before any toast exists.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txt_status_message)).getText().toString();
    }

    static State.User user(String id) {
        return BackendServer.state().user(id);
    }

    /** The launcher with nothing stored opens the login screen. */
    static LoginActivity loginScreen() throws Exception {
        // Nothing is stored yet, so the launcher's next screen is the login screen. The cast fails
        // the test if it is anything else.
        return (LoginActivity) AppHost.await(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static Activity passwordLogin(String mobile, String password) throws Exception {
        LoginActivity login = loginScreen();
        login.mobileInput.setText(mobile);
        login.passwordInput.setText(password);
        // The terms box is ticked before the login button is pressed.
        login.termsCheckBox.setChecked(true);
        login.findViewById(R.id.login).performClick();
        // Returns whatever screen the login opens: the PIN screen for plain users, or a code
        // screen for two-factor users.
        return AppHost.await(login);
    }

    /** What Google sign-in hands back: an account whose ID token carries the user's claims. */
    static Intent googleAnswer(String email, String name) throws Exception {
        // These claims form the token's middle part: email, name, a verified flag and a picture
        // link under the app's image base URL.
        String claims = new JSONObject().put("email", email).put("name", name).put("email_verified", true)
                .put("picture", app.model.ApiUrls.imageBaseUrl + "slider.png").toString();
        // Joins a fixed first part, the claims in URL-safe Base64 without padding or line breaks,
        // and a fixed last part with dots, which is the three-part layout of a JWT.
        String idToken = "eyJhbGciOiJSUzI1NiJ9." + Base64.encodeToString(claims.getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".c2ln";
        // play-services-auth keeps an account as this JSON (GoogleSignInAccount's own reader).
        GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject().put("id", "g-" + email).put("tokenId", idToken)
                .put("email", email).put("displayName", name).put("expirationTime", String.valueOf(Long.MAX_VALUE / 2))
                .put("obfuscatedIdentifier", "g-" + email).put("grantedScopes", new org.json.JSONArray()).toString());
        // The account is put under the extra name that a sign-in result intent carries.
        return new Intent().putExtra("googleSignInAccount", account);
    }

    static Activity googleSignIn(LoginActivity login, String email, String name) throws Exception {
        login.findViewById(R.id.btnGoogleSignIn).performClick();
        // Takes the sign-in request the button started and answers it with RESULT_OK, as the
        // sign-in screen would.
        Intent request = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, googleAnswer(email, name));
        return AppHost.await(login);
    }

    /** Hands a finished screen's result back to the screen that started it, as Android does. */
    static void returnResult(Activity parent, Activity child) {
        // Checks that the child has really finished before its result is delivered. The parent
        // then receives the child's own intent, result code and data.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void passwordLoginThenPinOpensHome() throws Exception {
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        // After login, the app's auth token is user 101's id and its refresh token is the token
        // the backend holds for that user.
        assertEquals("101", AppUtils.authToken);
        assertEquals(BackendServer.state().user("101").token, AppUtils.refreshToken);
    }

    @Test
    public void startWithStoredPasswordLoginGoesToPin() throws Exception {
        AppHost.loginToHome("9876543210", "retail@123", "1234");
        // Keeps this login's token to show later that the relaunch replaced it.
        String firstToken = user("101").token;
        // A relaunch with a stored login skips the login form and opens EnterPIN with isLogin set.
        // The backend issues a new token, and the app stores that new one.
        Activity next = AppHost.await(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(next instanceof EnterPIN);
        assertTrue(((EnterPIN) next).isLogin);
        assertNotEquals(firstToken, user("101").token);
        assertEquals(user("101").token, AppUtils.refreshToken);
    }

    @Test
    public void googleSignInOfMemberThenStartWithStoredGoogleLogin() throws Exception {
        // The email belongs to user 101, so sign-in goes straight to the PIN screen and stores
        // that user's refresh token.
        Activity pin = googleSignIn(loginScreen(), "ravi@example.com", "Ravi Kumar");
        assertTrue(pin instanceof EnterPIN);
        String firstToken = user("101").token;
        assertEquals(firstToken, AppUtils.refreshToken);
        // As with password login, a relaunch reuses the stored Google login and the token is
        // rotated.
        Activity next = AppHost.await(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(next instanceof EnterPIN);
        assertNotEquals(firstToken, user("101").token);
        assertEquals(user("101").token, AppUtils.refreshToken);
    }

    @Test
    public void googleSignInOfNewcomerRegisters() throws Exception {
        LoginActivity login = loginScreen();
        // An email that no user has leads to UserRegistration, with the Google name prefilled in
        // capitals.
        UserRegistration form = (UserRegistration) googleSignIn(login, "neha@example.com", "Neha Shah");
        assertEquals("NEHA SHAH", form.nameView.getText().toString());
        form.customerTypeRadio.setChecked(true);
        form.mobileInput.setText("9123456789");
        form.dateOfBirthInput.setText("05/11/1990");
        form.addressInput.setText("4 Lake Road");
        form.pincodeInput.setText("411001");
        // The pincode triggers a lookup that fills the taluka, and the test waits for it before
        // going on.
        AppHost.waitUntil(() -> form.talukaInput.getText().toString().equals("PUNE CITY"), 5000);
        form.villageInput.setText("Aundh");
        // Typing the village loads location suggestions. The first one is chosen by calling the
        // item listener directly.
        AppHost.waitUntil(() -> form.locationSuggestionsInput.getAdapter() != null, 5000);
        form.locationSuggestionsInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
        form.businessNameInput.setText("Neha Stores");
        form.findViewById(R.id.btnSubmit).performClick();
        VerifyMobileOTPNormal otp = (VerifyMobileOTPNormal) AppHost.await(form);
        // Types the code the backend generated for the entered mobile.
        otp.otpView.setText(BackendServer.state().otps.get("9123456789"));
        // Results are handed back in order: the code screen's to the form, then the form's to
        // login, after which login opens the PIN screen.
        returnResult(form, otp);
        returnResult(login, form);
        Activity pin = AppHost.await(login);
        assertTrue(pin instanceof EnterPIN);
        State.User created = BackendServer.state().byEmail("neha@example.com");
        assertEquals("9123456789", created.mobile);
        // The birth date typed as day/month/year is stored as year-month-day on the new user.
        assertEquals("1990-11-05", created.info.optString("date_of_birth"));
        assertTrue(created.displayId.startsWith("DT"));
        // The app's auth token is the new user's id.
        assertEquals(created.id, AppUtils.authToken);
    }

    @Test
    public void emailCodeCompletesLoginOfTwoFactorUser() throws Exception {
        VerifyLoginEmailOTP otp = (VerifyLoginEmailOTP) passwordLogin("9876543213", "retail2@123");
        // The code screen loads expectedOtp asynchronously. The test waits for it so the typed
        // code is checked against a loaded value.
        AppHost.waitUntil(() -> !otp.expectedOtp.isEmpty(), 5000);
        // For this user the code is keyed by email address in the backend's otps map.
        otp.otpView.setText(BackendServer.state().otps.get("asha@example.com"));
        EnterPIN pin = (EnterPIN) AppHost.await(otp);
        assertTrue(pin.isLogin);
        assertEquals("104", AppUtils.authToken);
    }

    @Test
    public void smsCodeCompletesLoginOfTwoFactorUserAfterWrongCodeAndResend() throws Exception {
        VerifyMobileOTPNormal otp = (VerifyMobileOTPNormal) passwordLogin("9876543215", "retail4@123");
        String first = BackendServer.state().otps.get("9876543215");
        // Picks a code that surely differs from the real one, using "111111" only when the real
        // one is "000000".
        otp.otpView.setText(first.equals("000000") ? "111111" : "000000");
        // A wrong code sets an error on the field and leaves the screen open.
        assertNotNull(otp.otpView.getError());
        otp.findViewById(R.id.resendText).performClick();
        // Waits for the resend to replace the screen's otp with a new code, then types the
        // backend's current code.
        AppHost.waitUntil(() -> !otp.otp.equals(first), 5000);
        otp.otpView.setText(BackendServer.state().otps.get("9876543215"));
        EnterPIN pin = (EnterPIN) AppHost.await(otp);
        assertTrue(pin.isLogin);
        assertEquals("106", AppUtils.authToken);
    }

    @Test
    public void forgotPasswordSetsNewPassword() throws Exception {
        LoginActivity login = loginScreen();
        // Forgot password runs through mobile entry, a code, and then the new password screen.
        login.findViewById(R.id.forgot_password).performClick();
        VerifyMobile verify = (VerifyMobile) AppHost.next(login);
        verify.mobileInput.setText("9876543210");
        verify.findViewById(R.id.btnSend).performClick();
        VerifyMobileOTPNormal otp = (VerifyMobileOTPNormal) AppHost.await(verify);
        otp.otpView.setText(BackendServer.state().otps.get("9876543210"));
        ForgotPassword reset = (ForgotPassword) AppHost.await(otp);
        reset.newPasswordInput.setText("retail@123");
        reset.confirmPasswordInput.setText("retail@123");
        reset.findViewById(R.id.btnSetPassword).performClick();
        // Reusing the current password is refused with a toast naming that case.
        AppHost.waitUntil(() -> reset.getString(R.string.new_password_cannot_same_as_old_password).equals(toast()), 5000);
        reset.newPasswordInput.setText("fresh@2024");
        reset.confirmPasswordInput.setText("fresh@2024");
        reset.findViewById(R.id.btnSetPassword).performClick();
        AppHost.waitUntil(reset::isFinishing, 5000);
        // The backend now holds the new password for user 101.
        assertEquals("fresh@2024", user("101").password);
    }

    @Test
    public void signUpSubmitsRegistrationForReview() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.layoutRegister).performClick();
        CustomerMobileVerification mobile = (CustomerMobileVerification) AppHost.next(login);
        mobile.mobileField.setText("9988776655");
        // Sign-up first verifies the mobile by code. MobileNumberVerified then opens the form with
        // the number prefilled.
        mobile.findViewById(R.id.button_submit_send).performClick();
        VerifyMobileOTPNormal otp = (VerifyMobileOTPNormal) AppHost.await(mobile);
        otp.otpView.setText(BackendServer.state().otps.get("9988776655"));
        MobileNumberVerified verified = (MobileNumberVerified) AppHost.await(otp);
        verified.findViewById(R.id.btnNext).performClick();
        Registration form = (Registration) AppHost.next(verified);
        assertEquals("9988776655", form.mobileField.getText().toString());
        form.customerTypeInput.setText(form.getString(R.string.distributor));
        form.firstNameField.setText("Amit");
        form.lastNameField.setText("Jain");
        form.emailField.setText("amit@example.com");
        form.dobField.setText("01/02/1985");
        form.businessNameField.setText("Jain Telecom");
        form.addressField.setText("7 Station Road");
        form.pincodeField.setText("411001");
        // The pincode lookup fills the district. The state list loads later, and its first entry
        // is picked through the listener.
        AppHost.waitUntil(() -> form.districtField.getText().toString().equals("PUNE"), 5000);
        form.villageField.setText("Camp");
        AppHost.waitUntil(() -> form.stateInput.getAdapter() != null, 5000);
        form.stateInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
        form.termsCheckBox.setChecked(true);
        form.findViewById(R.id.registerButton).performClick();
        // Submitting closes the form without logging in.
        AppHost.waitUntil(form::isFinishing, 5000);
        State.User created = BackendServer.state().byMobile("9988776655");
        // The new user is stored with status "0", awaiting review. The distributor choice gives
        // type "5", and the birth date is stored as year-month-day.
        assertEquals("0", created.status);
        assertEquals("5", created.type);
        assertEquals("1985-02-01", created.info.optString("date_of_birth"));
    }

    @Test
    public void wrongPinIsRefusedThenRightPinOpensHome() throws Exception {
        EnterPIN pin = (EnterPIN) passwordLogin("9876543210", "retail@123");
        // Four digits submit at once. A wrong PIN shows the incorrect_pin toast and leaves pinOk
        // false.
        pin.passcodeView.input.setText("9999");
        AppHost.waitUntil(() -> pin.getString(R.string.incorrect_pin).equals(toast()), 5000);
        assertTrue(!user("101").pinOk);
        pin.passcodeView.input.setText("1234");
        assertTrue(AppHost.await(pin) instanceof HomeActivity);
        assertTrue(user("101").pinOk);
    }

    @Test
    public void fingerprintOpensHome() throws Exception {
        // Making biometrics available before login lets EnterPIN offer the fingerprint prompt.
        BiometricManager biometrics = RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class);
        ((ShadowBiometricManager) Shadow.extract(biometrics)).setCanAuthenticate(true);
        EnterPIN pin = (EnterPIN) passwordLogin("9876543210", "retail@123");
        // Lets the prompt open before the current session is answered as a success.
        AppHost.settle(100);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertTrue(AppHost.await(pin) instanceof HomeActivity);
        // To the backend, a fingerprint counts like a correct PIN.
        assertTrue(user("101").pinOk);
    }

    @Test
    public void forgotPinSendsPinToMobile() throws Exception {
        EnterPIN pin = (EnterPIN) passwordLogin("9876543210", "retail@123");
        pin.findViewById(R.id.tvForgotPIN).performClick();
        ForgotPIN forgot = (ForgotPIN) AppHost.next(pin);
        // Submitting sends the PIN by text and closes ForgotPIN. The newest row of the messages
        // table is that text.
        forgot.findViewById(R.id.btnSubmit).performClick();
        AppHost.waitUntil(forgot::isFinishing, 5000);
        JSONObject sent = BackendServer.state().table("messages").get(BackendServer.state().table("messages").size() - 1);
        assertEquals("9876543210", sent.getString("to"));
        // The text carries user 101's PIN, 1234.
        assertTrue(sent.getString("text").contains("1234"));
    }
}
