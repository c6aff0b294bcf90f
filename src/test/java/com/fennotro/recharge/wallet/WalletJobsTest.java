/*
 * Robolectric tests that drive the retailer's wallet screens from the screen's own controls to the
 * rows and balance in the stub backend. Each test starts the host, logs in as the same retailer,
 * and either walks from the Home card through the Add Money menu or builds a screen directly. For
 * paid flows the test marks the order paid with WalletApi.markPaid before handing the app a UPI
 * answer, so the app meets a settled order when it asks. Assertions without a payment expect a
 * balance of 5000.00, and each paid case adds its amount to that. The static helpers here are also
 * used by WalletRulesTest.
 */
package com.fennotro.recharge.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;
import com.fennotro.recharge.payment_gateway.hdfc_bank.AddMoneyHDFC;
import com.fennotro.recharge.payment_gateway.hdfc_bank.HDFCCollectPay;
import com.fennotro.recharge.payment_gateway.hdfc_bank.PaymentCountdown;
import com.fennotro.recharge.payment_gateway.safexpay.AddMoneySafexPay;
import com.fennotro.recharge.payment_gateway.tez_gateway.TezGatewayOrder;
import com.fennotro.recharge.payment_gateway.tez_gateway.TezGatewayPayment;
import com.fennotro.recharge.ui.HomeFragment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import stubs.backend.BackendServer;
import stubs.backend.State;
import stubs.backend.WalletApi;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Upper bound passed to every AppHost.waitUntil call in both wallet test classes;
     * WalletRulesTest reads it from here.
     */
    static final long WAIT = 10000;
    /**
     * Package name registered as installed by installUpiApp; the collect-pay test expects the
     * store link opened by the countdown screen to carry it.
     */
    static final String GPAY = "com.google.android.apps.nbu.paisa.user";
    /**
     * Backend state taken after AppHost.start in each setUp; tests look rows up in it and pass it
     * to WalletApi.markPaid, so it must be the same state the app talks to.
     */
    State state;

    @Before
    public void setUp() throws Exception {
        // Must come before BackendServer.state(), so the state read next belongs to the started
        // host.
        AppHost.start();
        state = BackendServer.state();
    }

    /** The retailer's Add Money menu, opened from the Home card, with its options loaded. */
    static AddMoneyMenu openMenu() throws Exception {
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The left card of the Home fragment opens the menu; AppHost.await(home) then returns the
        // activity it started.
        fragment.leftCard.performClick();
        AddMoneyMenu menu = (AddMoneyMenu) AppHost.await(home);
        // The menu's options load after the screen opens, so the test waits for the bank transfer
        // row to become visible before any option is tapped.
        AppHost.waitUntil(() -> menu.bankTransferLayout.getVisibility() == View.VISIBLE, WAIT);
        return menu;
    }

    /** Taps the menu option and waits for the screen it opens. */
    static Activity option(AddMoneyMenu menu, View layout) throws Exception {
        layout.performClick();
        return AppHost.await(menu);
    }

    /** Picks a list entry of an autocomplete field as the user does: its text, then the item. */
    static void pick(AutoCompleteTextView field, int position) {
        // Passing false sets the text without running the adapter's filter, so no dropdown is
        // opened. The listener is then called by hand with null parent and view and with the
        // position as id, so the screen's listener must read only the position.
        field.setText(field.getAdapter().getItem(position).toString(), false);
        field.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /** The device's app chooser and a UPI app, which the host lacks: the chooser resolves and the app is installed. */
    static void installUpiApp() {
        PackageInfo app = new PackageInfo();
        app.packageName = GPAY;
        // Registers the UPI app's package so the package manager reports it as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new android.content.pm.ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        // Makes an ACTION_CHOOSER intent resolve to a system chooser, so the screen finds an
        // activity to start for the payment.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
    }

    /** The app chooser that the screen started for a result, to pay with a UPI app. */
    static Intent awaitChooser(Activity screen) throws Exception {
        // One-element array so the lambda below can store the intent it found.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes each intent it returns, so intents other than
        // the chooser are consumed and skipped while polling.
        AppHost.waitUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && Intent.ACTION_CHOOSER.equals(started[0].intent.getAction()), WAIT);
        return started[0].intent;
    }

    /** The UPI payment the app asked for: the chooser's inner upi://pay intent. */
    static Uri upiRequest(Intent chooser) {
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
    }

    /** The UPI app's answer as the UPI intent protocol gives it. */
    static Intent upiAnswer(String status, String txnRef) {
        // Status and txnRef are the only varying fields; the tests pass the request's tr value as
        // txnRef so the answer refers to the order the app created.
        return new Intent().putExtra("response", "txnId=UPI" + txnRef + "&responseCode=00&Status=" + status + "&txnRef=" + txnRef + "&ApprovalRefNo=AP" + txnRef);
    }

    /** The message of the payment dialog that AddMoney shows last, or null. */
    static String paymentMessage() {
        // Reads the msg view of the most recent dialog; null when no dialog has been shown or it
        // has no such view.
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.msg);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Main wallet balance of user 101 as formatted by State.money, with two decimals, such as
     * "5000.00".
     */
    static String balance() {
        return State.money(BackendServer.state().user("101").balance(State.MAIN));
    }

    @Test
    public void addMoneyMenuShowsTheServersOptionsAndOpensEach() throws Exception {
        AddMoneyMenu menu = openMenu();
        // The title comes from the server's options, and the SafexPay row stays hidden, which is
        // why the SafexPay test builds its screen directly.
        assertEquals("Bank Transfer", menu.bankTransferTitle.getText().toString());
        assertEquals(View.GONE, menu.safexpayLayout.getVisibility());
        // Each option is tapped from the same menu, and each await returns the screen that option
        // opened.
        assertTrue(option(menu, menu.bankTransferLayout) instanceof FundRequest);
        assertTrue(option(menu, menu.upiLayout) instanceof AddMoneyHDFC);
        assertTrue(option(menu, menu.hdfcLayout) instanceof HDFCCollectPay);
        assertTrue(option(menu, menu.tezLayout) instanceof TezGatewayPayment);
        assertTrue(option(menu, menu.upiAppLayout) instanceof SelectUPIApp);
    }

    @Test
    public void fundRequestByBankTransferIsRecordedPending() throws Exception {
        AddMoneyMenu menu = openMenu();
        FundRequest request = (FundRequest) option(menu, menu.bankTransferLayout);
        // Bank lists load from the server; picking before the adapter is set would find no items.
        AppHost.waitUntil(() -> request.fromBankInput.getAdapter() != null, WAIT);
        // The amount helper text is expected to mention the minimum 100.
        assertTrue(request.amountLayout.getHelperText().toString().contains("100"));
        pick(request.fromBankInput, 0);
        // Index 1 of the company bank list is the entry stored as "HDFC BANK" below.
        pick(request.toBankInput, 1);
        request.dateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        // The IMPS entry is found by its label; its stored code "4" below matches the rule in
        // WalletRulesTest that the entry at index i stores code i + 1.
        pick(request.paymentModeInput, request.paymentModes.indexOf(request.getString(R.string.imps)));
        request.utrInput.setText("UTR20240001");
        request.remarkInput.setText("Deposit at branch");
        request.amountInput.setText("2500");
        // The click handlers take the clicked View; these tests pass null, so they do not use it.
        request.onSendRequestClick(null);
        AppHost.waitUntil(request::isFinishing, WAIT);
        JSONObject row = state.find("fund_requests", "utr_number", "UTR20240001");
        assertEquals("2500.00", row.getString("amount"));
        assertEquals("HDFC BANK", row.getString("to_bank"));
        assertEquals("1", row.getString("status"));
        assertEquals("4", row.getString("payment_mode"));
        // Submitting a fund request leaves the balance at its starting 5000.00.
        assertEquals("5000.00", balance());
    }

    @Test
    public void addMoneyWithAUpiAppCreditsThePaidOrder() throws Exception {
        installUpiApp();
        AddMoneyMenu menu = openMenu();
        SelectUPIApp apps = (SelectUPIApp) option(menu, menu.upiAppLayout);
        // After installUpiApp the list is expected to hold two entries; the first is tapped.
        AppHost.waitUntil(() -> apps.upiAppList.getCount() == 2, WAIT);
        // getView with a null convertView builds a fresh row, and its click listener opens
        // AddMoney.
        apps.upiAppList.getAdapter().getView(0, null, apps.upiAppList).performClick();
        AddMoney addMoney = (AddMoney) AppHost.await(apps);
        // The limit text is filled in from the server; entering an amount earlier could race that
        // load.
        AppHost.waitUntil(() -> addMoney.maxAmountText.getText().toString().contains("50000"), WAIT);
        addMoney.amountInput.setText("1000");
        addMoney.onPayAmountClick(null);
        Intent chooser = awaitChooser(addMoney);
        Uri pay = upiRequest(chooser);
        assertEquals("rechargeservices@okhdfcbank", pay.getQueryParameter("pa"));
        assertEquals("1000.00", pay.getQueryParameter("am"));
        // The tn parameter is "RT101." followed by the order id, so the prefix is cut off to get
        // the id.
        String orderId = pay.getQueryParameter("tn").substring("RT101.".length());
        // The order is marked paid before the UPI answer arrives, so the app's follow-up check
        // sees it settled.
        assertTrue(WalletApi.markPaid(state, orderId));
        shadowOf(addMoney).receiveResult(chooser, Activity.RESULT_OK, upiAnswer("SUCCESS", pay.getQueryParameter("tr")));
        AppHost.waitUntil(() -> addMoney.getString(R.string.the_transaction_was_completed_successfully).equals(paymentMessage()), WAIT);
        // 5000.00 plus the 1000.00 paid gives 6000.00.
        assertEquals("6000.00", balance());
        // Tapping OK on the result dialog is what finishes AddMoney.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(addMoney.isFinishing());
    }

    @Test
    public void addMoneyByHdfcUpiIntentCreditsThePaidOrder() throws Exception {
        installUpiApp();
        AddMoneyMenu menu = openMenu();
        AddMoneyHDFC hdfc = (AddMoneyHDFC) option(menu, menu.upiLayout);
        AppHost.waitUntil(() -> !hdfc.maxAmount.isEmpty(), WAIT);
        hdfc.amountInput.setText("500");
        hdfc.onPayAmountClick(null);
        Intent chooser = awaitChooser(hdfc);
        Uri pay = upiRequest(chooser);
        assertEquals("500.00", pay.getQueryParameter("am"));
        // For this screen tr itself is the order id, unlike the tn prefix used by AddMoney.
        assertTrue(WalletApi.markPaid(state, pay.getQueryParameter("tr")));
        shadowOf(hdfc).receiveResult(chooser, Activity.RESULT_OK, upiAnswer("SUCCESS", pay.getQueryParameter("tr")));
        // Checked straight after receiveResult with no wait: this screen finishes as soon as it
        // handles the answer.
        assertTrue(hdfc.isFinishing());
        // 5000.00 plus 500.00.
        assertEquals("5500.00", balance());
    }

    @Test
    public void hdfcCollectPayValidatesTheUpiIdAndCountsDown() throws Exception {
        AddMoneyMenu menu = openMenu();
        HDFCCollectPay collect = (HDFCCollectPay) option(menu, menu.hdfcLayout);
        AppHost.waitUntil(() -> !collect.maxAmount.isEmpty(), WAIT);
        collect.upiIdInput.setText("ravi@okaxis");
        collect.onValidateVPAClick(null);
        // The pay button is enabled only after the server has validated the UPI id; the name it
        // returned is then shown.
        AppHost.waitUntil(collect.payButton::isEnabled, WAIT);
        assertEquals("RAVI KUMAR", collect.vpaNameText.getText().toString());
        collect.amountInput.setText("700");
        collect.onPayAmountClick(null);
        PaymentCountdown countdown = (PaymentCountdown) AppHost.await(collect);
        assertEquals("Google Pay", countdown.appNameText.getText().toString());
        assertEquals(View.VISIBLE, countdown.openAppButton.getVisibility());
        JSONObject order = state.find("payment_orders", "vpa", "ravi@okaxis");
        // The order exists, still at status "0", before markPaid is called.
        assertEquals("0", order.getString("status"));
        assertTrue(WalletApi.markPaid(state, order.getString("order_id")));
        // Checked straight after markPaid with no wait: 5000.00 plus 700.00.
        assertEquals("5700.00", balance());
        countdown.onOpenAppClick(null);
        assertEquals("market://details?id=" + GPAY, shadowOf(countdown).getNextStartedActivity().getDataString());
        // Advances the main looper by five minutes so the countdown's scheduled work runs to its
        // end and closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(countdown.isFinishing());
    }

    @Test
    public void tezGatewayOpensThePaymentPageOfItsOrder() throws Exception {
        AddMoneyMenu menu = openMenu();
        TezGatewayPayment payment = (TezGatewayPayment) option(menu, menu.tezLayout);
        AppHost.waitUntil(() -> !payment.maxAmount.isEmpty(), WAIT);
        payment.amountInput.setText("1500");
        payment.onPayAmountClick(null);
        TezGatewayOrder page = (TezGatewayOrder) AppHost.await(payment);
        String url = shadowOf(page.webView).getLastLoadedUrl();
        JSONObject order = state.find("payment_orders", "gateway", "tez");
        assertEquals("1500.00", order.getString("amount"));
        // The web view is loaded with the backend's payment page for the order just created;
        // nothing is paid, so the balance stays at 5000.00.
        assertTrue(url.endsWith("/web/pay?order_id=" + order.getString("order_id")));
        assertEquals("5000.00", balance());
    }

    @Test
    public void safexPayOrdersThePickedOption() throws Exception {
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        Intent intent = new Intent(home, AddMoneySafexPay.class);
        // Each option gets a boolean extra "safexpay_<option>" and an empty "_msg" extra; only nb
        // and upi are true, which is why two options are listed.
        for (String option : new String[] {"nb", "credit", "debit", "upi", "wallet"}) {
            intent.putExtra("safexpay_" + option, option.equals("upi") || option.equals("nb")).putExtra("safexpay_" + option + "_msg", "");
        }
        AddMoneySafexPay safexPay = Robolectric.buildActivity(AddMoneySafexPay.class, intent).setup().get();
        AppHost.waitUntil(() -> !safexPay.maxAmount.isEmpty(), WAIT);
        assertEquals(2, safexPay.paymentOptions.getCount());
        // Taps the second of the two listed options.
        safexPay.paymentOptions.getAdapter().getView(1, null, safexPay.paymentOptions).performClick();
        safexPay.amountInput.setText("2000");
        safexPay.onPayAmountClick(null);
        AppHost.waitUntil(() -> state.find("payment_orders", "gateway", "safexpay") != null, WAIT);
        assertEquals("2000.00", state.find("payment_orders", "gateway", "safexpay").getString("amount"));
    }

    @Test
    public void payoutSendsTheAmountToTheUsersBank() throws Exception {
        HomeActivity home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        Payout payout = Robolectric.buildActivity(Payout.class, new Intent(home, Payout.class)).setup().get();
        AppHost.waitUntil(() -> payout.bankInput.getAdapter() != null, WAIT);
        // The maximum payout is shown without decimals.
        assertEquals("50000", payout.maxAmountView.getText().toString());
        pick(payout.bankInput, 0);
        payout.amountInput.setText("1000");
        payout.onPayoutClick(null);
        AppHost.waitUntil(payout::isFinishing, WAIT);
        // 5000.00 less 3995.00 is 1005.00, so a 1000 payout takes 5.00 more than the amount.
        assertEquals("3995.00", balance());
    }
}
