/*
 * Drives the app's home screen under Robolectric against the in-process stub backend, one scenario
 * per test. Each test starts from AppHost.start() and most log in as user 101 with
 * AppHost.loginToHome. Static helpers seed ledger rows into BackendServer.state() under its lock,
 * switch bottom-navigation tabs, build push messages, wait for queued AsyncTasks and count update
 * offers among the dialogs shown so far. Tests then click views directly and follow the screens
 * each click opens through AppHost.next or AppHost.await. They assert on the UI and on backend
 * state such as a user's pinOk flag or info map.
 */
package com.fennotro.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.BottomSheetDialog;
import app.model.ApiUrls;

import com.fennotro.recharge.data.MyFirebaseMessagingService;
import com.fennotro.recharge.others.Help;
import com.fennotro.recharge.profile.Profile;
import com.fennotro.recharge.reports.MyEarning;
import com.fennotro.recharge.reports.TransactionHistory;
import com.fennotro.recharge.reports.TransactionHistoryDetails;
import com.fennotro.recharge.services.Mobile;
import com.fennotro.recharge.ui.HomeFragment;
import com.fennotro.recharge.ui.OthersFragment;
import com.fennotro.recharge.ui.ProfileFragment;
import com.fennotro.recharge.ui.ReportsFragment;
import com.google.firebase.messaging.RemoteMessage;

import java.math.BigDecimal;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import host.AppHost;
import stubs.backend.BackendServer;
import stubs.backend.State;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /** A recharge of today as the server records it in the user's ledger. */
    static JSONObject recharge(String userId, String amount, String status, String date) {
        // Holds the state's lock across taking the id and writing the row, so the id taken and the
        // row written belong together.
        State state = BackendServer.state();
        synchronized (state) {
            // One id serves as both recharge_id and txn_id, and it also suffixes the operator
            // reference.
            String id = state.nextId();
            // Writes a MAIN-wallet ledger row for the user with zero beside the amount, plus the
            // recharge fields the screens read. Status is the raw code: a status "1" row is what
            // the home sale counts and what the receipt shows as success.
            return state.ledger(state.user(userId), State.MAIN, "1", BigDecimal.ZERO, new BigDecimal(amount), "recharge_id", id, "txn_id", id,
                    "service_type", "1", "service", "Mobile", "operator_id", "1", "operator_name", "Airtel", "operator_image", "operator.png",
                    "number", "9812345678", "recharge_amount", amount, "recharge_date", date, "recharge_status", status,
                    "operator_reference", "OP" + id, "commission", "0.00");
        }
    }

    static <T extends Fragment> T tab(HomeActivity home, int itemId, Class<T> type) throws InterruptedException {
        // Clicks the bottom-navigation item, then waits up to five seconds because the fragment in
        // the container is not swapped within the click itself.
        home.findViewById(itemId).performClick();
        AppHost.waitUntil(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)), 5000);
        return type.cast(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
    }

    /** An FCM data message as the messaging service receives it. */
    static RemoteMessage push(String title, String body) throws Exception {
        // Only title and body keys are set, so this is a data message and not a notification
        // payload.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("body", body);
        // The fixed sent time is parsed in the default time zone, and it is the time the
        // notifications list later shows for this message.
        bundle.putLong("google.sent_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-05 14:30").getTime());
        return new RemoteMessage(bundle);
    }

    /** Waits until the background tasks queued so far (AsyncTask's serial queue) have reported back. */
    static void afterBackgroundTasks() throws InterruptedException {
        // A one-element array because the anonymous task's callback sets a value that the lambda
        // below reads, and captured locals must be effectively final.
        boolean[] done = {false};
        // An empty task started with execute() joins the end of AsyncTask's serial queue. Its
        // onPostExecute therefore runs only after the tasks queued earlier have done their
        // background work and posted their own results ahead of it. Tasks run on other executors
        // are not covered.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                done[0] = true;
            }
        }.execute();
        // The long limit of 70 seconds covers every task queued before this one, not just one
        // task.
        AppHost.waitUntil(() -> done[0], 70000);
    }

    static int updateOffers(Context context) {
        int offers = 0;
        // Counts over every dialog shown during the test, not just the current one, so each
        // assertion below reads a running total.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog counts only if it is the app's BottomSheetDialog and its message equals the
            // update_message string.
            if (dialog instanceof BottomSheetDialog && context.getString(R.string.update_message).equals(((BottomSheetDialog) dialog).params.message)) {
                offers++;
            }
        }
        return offers;
    }

    @Test
    public void storeVersionDecidesUpdateOffer() throws Exception {
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        afterBackgroundTasks();
        // Login alone shows no offer, which sets the baseline of the running count at zero.
        assertEquals(0, updateOffers(home));
        // Offline the store page can't be read, and nothing is offered.
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after the offline launch.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A second HomeActivity is built and set up while offline. updateOffers still uses the
        // first activity, only as a Context for reading the string.
        Robolectric.buildActivity(HomeActivity.class).setup();
        afterBackgroundTasks();
        // Still zero, so the offline launch added no offer.
        assertEquals(0, updateOffers(home));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        synchronized (BackendServer.state()) {
            // Records version "1.6" for this app's package in the backend's store_versions
            // settings. The next launch is online, so it must add exactly one offer and bring the
            // running total to one.
            BackendServer.state().settings.getJSONObject("store_versions").put(home.getPackageName(), "1.6");
        }
        Robolectric.buildActivity(HomeActivity.class).setup();
        afterBackgroundTasks();
        assertEquals(1, updateOffers(home));
    }

    @Test
    public void longAbsenceAsksForPinAgain() throws Exception {
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        State.User user = BackendServer.state().user("101");
        Instrumentation device = ShadowInstrumentation.getInstrumentation();
        // Pausing and stopping the activity makes the app record background_since in user 101's
        // backend info. The wait below makes sure the value exists before it is overwritten.
        device.callActivityOnPause(home);
        device.callActivityOnStop(home);
        AppHost.waitUntil(() -> user.info.has("background_since"), 5000);
        synchronized (BackendServer.state()) {
            // Moves the recorded time 301 seconds into the past, so the coming restart counts as a
            // long absence. The write is done under the state lock like the other writes.
            user.info.put("background_since", System.currentTimeMillis() - 301000);
        }
        // Restart, start and resume are called in the order Android uses when an activity comes
        // back to the front.
        device.callActivityOnRestart(home);
        device.callActivityOnStart(home);
        device.callActivityOnResume(home);
        // The resumed home opens EnterPIN. Until a PIN is entered, the backend keeps pinOk false
        // for the user.
        EnterPIN pin = (EnterPIN) AppHost.await(home);
        assertFalse(user.pinOk);
        // Typing four digits submits the PIN without a button press.
        pin.passcodeView.input.setText("1234");
        // The PIN screen finishing and pinOk turning true show that the backend accepted the PIN.
        AppHost.waitUntil(pin::isFinishing, 5000);
        assertTrue(user.pinOk);
    }

    @Test
    public void homeShowsBalanceSaleAndDashboard() throws Exception {
        // Seeds two rows for today: 100 with status "1" and 40 with status "4".
        recharge("101", "100", "1", State.now());
        recharge("101", "40", "4", State.now());
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Also waits for the static HomeActivity.initialized flag to return to false before the
        // loaded values are read.
        AppHost.waitUntil(() -> fragment.primaryServicesGrid.getChildCount() > 0 && !HomeActivity.initialized, 5000);
        // The expected figures fit a main wallet of 5000.00 less both rows: 5000 − 100 − 40 =
        // 4860.00. The wallet-settlement test of the banking suite also implies 5000.00 for this
        // user. The sale counts only the status "1" row, 100.00.
        assertEquals("4860.00", fragment.balanceText.getText().toString());
        assertEquals("100.00", fragment.saleText.getText().toString());
        assertEquals(3, fragment.primaryServicesGrid.getChildCount());
        assertEquals(2, fragment.secondaryServicesGrid.getChildCount());
        assertTrue(fragment.notificationText.getText().toString().startsWith("Welcome!"));
        assertEquals(View.VISIBLE, HomeActivity.headerCircle.getVisibility());
        // The display id lands in the static AppUtils.userProfile as well as on screen.
        assertEquals("RT101", app.model.AppUtils.userProfile.displayId);
        // the banner (an image notice) opened in its preview
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.banner_preview));
    }

    @Test
    public void mobileTileListsRecentRechargesOfItsService() throws Exception {
        // Uses a fixed past timestamp so the date text below can be asserted exactly.
        recharge("101", "199", "1", "2024-03-05 14:30:00");
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        AppHost.waitUntil(() -> fragment.primaryServicesGrid.getChildCount() > 0, 5000);
        // The first primary tile is the mobile service. Its screen lists the user's recent
        // recharges for that service.
        fragment.primaryServicesGrid.getChildAt(0).performClick();
        Mobile mobile = (Mobile) AppHost.next(home);
        AppHost.waitUntil(() -> mobile.historyContainer.getChildCount() == 1, 5000);
        View row = mobile.historyContainer.getChildAt(0);
        assertEquals("9812345678", ((TextView) row.findViewById(R.id.tvMobileNumber)).getText().toString());
        assertEquals("199", ((TextView) row.findViewById(R.id.recharge_history_amount)).getText().toString());
        // The date is shown as day/month/year with seconds and a 12-hour clock. The text is
        // upper-cased before comparing because the case of the AM/PM marker depends on locale
        // data.
        assertEquals("05/03/2024 02:30:00 PM", ((TextView) row.findViewById(R.id.recharge_history_date)).getText().toString().toUpperCase());
    }

    @Test
    public void tickerOpensNewsList() throws Exception {
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Waits until the notices have loaded before tapping the ticker.
        AppHost.waitUntil(() -> fragment.notifications.size() > 0, 5000);
        fragment.notificationText.performClick();
        NewsList news = (NewsList) AppHost.next(home);
        assertEquals(2, news.newsListView.getAdapter().getCount());
        // Building row 1 through the adapter reads the second notice without laying out the
        // ListView.
        View row = news.newsListView.getAdapter().getView(1, null, news.newsListView);
        assertTrue(((TextView) row.findViewById(R.id.txt_news)).getText().toString().startsWith("Earn up to 4%"));
    }

    @Test
    public void tabsReachTheirScreens() throws Exception {
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        OthersFragment others = tab(home, R.id.navigation_others, OthersFragment.class);
        // The first row of the others list opens Help.
        others.listLayout.getChildAt(0).performClick();
        assertTrue(AppHost.next(home) instanceof Help);
        ProfileFragment profile = tab(home, R.id.navigation_profile, ProfileFragment.class);
        // The profile tab shows the same display id that the home screen stored.
        assertEquals("RT101", profile.displayIdText.getText().toString());
        profile.accountText.performClick();
        assertTrue(AppHost.next(home) instanceof Profile);
        ReportsFragment reports = tab(home, R.id.navigation_reports, ReportsFragment.class);
        // performItemClick fires the grid's item listener directly. A null view and id 0 are
        // enough for position 0 to open MyEarning.
        reports.reportsGrid.performItemClick(null, 0, 0);
        assertTrue(AppHost.next(home) instanceof MyEarning);
    }

    @Test
    public void transactionOpensItsReceipt() throws Exception {
        recharge("101", "249", "1", State.now());
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The right card of the home fragment opens the transaction history.
        fragment.rightCard.performClick();
        TransactionHistory history = (TransactionHistory) AppHost.next(home);
        // Waits until the adapter exists and holds exactly the one seeded recharge.
        AppHost.waitUntil(() -> history.historyList.getAdapter() != null && history.historyList.getAdapter().getCount() == 1, 5000);
        history.historyList.getAdapter().getView(0, null, history.historyList).performClick();
        TransactionHistoryDetails details = (TransactionHistoryDetails) AppHost.next(history);
        // The receipt handler is called directly with a null view.
        details.onViewReceiptClick(null);
        RechargeReceipt receipt = (RechargeReceipt) AppHost.next(details);
        assertEquals("9812345678", receipt.numberText.getText().toString());
        // The seeded status "1" is shown as the success string.
        assertEquals(receipt.getString(R.string.status_success), receipt.statusText.getText().toString());
    }

    @Test
    public void pushInBackgroundIsNotifiedAndListedOnNotificationsScreen() throws Exception {
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        // Unlike pushInForegroundShowsPopup, no task with the app on top is set, so the app
        // handles the message as if in the background and posts a notification.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(push("RECHARGE PENDING", "Your recharge of 199 is in process"));
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read right after onMessageReceived returns, so this message posts it
        // without waiting.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("RECHARGE PENDING", posted.extras.getString(Notification.EXTRA_TITLE));
        // The toolbar menu item opens NotificationsActivity, which lists the received pushes.
        shadowOf(home).clickMenuItem(R.id.notifications);
        NotificationsActivity list = (NotificationsActivity) AppHost.next(home);
        assertEquals(1, list.notificationsListView.getAdapter().getCount());
        View row = list.notificationsListView.getAdapter().getView(0, null, list.notificationsListView);
        assertTrue(((TextView) row.findViewById(R.id.txt_locality)).getText().toString().contains("in process"));
        // The fixed sent time from push() is shown as day, short month, year and 12-hour time.
        // Upper-casing makes the month and AM/PM comparison independent of letter case.
        assertEquals("05 MAR 2024 02:30 PM", ((TextView) row.findViewById(R.id.txt_name)).getText().toString().toUpperCase());
        // A notification payload without a title is listed too.
        Bundle untitled = new Bundle();
        // The gcm.n. keys make this a notification payload as the messaging library reads a
        // RemoteMessage. This one has a body and no title.
        untitled.putString("gcm.n.e", "1");
        untitled.putString("gcm.n.body", "Offer of the day");
        service.onMessageReceived(new RemoteMessage(untitled));
        shadowOf(home).clickMenuItem(R.id.notifications);
        // The list is opened again each time, and its count grows by one per message received.
        assertEquals(2, ((NotificationsActivity) AppHost.next(home)).notificationsListView.getAdapter().getCount());
        // A notification payload with an image keeps its own title and body.
        Bundle withImage = new Bundle();
        withImage.putString("gcm.n.e", "1");
        withImage.putString("gcm.n.title", "Cashback offer");
        withImage.putString("gcm.n.body", "Get 5% back");
        withImage.putString("gcm.n.image", ApiUrls.imageBaseUrl + "slider.png");
        service.onMessageReceived(new RemoteMessage(withImage));
        // This posting is awaited rather than read at once. It is found by its title among all
        // notifications because the earlier ones are still there.
        AppHost.waitUntil(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(n -> "Cashback offer".equals(n.extras.getString(Notification.EXTRA_TITLE))), 5000);
        shadowOf(home).clickMenuItem(R.id.notifications);
        assertEquals(3, ((NotificationsActivity) AppHost.next(home)).notificationsListView.getAdapter().getCount());
    }

    @Test
    public void pushInForegroundShowsPopup() throws Exception {
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        // A running task whose top activity is HomeActivity makes the app treat itself as in the
        // foreground.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(home, HomeActivity.class);
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push("RECHARGE SUCCESS", "Recharge of 199 done"));
        // Gives the service's work a short time to show its popup before the latest dialog is
        // read.
        AppHost.settle(100);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("RECHARGE SUCCESS", ((TextView) popup.findViewById(R.id.lblTitle)).getText().toString());
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // In the foreground no system notification is posted at all.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
