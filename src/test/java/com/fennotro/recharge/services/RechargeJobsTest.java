/*
 * Drives whole recharge and bill-payment flows under Robolectric, from a Home tile to the row the
 * stub backend writes in its ledger. Each test logs in through AppHost, taps a tile, fills the
 * form, passes the confirm screen and PIN entry, then reads the backend state. Screen hops are
 * followed with AppHost.await. Robolectric does not hand results back by itself, so returnTo
 * replays each finished screen's result to its caller, innermost first. Backend State is shared
 * with the server thread and is read only under its lock, and most waits poll with a ten-second
 * limit.
 */
package com.fennotro.recharge.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.model.OperatorInfo;
import app.recharge.ui2.PlansFragment;

import com.fennotro.recharge.EnterPIN;
import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;
import com.fennotro.recharge.RechargeReceipt;
import com.fennotro.recharge.reports.TransactionHistory;
import com.fennotro.recharge.reports.TransactionHistoryDetails;

import host.AppHost;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.backend.State;

/** The recharge and bill-payment jobs, from the Home tiles of a logged-in retailer to the backend's ledger. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {
    /**
     * Set by the login helpers; openTile searches this screen's grids, so it must be set before
     * any tile is opened.
     */
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /** Taps the Home tile named {@code name} and returns the screen it opens. */
    Activity openTile(String name) throws Exception {
        // A one-slot array lets the polling lambda store the tile it found.
        View[] tile = new View[1];
        // The tile can be in either grid and the grids may still be filling, so the poll checks
        // both until one matches.
        AppHost.waitUntil(() -> (tile[0] = find(home.findViewById(R.id.primaryServicesGrid), name)) != null
                || (tile[0] = find(home.findViewById(R.id.secondaryServicesGrid), name)) != null, 10000);
        tile[0].performClick();
        // The caller casts the returned screen to the class it expects, so a tile that opens some
        // other screen fails at the cast.
        return AppHost.await(home);
    }

    static View find(ViewGroup grid, String name) {
        // A null grid ends the loop at once and returns null, so a missing grid counts as no match
        // rather than throwing.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.textView);
            if (label != null && label.getText().toString().equals(name)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Hands the result {@code from} finished with to the screen that started it, as Android does. */
    static void returnTo(Activity caller, Activity from) {
        // Replays the finished screen's result code and result intent into the caller's
        // onActivityResult, matched by the intent that started it.
        shadowOf(caller).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static BigDecimal balance() {
        // Reads user 101's main wallet balance straight from the stub backend, under the state
        // lock.
        State state = BackendServer.state();
        synchronized (state) {
            return state.user("101").balance(State.MAIN);
        }
    }

    /** Recharges the looked-up number on the open Mobile screen, then opens the Mobile tile again. */
    Mobile rechargeAndReopen(Mobile mobile, String amount) throws Exception {
        mobile.amountInput.setText(amount);
        mobile.proceedButton.performClick();
        MobileConfirm confirm = (MobileConfirm) AppHost.await(mobile);
        payWithPin(mobile, confirm, confirm.buttonConfirm);
        // Waits for the ledger row, so the history loaded when the tile reopens already includes
        // this recharge.
        rechargeOf(mobile.mobileNumberInput.getText().toString());
        // The result dialog's OK button is pressed before the Mobile tile is tapped again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        Mobile again = (Mobile) openTile("Mobile");
        // The reopened screen loads its recent recharges asynchronously; waiting for a first row
        // lets callers read index 0.
        AppHost.waitUntil(() -> again.historyContainer.getChildCount() > 0, 10000);
        return again;
    }

    static String historyStatus(Mobile mobile) {
        // Reads the status label of the row at index 0 of the recent list.
        return ((TextView) mobile.historyContainer.getChildAt(0).findViewById(R.id.recharge_history_status)).getText().toString();
    }

    /** Opens the Mobile tile and types the number; its lookup sets the operator and circle. */
    Mobile mobileWithNumber(String number) throws Exception {
        // Every flow logs in as the same retailer, with mobile number, password and PIN.
        home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        Mobile mobile = (Mobile) openTile("Mobile");
        // Typing waits until operators and icons have loaded, so the lookup that the typed number
        // starts runs on a ready screen.
        AppHost.waitUntil(() -> !mobile.operatorList.isEmpty() && !mobile.operatorIcons.isEmpty(), 10000);
        mobile.mobileNumberInput.setText(number);
        // The circle id text reads 0 until the lookup answers, so any other value means the
        // operator and circle have been filled.
        AppHost.waitUntil(() -> !mobile.circleIdText.getText().toString().equals("0"), 10000);
        return mobile;
    }

    /** Opens the Home tile, picks the operator on SelectOperator and waits for its form on Service. */
    Service serviceForm(String tile, String operator) throws Exception {
        home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        SelectOperator select = (SelectOperator) openTile(tile);
        AppHost.waitUntil(() -> select.gridView.getAdapter() != null && select.gridView.getAdapter().getCount() > 0, 10000);
        // The loop stops once the picker starts finishing, so a second row with the same name is
        // never clicked.
        for (int i = 0; i < select.gridView.getAdapter().getCount() && !select.isFinishing(); i++) {
            if (((OperatorInfo) select.gridView.getAdapter().getItem(i)).name.equals(operator)) {
                // Clicking a fresh row view from getView picks operator i, as a tap on that row
                // would.
                select.gridView.getAdapter().getView(i, null, select.gridView).performClick();
            }
        }
        Service service = (Service) AppHost.await(select);
        // The form's fields are added once the operator's parameters load, so a first child means
        // the form is ready.
        AppHost.waitUntil(() -> service.fieldContainer.getChildCount() > 0, 10000);
        return service;
    }

    static EditText field(Service service, String backendName) {
        // Finds the field row from its backend parameter name, then takes that row's text input.
        return service.fieldContainer.getChildAt(service.indexOfBackendName(backendName)).findViewById(R.id.textValue);
    }

    /** Taps the Service option button with this label (plans, R offer, bill fetch, heavy refresh, DTH id). */
    static void option(Service service, String label) {
        for (int i = 0; i < service.optionsGrid.getChildCount(); i++) {
            TextView button = service.optionsGrid.getChildAt(i).findViewById(R.id.textView);
            if (button.getText().toString().equals(label)) {
                button.performClick();
                return;
            }
        }
        // Fails the test and names the label when the form has no such option.
        throw new AssertionError("no option " + label);
    }

    /** From a confirm screen: the PIN, then the request goes out and the screen returns to the form. */
    static void payWithPin(Activity form, Activity confirm, View payButton) throws Exception {
        payButton.performClick();
        // The pay button is expected to open EnterPIN from the confirm screen.
        EnterPIN pin = (EnterPIN) AppHost.await(confirm);
        // Entering four digits is expected to submit the PIN; the wait ends when EnterPIN
        // finishes.
        pin.passcodeView.input.setText("1234");
        AppHost.waitUntil(pin::isFinishing, 10000);
        // Results go back innermost first, PIN to confirm and then confirm to form, as Android
        // unwinds the stack.
        returnTo(confirm, pin);
        returnTo(form, confirm);
    }

    static Dialog awaitDialog() throws Exception {
        // A request's progress dialog shows first; the answer's dialog comes with the reply.
        AppHost.waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog whose content holds a ProgressBar as its first child is passed over, even
            // while it is showing.
            return dialog != null && dialog.isShowing()
                    && !(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
        }, 10000);
        // The dialog is read again after the wait; it is the one the wait accepted unless another
        // has opened since.
        return ShadowDialog.getLatestDialog();
    }

    static JSONObject rechargeOf(String number) throws Exception {
        State state = BackendServer.state();
        JSONObject[] row = new JSONObject[1];
        AppHost.waitUntil(() -> {
            synchronized (state) {
                // find gives null until the server has written a ledger row for this number, and
                // the lock keeps the read in step with the server thread.
                return (row[0] = state.find("ledger", "number", number)) != null;
            }
        }, 10000);
        return row[0];
    }

    @Test
    public void mobileRechargeDebitsWalletAndRecordsIt() throws Exception {
        Mobile mobile = mobileWithNumber("9876543210");
        // The number lookup is what fills the operator name shown on the screen.
        assertEquals("Airtel", mobile.operatorNameText.getText().toString());
        mobile.amountInput.setText("199");
        mobile.proceedButton.performClick();
        MobileConfirm confirm = (MobileConfirm) AppHost.await(mobile);
        payWithPin(mobile, confirm, confirm.buttonConfirm);
        JSONObject row = rechargeOf("9876543210");
        // The typed 199 is stored as 199.00, and the circle id from the number lookup is written
        // into the row.
        assertEquals("199.00", row.getString("debit_amount"));
        assertEquals("1", row.getString("recharge_status"));
        assertEquals("13", row.getString("circle_id"));
        Dialog done = ShadowDialog.getLatestDialog();
        // The success dialog shows the recharged number again.
        assertEquals("9876543210", ((TextView) done.findViewById(R.id.tvMobileNumber)).getText().toString());
    }

    @Test
    public void planPickedByCategoryFillsAmount() throws Exception {
        Mobile mobile = mobileWithNumber("9876543210");
        mobile.pickOperatorView.performClick();
        MobilePlansActivity plans = (MobilePlansActivity) AppHost.await(mobile);
        // Two tabs mean the plan categories have loaded; settle then gives the first page time to
        // attach its fragment.
        AppHost.waitUntil(() -> plans.tabLayout.getTabCount() == 2, 10000);
        AppHost.settle(100);
        PlansFragment page = (PlansFragment) plans.getSupportFragmentManager().getFragments().get(0);
        // Picks the second plan in the first category, whose amount and description then fill the
        // form.
        page.listView.getAdapter().getView(1, null, page.listView).performClick();
        returnTo(mobile, plans);
        assertEquals("719", mobile.amountInput.getText().toString());
        assertEquals("1.5GB/day, unlimited calls, 100 SMS/day\nValidity: 84 days", mobile.planDescriptionText.getText().toString());
    }

    @Test
    public void rOfferForTheNumberFillsAmount() throws Exception {
        Mobile mobile = mobileWithNumber("9876543210");
        mobile.pickCircleView.performClick();
        PlansActivity offers = (PlansActivity) AppHost.await(mobile);
        // Waits until both offers for the number have loaded, then picks the second one.
        AppHost.waitUntil(() -> offers.plansList.getAdapter() != null && offers.plansList.getAdapter().getCount() == 2, 10000);
        offers.plansList.getAdapter().getView(1, null, offers.plansList).performClick();
        returnTo(mobile, offers);
        assertEquals("99", mobile.amountInput.getText().toString());
    }

    @Test
    public void promocodePickedOnConfirmPaysCashback() throws Exception {
        Mobile mobile = mobileWithNumber("9876543210");
        mobile.amountInput.setText("249");
        mobile.proceedButton.performClick();
        MobileConfirm confirm = (MobileConfirm) AppHost.await(mobile);
        confirm.promoLinkView.performClick();
        SelectPromocode promos = (SelectPromocode) AppHost.await(confirm);
        AppHost.waitUntil(() -> promos.promocodeView.getAdapter() != null, 10000);
        // The click goes to the row's rectview child, not to the row itself, to pick the first
        // promocode.
        promos.promocodeView.getAdapter().getView(0, null, promos.promocodeView).findViewById(R.id.rectview).performClick();
        AppHost.waitUntil(promos::isFinishing, 10000);
        returnTo(confirm, promos);
        assertEquals("FIRST50", confirm.applyPromocode.getText().toString());
        payWithPin(mobile, confirm, confirm.buttonConfirm);
        // The picked code's flat cashback is recorded on the ledger row as 50.00.
        assertEquals("50.00", rechargeOf("9876543210").getString("cashback"));
    }

    /** Opens the Postpaid tile, types the number and picks the first operator and the fourth circle. */
    Mobile postpaidForm(String number) throws Exception {
        // Relies on home having been set by the caller's login.
        Mobile mobile = (Mobile) openTile("Postpaid");
        AppHost.waitUntil(() -> !mobile.operatorList.isEmpty() && !mobile.operatorIcons.isEmpty(), 10000);
        mobile.mobileNumberInput.setText(number);
        mobile.operatorNameText.performClick();
        SelectOperator operators = (SelectOperator) AppHost.await(mobile);
        // Picks the first operator in the grid; the test later checks its id in the ledger row.
        operators.gridView.getAdapter().getView(0, null, operators.gridView).performClick();
        returnTo(mobile, operators);
        mobile.circleNameInput.performClick();
        SelectCircle circles = (SelectCircle) AppHost.await(mobile);
        // Index 3 is the fourth circle, whose name the test expects on the form.
        circles.listView.getAdapter().getView(3, null, circles.listView).performClick();
        returnTo(mobile, circles);
        return mobile;
    }

    @Test
    public void postpaidBillFetchedForPickedOperatorAndCircleThenPaid() throws Exception {
        home = AppHost.loginToHome("9876543210", "retail@123", "1234");
        Mobile mobile = postpaidForm("9876501234");
        assertEquals("Maharashtra & Goa", mobile.circleNameInput.getText().toString());
        // Here the contact label tap starts the bill fetch, and the fetched amount fills the
        // confirm screen.
        mobile.contactLabel.performClick();
        MobileConfirm confirm = (MobileConfirm) AppHost.await(mobile);
        assertEquals("649.00", confirm.editTextAmount.getText().toString());
        payWithPin(mobile, confirm, confirm.buttonConfirm);
        JSONObject row = rechargeOf("9876501234");
        assertEquals("21", row.getString("operator_id"));
        assertEquals("649.00", row.getString("debit_amount"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        // After payment the same fetch is expected to show the no-bill toast and start no confirm
        // screen.
        Mobile again = postpaidForm("9876501234");
        again.contactLabel.performClick();
        AppHost.waitUntil(() -> ShadowToast.getLatestToast() != null && ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.txt_status_message)).getText().toString().equals("No bill is due for this number"), 10000);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void rechargeAboveBalanceFailsAndRecentListShowsIt() throws Exception {
        Mobile again = rechargeAndReopen(mobileWithNumber("9876543210"), "6000");
        // A recharge of 6000 leaves the balance at 5000.00, and the recent list reports a failure.
        assertEquals(new BigDecimal("5000.00"), balance());
        assertEquals("Failure", historyStatus(again));
        again.historyContainer.getChildAt(0).performClick();
        TransactionHistory history = (TransactionHistory) AppHost.await(again);
        AppHost.waitUntil(() -> history.historyList.getAdapter() != null && history.historyList.getAdapter().getCount() > 0, 10000);
        // The flow runs from the recent list to the history, its details and then the receipt,
        // whose transaction id must match the ledger row.
        history.historyList.getAdapter().getView(0, null, history.historyList).performClick();
        TransactionHistoryDetails details = (TransactionHistoryDetails) AppHost.await(history);
        details.onViewReceiptClick(null);
        RechargeReceipt receipt = (RechargeReceipt) AppHost.await(details);
        assertEquals("Number: 9876543210", captioned(receipt.numberText));
        assertEquals("Transaction ID: " + rechargeOf("9876543210").getString("txn_id"), captioned(receipt.referenceText));
    }

    /** A receipt row as it reads: the caption beside the value. */
    static String captioned(TextView value) {
        // Takes the first child of the value's parent as the caption; for example, the caption
        // Number and the value 9876543210 give "Number: 9876543210".
        return ((TextView) ((ViewGroup) value.getParent()).getChildAt(0)).getText() + ": " + value.getText();
    }

    @Test
    public void pendingOperatorRechargeShowsInProcess() throws Exception {
        // For this number the recharge is expected to stay pending: 100 still moves the balance
        // from 5000.00 to 4900.00, while the row shows Process.
        Mobile again = rechargeAndReopen(mobileWithNumber("9444012345"), "100");
        assertEquals(new BigDecimal("4900.00"), balance());
        assertEquals("Process", historyStatus(again));
    }

    @Test
    public void dthRechargeThroughOperatorForm() throws Exception {
        Service service = serviceForm("DTH", "Dish TV");
        field(service, "number").setText("02512345678");
        // The plans option opens the plans screen for the picked operator.
        option(service, service.getString(R.string.fetch_plans));
        MobilePlansActivity plans = (MobilePlansActivity) AppHost.await(service);
        AppHost.waitUntil(() -> !plans.getSupportFragmentManager().getFragments().isEmpty(), 10000);
        PlansFragment page = (PlansFragment) plans.getSupportFragmentManager().getFragments().get(0);
        // The first plan sets the amount field to 299.
        page.listView.getAdapter().getView(0, null, page.listView).performClick();
        returnTo(service, plans);
        assertEquals("299", field(service, "amount").getText().toString());
        service.proceedButton.performClick();
        ServiceConfirm confirm = (ServiceConfirm) AppHost.await(service);
        payWithPin(service, confirm, confirm.payButton);
        JSONObject row = rechargeOf("02512345678");
        assertEquals("299.00", row.getString("debit_amount"));
        assertEquals("12", row.getString("operator_id"));
        // The row records the operator id and service type of the form the flow went through.
        assertEquals("3", row.getString("service_type"));
    }

    @Test
    public void dthCustomerIdFromMobileNumberReturnsToForm() throws Exception {
        Service service = serviceForm("DTH", "Dish TV");
        option(service, service.getString(R.string.fetch_dth_number));
        MobileToDTHID lookup = (MobileToDTHID) AppHost.await(service);
        AppHost.waitUntil(() -> lookup.gridViewOperator.getAdapter() != null, 10000);
        lookup.gridViewOperator.getAdapter().getView(0, null, lookup.gridViewOperator).performClick();
        lookup.editTextMobile.setText("9876543210");
        lookup.Proceed.performClick();
        // awaitDialog skips the progress dialog and returns the answer that names the customer.
        Dialog found = awaitDialog();
        assertEquals("RAVI KUMAR", ((TextView) found.findViewById(R.id.textViewCustomerName)).getText().toString());
        found.findViewById(R.id.buttonProceed).performClick();
        // The result rebuilds the form, so the test waits for its fields again before reading
        // them.
        returnTo(service, lookup);
        AppHost.waitUntil(() -> service.fieldContainer.getChildCount() > 0, 10000);
        // The form now shows the operator returned by the lookup, not the one picked at the start.
        assertEquals("Tata Play", service.operatorNameText.getText().toString());
        assertEquals("1234567890", field(service, "number").getText().toString());
    }

    @Test
    public void dthHeavyRefreshReachesTheCustomer() throws Exception {
        Service service = serviceForm("DTH", "Tata Play");
        option(service, service.getString(R.string.heavy_refresh));
        HeavyRefresh refresh = (HeavyRefresh) AppHost.await(service);
        AppHost.waitUntil(() -> refresh.operatorGrid.getAdapter() != null, 10000);
        refresh.operatorGrid.getAdapter().getView(0, null, refresh.operatorGrid).performClick();
        refresh.numberInput.setText("1234567890");
        refresh.proceedButton.performClick();
        Dialog answer = awaitDialog();
        assertEquals("RAVI KUMAR", ((TextView) answer.findViewById(R.id.what_we_got_customer_name)).getText().toString());
        synchronized (BackendServer.state()) {
            // The stub writes heavy_refresh_at on the customer's row, so a non-null value shows
            // that the request reached it.
            assertNotNull(BackendServer.state().find("dth_customers", "customer_id", "1234567890").optString("heavy_refresh_at", null));
        }
    }

    @Test
    public void electricityBillFetchedThenPaid() throws Exception {
        Service service = serviceForm("Electricity", "MSEDCL");
        field(service, "number").setText("170012345678");
        // The billing unit field opens a picker screen instead of taking typed text.
        field(service, "bu").performClick();
        SelectBillingUnit units = (SelectBillingUnit) AppHost.await(service);
        AppHost.waitUntil(() -> units.listView.getAdapter() != null, 10000);
        units.listView.getAdapter().getView(0, null, units.listView).performClick();
        returnTo(service, units);
        // Fetching the amount goes straight to the confirm screen with the bill amount filled in.
        option(service, service.getString(R.string.fetch_amount));
        ServiceConfirm confirm = (ServiceConfirm) AppHost.await(service);
        assertEquals("1240.00", confirm.amountField.getText().toString());
        payWithPin(service, confirm, confirm.payButton);
        JSONObject row = rechargeOf("170012345678");
        assertEquals("1240.00", row.getString("debit_amount"));
        assertEquals("SUNITA PAWAR", row.getString("customer_name"));
        synchronized (BackendServer.state()) {
            // After payment the bill row's paid column reads 1.
            assertEquals("1", BackendServer.state().find("bills", "number", "170012345678").getString("paid"));
        }
    }

    @Test
    public void gasBillPaidWithPickedBillDate() throws Exception {
        Service service = serviceForm("Gas", "Mahanagar Gas");
        field(service, "number").setText("5100098765");
        field(service, "bill_date").performClick();
        // Tapping the bill date field opens a date picker; its month argument is zero-based, so 4
        // shows as 05.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 4, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field shows day/month/year, while the ledger stores year-month-day, as the last
        // assertion checks.
        AppHost.waitUntil(() -> field(service, "bill_date").getText().toString().equals("02/05/2024"), 2000);
        field(service, "amount").setText("410");
        service.proceedButton.performClick();
        ServiceConfirm confirm = (ServiceConfirm) AppHost.await(service);
        payWithPin(service, confirm, confirm.payButton);
        JSONObject row = rechargeOf("5100098765");
        assertEquals("410.00", row.getString("debit_amount"));
        assertEquals("2024-05-02", row.getString("bill_date"));
    }
}
