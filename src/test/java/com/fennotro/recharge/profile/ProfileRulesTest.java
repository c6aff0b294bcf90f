/*
 * Works through the form checks of ChangePIN, ChangePassword and Profile one failure at a time.
 * Each step fixes the field just reported and calls the click handler again, so the asserts show
 * which check comes next. The PIN and password screens are built bare, and their reply handler
 * onChecked is called directly with reply codes. The Profile test starts AppHost and logs in
 * first, then waits for dataLoaded. Toasts are read from the app's own toast view, as in
 * ProfileJobsTest.
 */
package com.fennotro.recharge.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

/** The checks of the PIN and password forms (no request goes out while one fails) and their reply codes. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txt_status_message)).getText().toString();
    }

    @Test
    public void changePinChecksAndReplies() {
        // Built without AppHost.start or a login. No check passes here, and the replies are handed
        // in through onChecked.
        ChangePIN screen = Robolectric.buildActivity(ChangePIN.class).setup().get();
        screen.onChangePINClick(null);
        assertEquals(screen.getString(R.string.enter_old_pin), screen.oldPIN.getError().toString());
        screen.oldPIN.setText("1234");
        screen.onChangePINClick(null);
        assertEquals(screen.getString(R.string.enter_new_pin), screen.newPIN.getError().toString());
        screen.newPIN.setText("1234");
        screen.onChangePINClick(null);
        // Equal old and new PINs fail on the new PIN field. With every call failing a check, the
        // assert below expects that no dialog was ever shown.
        assertEquals(screen.getString(R.string.same_pin), screen.newPIN.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Reply "3" is expected to show invalid_old_pin and reply "1" try_again. Neither reply
        // closes the screen.
        screen.onChecked("3", false);
        assertEquals(screen.getString(R.string.invalid_old_pin), toast());
        screen.onChecked("1", false);
        assertEquals(screen.getString(R.string.try_again), toast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void changePasswordChecksAndReplies() {
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
        screen.onChangePasswordClick(null);
        assertEquals(screen.getString(R.string.enter_old_password), screen.oldPassword.getError().toString());
        screen.oldPassword.setText("retail@123");
        screen.onChangePasswordClick(null);
        assertEquals(screen.getString(R.string.enter_new_password), screen.newPassword.getError().toString());
        screen.newPassword.setText("short1");
        screen.onChangePasswordClick(null);
        // With a new password but an empty confirmation, the error lands on confirmPassword, with
        // the string named confirm_mobile_pin.
        assertEquals(screen.getString(R.string.confirm_mobile_pin), screen.confirmPassword.getError().toString());
        // A mismatch is reported before the length.
        screen.confirmPassword.setText("short2");
        screen.onChangePasswordClick(null);
        assertEquals(screen.getString(R.string.password_and_confirm_password_not_equal), toast());
        // A new password equal to the old "retail@123" is rejected with the
        // old_password_new_password toast.
        screen.newPassword.setText("retail@123");
        screen.confirmPassword.setText("retail@123");
        screen.onChangePasswordClick(null);
        assertEquals(screen.getString(R.string.old_password_new_password), toast());
        // Matching six-character passwords get past the equality checks, and the length check then
        // sets require_password on newPassword.
        screen.newPassword.setText("short1");
        screen.confirmPassword.setText("short1");
        screen.onChangePasswordClick(null);
        assertEquals(screen.getString(R.string.require_password), screen.newPassword.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Reply "2" is expected to show password_change_failed and reply "4" old_new_not_same.
        screen.onChecked("2", false);
        assertEquals(screen.getString(R.string.password_change_failed), toast());
        screen.onChecked("4", false);
        assertEquals(screen.getString(R.string.old_new_not_same), toast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void profileChecksStopAtTheFirstBadField() throws Exception {
        AppHost.start();
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        // Profile is built directly with an intent from home, instead of through the profile tab.
        Profile screen = Robolectric.buildActivity(Profile.class, new Intent(home, Profile.class)).setup().get();
        AppHost.waitUntil(() -> screen.dataLoaded, 5000);
        // A five-digit pincode fails, and the screen is expected to switch its tab host to tab 1.
        screen.pincodeField.setText("41100");
        screen.onUpdateClick(null);
        assertEquals(screen.getString(R.string.please_enter_valid_pincode), screen.pincodeField.getError().toString());
        assertEquals(1, screen.tabHost.getCurrentTab());
        screen.pincodeField.setText("411001");
        // An 11-digit Aadhaar number fails with a toast, and tab 2 is shown.
        screen.aadhaarField.setText("12345678901");
        screen.onUpdateClick(null);
        assertEquals(screen.getString(R.string.please_enter_valid_aadhar_number), toast());
        assertEquals(2, screen.tabHost.getCurrentTab());
        screen.aadhaarField.setText("123456789012");
        // "ABCDE12345" fails the PAN check, while "ABCDE1234F" passes it.
        screen.panField.setText("ABCDE12345");
        screen.onUpdateClick(null);
        assertEquals(screen.getString(R.string.please_enter_valid_pan_number), toast());
        screen.panField.setText("ABCDE1234F");
        // The GST check fails last, with an error on gstField and tab 0 shown. This gives the
        // order pincode, Aadhaar, PAN, GST.
        screen.gstField.setText("27ABCDE1234F1X5");
        screen.onUpdateClick(null);
        assertEquals(screen.getString(R.string.please_enter_valid_gst_number), screen.gstField.getError().toString());
        assertEquals(0, screen.tabHost.getCurrentTab());

        // The document steps: no step without its document.
        screen.nextButton.performClick();
        screen.nextButton.performClick();
        assertEquals(screen.getString(R.string.please_upload_aadhar_front), toast());
        assertEquals("2", screen.stepText.getText().toString());
        assertFalse(screen.isFinishing());
    }
}
