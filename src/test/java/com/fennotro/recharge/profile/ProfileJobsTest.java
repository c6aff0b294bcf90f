/*
 * Drives the profile tab and the screens it opens from end to end under Robolectric, against the
 * backend stub that AppHost starts before each test. Each test logs in as the same retailer and
 * taps a row. It fills the opened screen as a user would, then checks what the screen shows and
 * what BackendServer's state holds for user "101". The helpers share the home field that
 * profileTab sets, so started() and AppHost.await(home) work only after profileTab has run. The
 * KYC test sends picked and captured pictures through the crop step by passing each
 * started-for-result intent's outcome back by hand.
 */
package com.fennotro.recharge.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.BottomSheetDialog;

import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;
import com.fennotro.recharge.banking.onboarding.pay2new.EKYC;
import com.fennotro.recharge.ui.ProfileFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import stubs.backend.BackendServer;
import stubs.backend.State;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Set by profileTab and read by started() and by every AppHost.await(home). It stays null in a
     * test that never opens the tab.
     */
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * Logs in with the retailer's mobile, password and PIN, and switches the bottom navigation to
     * the profile item. It lets 100 ms of work settle before looking up the fragment now in the
     * container.
     */
    ProfileFragment profileTab() throws Exception {
        home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        HomeActivity.bottomNav.setSelectedItemId(R.id.navigation_profile);
        AppHost.settle(100);
        return (ProfileFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * The app's toasts carry their own view, so the message is read from its txt_status_message
     * view. Returns null when no toast has been shown yet.
     */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txt_status_message)).getText().toString();
    }

    /**
     * Looks the user up again on every call, so asserts see what the server changed after the
     * screen's request.
     */
    static State.User user() {
        return BackendServer.state().user("101");
    }

    /**
     * Removes the next intent that home started, so successive calls see successive starts. An
     * explicit intent yields the activity's class name. An implicit one yields its action and data
     * joined by a space.
     */
    String started() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void profileTabRowsOpenTheirScreens() throws Exception {
        ProfileFragment tab = profileTab();
        assertEquals("Ravi Kumar", tab.nameText.getText().toString());
        tab.accountText.performClick();
        assertEquals(Profile.class.getName(), started());
        tab.mobileCard.performClick();
        assertEquals(ReferAndEarn.class.getName(), started());
        tab.walletCard.performClick();
        // The wallet card starts no app screen; it starts a view intent for the store listing of
        // the app's own package.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.fennotro.recharge", started());
        tab.landlineCard.performClick();
        assertEquals(ChangePassword.class.getName(), started());
        tab.dthCard.performClick();
        assertEquals(ChangePIN.class.getName(), started());
        tab.referCard.performClick();
        assertEquals(EKYC.class.getName(), started());
        // Logout asks first; its confirm ends the process (clearAllSessionData), which tests don't take.
        tab.shareCard.performClick();
        // The logout card shows a BottomSheetDialog instead of starting a screen. Only the
        // dialog's message is checked, and it is left open.
        BottomSheetDialog dialog = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.are_you_sure_you_want_to_logout), dialog.messageView.getText().toString());
    }

    @Test
    public void changePinStoresTheNewPin() throws Exception {
        profileTab().dthCard.performClick();
        ChangePIN screen = (ChangePIN) AppHost.await(home);
        screen.oldPIN.setText("1234");
        screen.newPIN.setText("4321");
        screen.findViewById(R.id.changePINButton).performClick();
        // Waiting up to 5 s for the screen to finish puts the toast and server asserts after it
        // has closed, when the success toast and the new PIN "4321" are expected.
        AppHost.waitUntil(screen::isFinishing, 5000);
        assertEquals("PIN changed successfully", toast());
        assertEquals("4321", user().pin);
    }

    @Test
    public void changePasswordChecksTheOldOneThenReachesTheServer() throws Exception {
        profileTab().landlineCard.performClick();
        ChangePassword screen = (ChangePassword) AppHost.await(home);
        screen.oldPassword.setText("wrong@123");
        screen.newPassword.setText("fresh@1234");
        screen.confirmPassword.setText("fresh@1234");
        screen.findViewById(R.id.changePasswordButton).performClick();
        // The wrong old password is answered with a toast, and the stored password stays
        // "retail@123". The second attempt below therefore starts from the same server state.
        AppHost.waitUntil(() -> "Old password is wrong".equals(toast()), 5000);
        assertEquals("retail@123", user().password);

        // The success reply logs out through clearAllSessionData, which ends the process
        // (System.exit): the test stops once the server has the new password, before the reply
        // reaches the screen.
        screen.oldPassword.setText("retail@123");
        screen.findViewById(R.id.changePasswordButton).performClick();
        // Polls the backend state directly every 20 ms for up to 5 s. The loop also ends on
        // timeout, and the assert after it then fails with the old password.
        long end = System.currentTimeMillis() + 5000;
        while (!user().password.equals("fresh@1234") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("fresh@1234", user().password);
        // The password change is expected to blank the user's token on the server as well.
        assertEquals("", user().token);
        // Lets the reply reach the main looper's queue, which the end of the test drops.
        Thread.sleep(300);
    }

    @Test
    public void referAndEarnShowsTheCodeAndTerms() throws Exception {
        profileTab().mobileCard.performClick();
        ReferAndEarn screen = (ReferAndEarn) AppHost.await(home);
        // Waits up to 5 s for the refer code. The terms below are asserted straight after, without
        // their own wait.
        AppHost.waitUntil(() -> screen.referCodeText.getText().toString().equals("RAVI101"), 5000);
        assertEquals("Get \u20b950 cashback", screen.cashbackText.getText().toString());
        assertEquals("Minimum transaction amount \u20b9500", screen.minimumAmountText.getText().toString());
        assertEquals("Cashback of \u20b950", screen.cashbackValueText.getText().toString());
        assertEquals("You can refer up to 10 times", screen.maxReferText.getText().toString());
        assertEquals(View.VISIBLE, screen.referLayout.getVisibility());
    }

    /**
     * Opens the Profile screen from the tab's account row. It returns the screen only once its
     * dataLoaded flag is set, so callers see fields already filled.
     */
    Profile openProfile() throws Exception {
        profileTab().accountText.performClick();
        Profile screen = (Profile) AppHost.await(home);
        AppHost.waitUntil(() -> screen.dataLoaded, 5000);
        return screen;
    }

    @Test
    public void profileUpdateSavesTheForm() throws Exception {
        Profile screen = openProfile();
        // The fields are used under the screen's own names. firstNameField holds a date in
        // dd/MM/yyyy form as loaded for user 101.
        assertEquals("RAVI MOBILE SHOP", screen.referenceField.getText().toString());
        assertEquals("14/05/1990", screen.firstNameField.getText().toString());

        screen.addressLine2Field.setText("7 Janpath");
        screen.pincodeField.setText("110001");
        // Typing the pincode is followed by a wait of up to 5 s for districtField to read "NEW
        // DELHI".
        AppHost.waitUntil(() -> screen.districtField.getText().toString().equals("NEW DELHI"), 5000);
        // The state is typed and picked from the suggestions, as a user does.
        screen.cityAutoComplete.setText("DELHI");
        AppHost.waitUntil(() -> screen.cityAutoComplete.getAdapter() != null && screen.cityAutoComplete.getAdapter().getCount() == 1
                && screen.cityAutoComplete.getAdapter().getItem(0).toString().equals("DELHI"), 5000);
        // The single suggestion is chosen by calling the item listener directly with position 0,
        // with null views.
        screen.cityAutoComplete.getOnItemClickListener().onItemClick(null, null, 0, 0);
        screen.firstNameField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (1991, 2, 9) is 9 March 1991. It is expected on
        // screen as "09/03/1991" and on the server as "1991-03-09".
        picker.updateDate(1991, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> screen.firstNameField.getText().toString().equals("09/03/1991"), 2000);

        screen.submitButton.performClick();
        AppHost.waitUntil(screen::isFinishing, 5000);
        assertEquals("Profile updated successfully", toast());
        JSONObject info = user().info;
        // The address typed as "7 Janpath" is expected back upper-cased.
        assertEquals("7 JANPATH", info.getString("address"));
        assertEquals("110001", info.getString("pincode"));
        assertEquals("NEW DELHI", info.getString("taluka"));
        // Picking "DELHI" is expected to be saved as the state value "9", not as the name.
        assertEquals("9", info.getString("state"));
        assertEquals("1991-03-09", info.getString("date_of_birth"));
        assertEquals("RAVI", user().firstName);
    }

    /** A picture on the device, as the gallery or the camera leaves it. */
    static File picture(Activity activity, String name) throws Exception {
        // A 400 by 250 bitmap in a single colour is written as a JPEG at quality 90 into the
        // activity's cache directory. A second call with the same name replaces the earlier file.
        Bitmap bitmap = Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 140, 200));
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Hands the cropper the image the screen asked it to crop, and the crop back to the screen. */
    static void crop(Profile screen) {
        // The crop request must be the next started-for-result intent, with request code 203. The
        // cropper is built from that same intent and run through setup. Whatever result code and
        // intent it holds by then go back to the screen as if it had finished.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(203, request.requestCode);
        Activity cropper = Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, request.intent).setup().get();
        shadowOf(screen).receiveResult(request.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** A document through the gallery: its upload row, the chooser's gallery entry, the pick, the crop. */
    static void fromGallery(Profile screen, View uploadRow, String name) throws Exception {
        // The chooser is taken as the latest dialog, so the upload row must open it. Its
        // layout_capture_photo entry must start an ACTION_PICK. The pick is then answered with a
        // file Uri of a new picture, and the crop follows.
        uploadRow.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.layout_capture_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(screen, name))));
        crop(screen);
    }

    /**
     * A picture through the app's camera screen. The device's capture can't run under Robolectric,
     * so the file the screen saves (what CameraStateListener hands back) comes back as its result.
     */
    static void fromCamera(Profile screen, Class<? extends Activity> cameraType, int title, String name) throws Exception {
        // Only the camera screen's title is checked. The picture is written into that screen's
        // cache directory, its path is returned under "file_path", and the crop then runs as it
        // does for a gallery pick.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(cameraType.getName(), camera.intent.getComponent().getClassName());
        Activity cameraScreen = Robolectric.buildActivity(cameraType, camera.intent).setup().get();
        assertEquals(screen.getString(title), ((TextView) cameraScreen.findViewById(R.id.titleText)).getText().toString());
        File file = picture(cameraScreen, name);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("file_path", file.getPath()));
        crop(screen);
    }

    @Test
    public void kycDocumentsUploadThroughTheSteps() throws Exception {
        // Holds the shared state's lock while changing it, as every state write in these tests
        // does. It resets kyc_status to "0" so the final asserts can see the submission set it to
        // "1".
        synchronized (BackendServer.state()) {
            user().info.put("kyc_status", "0");
        }
        Profile screen = openProfile();
        screen.aadhaarField.setText("432143214321");
        screen.nextButton.performClick();
        // With a 12-digit Aadhaar number, Next is expected to reach step "2".
        assertEquals("2", screen.stepText.getText().toString());
        fromGallery(screen, screen.aadhaarFrontLayout, "front.jpg");
        // Tapping an uploaded image opens a dialog whose layout_choose_from_files entry removes
        // the image. The image view is cleared and its upload row shows again, so the front is
        // uploaded a second time before the back.
        screen.aadhaarFrontImage.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_choose_from_files).performClick();
        assertNull(screen.aadhaarFrontImage.getDrawable());
        assertEquals(View.VISIBLE, screen.aadhaarFrontLayout.getVisibility());
        fromGallery(screen, screen.aadhaarFrontLayout, "front2.jpg");
        fromGallery(screen, screen.aadhaarBackLayout, "back.jpg");
        screen.nextButton.performClick();
        screen.panField.setText("PQRST6789K");
        screen.nextButton.performClick();
        // The PAN goes through the camera screen: the chooser's layout_choose_from_doc entry must
        // start CameraActivity, titled with place_pan_card.
        screen.panLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_choose_from_doc).performClick();
        fromCamera(screen, CameraActivity.class, R.string.place_pan_card, "pan.jpg");
        screen.nextButton.performClick();
        assertEquals("5", screen.stepText.getText().toString());
        // The photo row is expected to start PhotoCameraActivity directly, with no chooser dialog
        // in between.
        screen.photoLayout.performClick();
        fromCamera(screen, PhotoCameraActivity.class, R.string.upload_user_image, "photo.jpg");

        screen.nextButton.performClick();
        // The last Next submits the KYC data, and the test waits up to 10 s for the screen to
        // finish.
        AppHost.waitUntil(screen::isFinishing, 10000);
        assertEquals("Profile updated successfully", toast());
        JSONObject info = user().info;
        assertEquals("1", info.getString("kyc_status"));
        assertEquals("432143214321", info.getString("aadhaar_number"));
        assertEquals("PQRST6789K", info.getString("pan_number"));
        // Each file key must name a non-empty byte array in the stub's files map. The keys are
        // spelled as they stand: "aadhar_file" and "aadhaar_back_file".
        for (String part : new String[]{"aadhar_file", "aadhaar_back_file", "pan_file", "photo_file"}) {
            assertTrue(part, BackendServer.state().files.get(info.getString(part)).length > 0);
        }
    }
}
