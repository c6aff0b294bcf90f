/*
 * Robolectric checks of the field rules on login and registration. Each test feeds one bad value,
 * asserts the error shown, and then confirms through the stub backend that no request went
 * through.
 */
package com.fennotro.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.model.AppUtils;
import host.AppHost;
import stubs.backend.BackendServer;

/** Field checks of login and registration. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void mobileAndGstPatterns() {
        // A ten-digit number starting with 6 or 9 passes, one starting with 5 fails, and a dash
        // anywhere fails.
        assertTrue(AppUtils.isValidMobile("9876543210"));
        assertTrue(AppUtils.isValidMobile("6000000000"));
        assertFalse(AppUtils.isValidMobile("5876543210"));
        assertFalse(AppUtils.isValidMobile("98765-4321"));
        // isValidPan is tested with GST-shaped numbers: lowercase letters fail, first digits 38
        // fail while 27 pass, and A in place of Z before the last character fails.
        assertTrue(AppUtils.isValidPan("27AAPFU0939F1ZV"));
        assertFalse(AppUtils.isValidPan("27aapfu0939f1zv"));
        assertFalse(AppUtils.isValidPan("38AAPFU0939F1ZV"));
        assertFalse(AppUtils.isValidPan("27AAPFU0939F1AV"));
    }

    @Test
    public void loginRefusesBadMobilePasswordAndUntickedTerms() throws Exception {
        // The login screen comes from LoginJobsTest's helper.
        LoginActivity login = LoginJobsTest.loginScreen();
        login.mobileInput.setText("5876543210");
        login.passwordInput.setText("retail@123");
        login.termsCheckBox.setChecked(true);
        // Fields are checked mobile, password, terms, and each refusal sets an error on its input
        // rather than sending a request.
        login.onLoginClick(null);
        assertEquals(login.getString(R.string.invalid_mobile_number), login.mobileInput.getError().toString());

        login.mobileInput.setText("9876543210");
        // "retail1" fails the password rule and is refused with incorrect_password.
        login.passwordInput.setText("retail1");
        login.onLoginClick(null);
        assertEquals(login.getString(R.string.incorrect_password), login.passwordInput.getError().toString());

        login.passwordInput.setText("retail@123");
        login.termsCheckBox.setChecked(false);
        login.onLoginClick(null);
        // Unticked terms give a toast rather than a field error.
        assertEquals(login.getString(R.string.accept_terms_and_conditions), LoginJobsTest.toast());

        // After 300 ms the stub user's token is still empty and no screen was started, so no login
        // reached the backend.
        AppHost.settle(300);
        assertEquals("", BackendServer.state().user("101").token);
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registrationRefusesMalformedGstNumber() throws Exception {
        // The form needs the MobileNumber and ReferCode extras; ReferCode may be empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Registration.class)
                .putExtra("MobileNumber", "9988776655").putExtra("ReferCode", "");
        Registration form = Robolectric.buildActivity(Registration.class, intent).setup().get();
        // The number is 14 characters, one short of the 15 in the valid samples.
        form.gstField.setText("27AAPFU0939F1Z");
        form.onRegisterClick(null);
        assertEquals(form.getString(R.string.please_enter_valid_gst_number), form.gstField.getError().toString());
        AppHost.settle(300);
        // No user with this mobile exists in the backend afterwards.
        assertNull(BackendServer.state().byMobile("9988776655"));
    }
}
