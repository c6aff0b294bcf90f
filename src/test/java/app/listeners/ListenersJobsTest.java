/*
 * Robolectric tests that drive the home screen against the app host and its stub backend. One
 * opens the home menu popup and checks where its entries lead. The other raises the store version
 * in the backend settings and follows the update dialog to the store intent.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import app.dialog.BottomSheetDialog;

import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;
import com.fennotro.recharge.others.Support;
import com.fennotro.recharge.others.MyCommission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ListenersJobsTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts the app host and stub backend afresh.
        AppHost.start();
    }

    @Test
    public void homeMenuPopupOpensSupportAndCommission() throws Exception {
        // Logs in with the stub user's mobile, password and PIN and returns the home screen.
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        home.binding.menuLayout.performClick();
        // The popup is found as the latest popup window the application shadow saw.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View menu = popup.getContentView();
        // The test pins which screen each layout id opens: logoutLayout starts Support,
        // rateReviewLayout starts MyCommission.
        menu.findViewById(R.id.logoutLayout).performClick();
        assertEquals(Support.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.rateReviewLayout).performClick();
        assertEquals(MyCommission.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.crossIcon).performClick();
        // The cross icon closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void newerStoreVersionOffersTheUpdate() throws Exception {
        // The backend settings are changed while holding the state object's lock.
        synchronized (BackendServer.state()) {
            BackendServer.state().settings.getJSONObject("store_versions").put("com.fennotro.recharge", "1.6");
        }
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        String message = home.getString(R.string.update_message);
        BottomSheetDialog[] update = new BottomSheetDialog[1];
        // Polls for up to 5000 ms until some shown BottomSheetDialog carries the update message
        // text.
        AppHost.waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof BottomSheetDialog && ((BottomSheetDialog) dialog).messageView.getText().toString().equals(message)) {
                    update[0] = (BottomSheetDialog) dialog;
                }
            }
            return update[0] != null;
        }, 5000);
        BottomSheetDialog dialog = update[0];
        // The first child of the buttons layout is the button that leads to the store.
        dialog.buttonsLayout.getChildAt(0).performClick();
        // Gives the click 100 ms to start its activity.
        AppHost.settle(100);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.fennotro.recharge", store.getDataString());
    }
}
