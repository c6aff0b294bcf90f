/*
 * Robolectric tests of the wallet screens' input rules and the server's answers to them: fund
 * request mode codes and reference checks, payout limits, and UPI payment outcomes. Screens are
 * built directly with their own Intent after one real login per test, which open keeps in the home
 * field. Errors found by a screen show on its fields, while server refusals arrive as the app's
 * status toast, read through toast(). Setup and the shared helpers are those of WalletJobsTest.
 */
package com.fennotro.recharge.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import stubs.backend.BackendServer;
import stubs.backend.State;

@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {
    static final long WAIT = WalletJobsTest.WAIT;
    State state;
    /**
     * Null until the first open call of a test; JUnit creates a new instance for each test, so
     * each test logs in once.
     */
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        state = BackendServer.state();
    }

    /** A screen deep in a flow, opened with its own Intent after a real login of the retailer (once a test). */
    <T extends Activity> T open(Class<T> screen) throws Exception {
        if (home == null) {
            home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        }
        // setup() runs the activity through create, start and resume, so its loading calls have
        // begun when it returns.
        return Robolectric.buildActivity(screen, new Intent(home, screen)).setup().get();
    }

    /** The text of the app's status toast (AppUtils.showStatusToast). */
    static String toast() {
        // The status toast uses a custom view, so its text is read from txt_status_message and not
        // from the toast's own text.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_status_message)).getText().toString();
    }

    /** A fund request filled in but for the mode and reference: from the user's bank to the company's, today, 2500. */
    FundRequest fundRequest() throws Exception {
        FundRequest request = open(FundRequest.class);
        AppHost.waitUntil(() -> request.fromBankInput.getAdapter() != null, WAIT);
        WalletJobsTest.pick(request.fromBankInput, 0);
        // Unlike WalletJobsTest, both banks take index 0.
        WalletJobsTest.pick(request.toBankInput, 0);
        request.dateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        request.remarkInput.setText("Deposit");
        request.amountInput.setText("2500");
        return request;
    }

    /**
     * Picks the payment mode whose label is the given string resource, so the tests do not depend
     * on each mode's position.
     */
    static void mode(FundRequest request, int label) {
        WalletJobsTest.pick(request.paymentModeInput, request.paymentModes.indexOf(request.getString(label)));
    }

    @Test
    public void paymentModePicksSetTheirCodeInListOrder() throws Exception {
        FundRequest request = fundRequest();
        for (int i = 0; i < request.paymentModes.size(); i++) {
            WalletJobsTest.pick(request.paymentModeInput, i);
            // The code shown is the one-based position: the entry at index 0 gives "1", index 3
            // gives "4".
            assertEquals(String.valueOf(i + 1), request.paymentModeView.getText().toString());
        }
        mode(request, R.string.cash_deposit);
        // Cash deposit fills the reference itself with a value starting "CASH" and locks the
        // field.
        assertFalse(request.utrInput.isEnabled());
        assertTrue(request.utrInput.getText().toString().startsWith("CASH"));
        mode(request, R.string.cheque);
        assertEquals(request.getString(R.string.hint_cheque_number), request.utrLayout.getHint().toString());
    }

    @Test
    public void referenceIsCheckedByTheScreenThenByTheServer() throws Exception {
        FundRequest request = fundRequest();
        mode(request, R.string.imps);
        request.onSendRequestClick(null);
        assertEquals(request.getString(R.string.enter_utr_number), request.utrInput.getError().toString());
        mode(request, R.string.cheque);
        request.utrInput.setText("12345678901");
        request.onSendRequestClick(null);
        assertEquals(request.getString(R.string.enter_valid_cheque_no), request.utrInput.getError().toString());
        // Gives the host time to deliver any stray request before checking that neither rejected
        // send reached the server.
        AppHost.settle(300);
        assertTrue(state.table("fund_requests").isEmpty());

        mode(request, R.string.imps);
        request.utrInput.setText("UTR-1");
        request.onSendRequestClick(null);
        // "UTR-1" passes the screen's check but the server refuses it, and the refusal comes back
        // as a toast.
        AppHost.waitUntil(() -> request.getString(R.string.invalid_utr_no).equals(toast()), WAIT);
        request.utrInput.setText("UTR55501");
        request.onSendRequestClick(null);
        AppHost.waitUntil(request::isFinishing, WAIT);

        // A fresh screen on the same login, sending the reference the server has just accepted.
        FundRequest again = fundRequest();
        mode(again, R.string.imps);
        again.utrInput.setText("UTR55501");
        again.onSendRequestClick(null);
        // The toast starts with already_exist formatted with the UTR hint label; the row count
        // then shows the duplicate was not stored.
        AppHost.waitUntil(() -> toast() != null && toast().startsWith(String.format(again.getString(R.string.already_exist), again.getString(R.string.hint_utr_number))), WAIT);
        assertEquals(1, state.table("fund_requests").size());
    }

    @Test
    public void payoutKeepsWithinTheSettingsMinimumAndMaximum() throws Exception {
        Payout payout = open(Payout.class);
        AppHost.waitUntil(() -> payout.bankInput.getAdapter() != null, WAIT);
        WalletJobsTest.pick(payout.bankInput, 0);
        payout.amountInput.setText("99");
        payout.onPayoutClick(null);
        // 99 is below the minimum 100 and is rejected on the field, before any server call.
        assertEquals(payout.getString(R.string.enter_valid_minimum_payout, "100"), payout.amountInput.getError().toString());
        payout.amountInput.setText("50001");
        payout.onPayoutClick(null);
        assertEquals(payout.getString(R.string.enter_valid_maximum_payout, "50000"), payout.amountInput.getError().toString());
        payout.amountInput.setText("50000");
        payout.onPayoutClick(null);
        // 50000 passes the screen's limits but exceeds the 5000.00 balance, so the server refuses
        // it and the screen stays open.
        AppHost.waitUntil(() -> "Insufficient wallet balance".equals(toast()), WAIT);
        assertFalse(payout.isFinishing());
        assertEquals("5000.00", WalletJobsTest.balance());
    }

    /**
     * Pays with AddMoney (no UPI app picked: the company's UPI account), hands the app the UPI app's answer and waits
     * for the payment dialog with that message and icon.
     */
    void payWithUpi(String amount, String status, int message, int icon) throws Exception {
        AddMoney addMoney = open(AddMoney.class);
        AppHost.waitUntil(() -> addMoney.maxAmountText.getText().toString().contains("50000"), WAIT);
        addMoney.amountInput.setText(amount);
        addMoney.onPayAmountClick(null);
        Intent chooser = WalletJobsTest.awaitChooser(addMoney);
        Uri pay = WalletJobsTest.upiRequest(chooser);
        // With no UPI app picked the payee is a different account from the one used after picking
        // an app in WalletJobsTest.
        assertEquals("rechargeservices@sbi", pay.getQueryParameter("pa"));
        shadowOf(addMoney).receiveResult(chooser, Activity.RESULT_OK, WalletJobsTest.upiAnswer(status, pay.getQueryParameter("tr")));
        AppHost.waitUntil(() -> addMoney.getString(message).equals(WalletJobsTest.paymentMessage()), WAIT);
        ImageView statusIcon = ShadowDialog.getLatestDialog().findViewById(R.id.paymentStatus);
        // Drawables are compared by constant state, as each getDrawable call can return a new
        // instance.
        assertEquals(addMoney.getDrawable(icon).getConstantState(), statusIcon.getDrawable().getConstantState());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    @Test
    public void upiPaymentIsCreditedOnlyWhenTheProviderConfirmsIt() throws Exception {
        WalletJobsTest.installUpiApp();
        // No order is marked paid in this test, so even the SUCCESS answer leaves the balance at
        // 5000.00.
        payWithUpi("800", "SUCCESS", R.string.fund_request_submitted_successfully, R.drawable.success);
        // The SUCCESS answer gives a row with status "1" and the FAILURE answer a row with status
        // "3"; neither writes a ledger row with transaction_type "3".
        assertEquals("1", state.find("fund_requests", "amount", "800.00").getString("status"));
        payWithUpi("900", "FAILURE", R.string.your_transaction_fail, R.drawable.failed);
        assertEquals("3", state.find("fund_requests", "amount", "900.00").getString("status"));
        assertEquals("5000.00", WalletJobsTest.balance());
        assertNull(state.find("ledger", "transaction_type", "3"));
    }
}
