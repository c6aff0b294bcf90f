/*
 * Exercises the report screens reached from the Reports tab. Each screen runs against rows the
 * test first writes straight into the backend stub's State, under its lock. recharge and transfer
 * write ledger rows in the shape of the recharge and fund-transfer endpoints. openReport logs in
 * and taps a grid tile by its title, and tapRow opens the follow-up screen of a list row. Tests
 * run as retailer 101 or distributor 102, whose transfers and member pickers reach members 101 and
 * 104. Expected figures follow from the rows written: two counted recharges of 149 and 299 give
 * 448.
 */
package com.fennotro.recharge.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.model.DetailsExtra;
import app.model.TransactionRecord;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.ListView;

import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;
import com.fennotro.recharge.RechargeReceipt;
import com.fennotro.recharge.ui.ReportsFragment;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import host.AppHost;
import stubs.backend.BackendServer;
import stubs.backend.State;
import stubs.backend.WalletApi;

@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest {
    /**
     * Upper bound in milliseconds for every waitUntil in this class.
     */
    static final long WAIT = 10000;
    State state;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Every test keeps the state object taken here, and each write to it is wrapped in
        // synchronized (state).
        state = BackendServer.state();
    }

    /** A recharge row of the user's main wallet, as the recharge endpoint writes it. */
    String recharge(String userId, String number, String amount, String status) {
        synchronized (state) {
            // The new id serves as both recharge_id and txn_id. It is returned so a test can match
            // the row a details screen opens. The fixed commission of "2.50" makes each counted
            // recharge add 2.50 to the earning totals.
            String id = state.nextId();
            state.ledger(state.user(userId), State.MAIN, "1", BigDecimal.ZERO, new BigDecimal(amount), "recharge_id", id, "txn_id", id,
                    "operator_id", "1", "operator_name", "Airtel", "operator_image", "operator.png", "number", number, "service", "Mobile",
                    "recharge_amount", amount, "recharge_date", State.now(), "recharge_status", status, "api_message", "Recharge successful",
                    "operator_reference", "OP" + id, "commission", "2.50", "surcharge", "0.00", "remark", "Airtel " + number);
            return id;
        }
    }

    /** Logs in, opens the Reports tab and taps the tile with that title. */
    Activity openReport(String mobile, String password, String pin, int title) throws Exception {
        // Compares the title string with each grid item and taps the first match through
        // performItemClick. The casts in the tests rely on AppHost.await returning the screen that
        // tap started. When no tile matches, the test fails with the title in the message.
        HomeActivity home = AppHost.loginToHome(mobile, password, pin);
        HomeActivity.bottomNav.setSelectedItemId(R.id.navigation_reports);
        AppHost.settle(50);
        ReportsFragment reports = (ReportsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        for (int i = 0; i < reports.reportsGrid.getCount(); i++) {
            if (home.getString(title).equals(reports.reportsGrid.getAdapter().getItem(i))) {
                reports.reportsGrid.performItemClick(null, i, i);
                return AppHost.await(home);
            }
        }
        throw new AssertionError("no tile " + home.getString(title));
    }

    /**
     * Builds the row view as the list would and clicks it. performClick returns false when the row
     * has no click listener, and the tap then goes through the list's item listener. Rows wired
     * either way therefore open their screen.
     */
    static Activity tapRow(Activity screen, ListView list, int position) throws Exception {
        View row = list.getAdapter().getView(position, null, list);
        if (!row.performClick()) {
            list.performItemClick(row, position, position);
        }
        return AppHost.await(screen);
    }

    @Test
    public void transactionHistoryListsRechargesAndOpensReceipt() throws Exception {
        // Two recharges are written; the details screen opened from row 0 is expected to show the
        // later one, 9822233344.
        recharge("101", "9811122233", "149", "1");
        String id = recharge("101", "9822233344", "299", "3");
        TransactionHistory history = (TransactionHistory) openReport("9876543210", "retail@123", "1234", R.string.activation);
        AppHost.waitUntil(() -> history.historyList.getCount() == 2, WAIT);
        TransactionHistoryDetails details = (TransactionHistoryDetails) tapRow(history, history.historyList, 0);
        assertEquals("9822233344", details.numberText.getText().toString());
        assertEquals(id, details.transactionId);
        details.onViewReceiptClick(null);
        assertNotNull((RechargeReceipt) AppHost.await(details));
    }

    /** A fund transfer of the distributor to a member, as the fund-transfer endpoint writes it (ledger type "4"). */
    void transfer(String fromId, String toId, String amount) {
        // Both sides share one fund_transfer_id. The sender's row carries the amount in the second
        // money argument and the receiver's in the first. Each row names the other user as
        // downline_id, and only the sender's row has the remark.
        synchronized (state) {
            State.User from = state.user(fromId), to = state.user(toId);
            String id = state.nextId();
            state.ledger(from, State.MAIN, "4", BigDecimal.ZERO, new BigDecimal(amount), "fund_transfer_id", id, "transfer_amount", amount,
                    "transfer_status", "1", "transfer_date", State.now(), "downline_id", to.id, "member_name", to.name(), "remark", "Stock for the week");
            state.ledger(to, State.MAIN, "4", new BigDecimal(amount), BigDecimal.ZERO, "fund_transfer_id", id, "transfer_amount", amount,
                    "transfer_status", "1", "transfer_date", State.now(), "downline_id", from.id, "member_name", from.name());
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void walletSummaryListsMainWalletMovementsAndBalance() throws Exception {
        transfer("102", "101", "500");
        // The distributor's single row shows the 500 transfer in its commission field and 19500.00
        // as the balance after it.
        WalletSummary summary = (WalletSummary) openReport("9876543211", "distrib@123", "2345", R.string.total_ledger_report);
        AppHost.waitUntil(() -> summary.listView.getCount() == 1, WAIT);
        TransactionRecord row = (TransactionRecord) summary.listView.getAdapter().getItem(0);
        assertEquals("500.00", row.commission.toPlainString());
        assertEquals("19500.00", row.balance.toPlainString());
        // getView is called before waiting for balanceText, and its result is not used.
        summary.listView.getAdapter().getView(0, null, summary.listView);
        AppHost.waitUntil(() -> summary.balanceText.getText().toString().contains("19500"), WAIT);
    }

    @Test
    public void transactionReportShowsTodaysLedgerRows() throws Exception {
        recharge("101", "9811122233", "149", "1");
        TransactionReport report = (TransactionReport) openReport("9876543210", "retail@123", "1234", R.string.dmt);
        AppHost.waitUntil(() -> report.listView.getCount() == 1, WAIT);
        View row = report.listView.getAdapter().getView(0, null, report.listView);
        assertTrue(((TextView) row.findViewById(R.id.txt_number)).getText().toString().contains("9811122233"));
    }

    @Test
    public void myEarningTotalsCommissionOfSuccessfulRecharges() throws Exception {
        // Statuses "1", "1" and "2" are written, and two rows are expected. The totals are
        // commission 2.50 + 2.50 = 5.00 and amount 149 + 299 = 448, so the 99 recharge with status
        // "2" is left out. Row 0 is the 299 recharge, and its number is expected as the
        // MobileNumber extra.
        recharge("101", "9811122233", "149", "1");
        recharge("101", "9822233344", "299", "1");
        recharge("101", "9833344455", "99", "2");
        MyEarning earning = (MyEarning) openReport("9876543210", "retail@123", "1234", R.string.recharge);
        AppHost.waitUntil(() -> earning.earningList.getCount() == 2, WAIT);
        assertTrue(earning.creditTotalView.getText().toString().endsWith("5.00"));
        assertTrue(earning.rechargeTotalView.getText().toString().endsWith("448"));
        earning.earningList.getAdapter().getView(0, null, earning.earningList);
        earning.earningList.performItemClick(null, 0, 0);
        assertEquals("9822233344", AppHost.await(earning).getIntent().getStringExtra("MobileNumber"));
    }

    @Test
    public void commissionReportGroupsRechargesByOperator() throws Exception {
        // Both recharges are Airtel, so they fold into one operator row: count "2" and commission
        // 5.00.
        recharge("101", "9811122233", "149", "1");
        recharge("101", "9822233344", "299", "1");
        CommissionReport report = (CommissionReport) openReport("9876543210", "retail@123", "1234", R.string.pan_card);
        AppHost.waitUntil(() -> report.commissionContainer.getChildCount() == 1, WAIT);
        View row = report.commissionContainer.getChildAt(0);
        assertEquals("Airtel", ((TextView) row.findViewById(R.id.parameterName)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.rechargeAmount)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.commissionText)).getText().toString().endsWith("5.00"));
    }

    @Test
    public void fundRequestSummaryOpensDetailsOfAnApprovedRequest() throws Exception {
        String id;
        // A fund request row is added directly, and decideFundRequest must approve it (true)
        // before the screen opens.
        synchronized (state) {
            id = state.nextId();
            state.add("fund_requests", "id", id, "customer_id", "101", "utr_number", "UTR778899", "amount", "2500.00", "from_bank", "STATE BANK OF INDIA",
                    "to_bank", "HDFC BANK", "status", "1", "request_date", State.now(), "payment_mode", "4", "process_date", "", "remark", "Top up",
                    "payment_date", State.now().substring(0, 10), "wallet_id", State.MAIN, "order_id", "");
        }
        assertTrue(WalletApi.decideFundRequest(state, id, true));
        FundRequestSummary summary = (FundRequestSummary) openReport("9876543210", "retail@123", "1234", R.string.retailer_order);
        AppHost.waitUntil(() -> summary.list.getCount() == 1, WAIT);
        summary.list.getAdapter().getView(0, null, summary.list);
        Activity details = tapRow(summary, summary.list, 0);
        // The details show the UTR after "Tx. No. ". The approval status and payment_mode "4" are
        // expected as the approved and imps strings.
        assertEquals("Tx. No. UTR778899", text(details, R.id.transactionNo));
        assertEquals(details.getString(R.string.approved), text(details, R.id.statusText));
        assertEquals(details.getString(R.string.imps), text(details, R.id.paymentMode));
        // The balance check shows that the approval reached user 101's main wallet.
        assertEquals("7500.00", state.user("101").balance(State.MAIN).toPlainString());
    }

    @Test
    public void settlementReportListsAepsWalletMovements() throws Exception {
        synchronized (state) {
            // The row goes to the AEPS wallet, not MAIN. The test checks only that the report
            // lists one row and can build its view.
            state.ledger(state.user("101"), State.AEPS, "28", new BigDecimal("1500"), BigDecimal.ZERO, "txn_id", "AE1", "remark", "Cash withdrawal");
        }
        SettlementReport report = (SettlementReport) openReport("9876543210", "retail@123", "1234", R.string.matm);
        AppHost.waitUntil(() -> report.settlementList.getCount() == 1, WAIT);
        report.settlementList.getAdapter().getView(0, null, report.settlementList);
    }

    @Test
    public void rechargeReportCountsTodaysRecharges() throws Exception {
        // Amounts 149, 51 and 99 are written with statuses "1", "3" and "2". The expected count of
        // 2 and amount of 200.00 = 149 + 51 leave out the status-"2" row.
        recharge("101", "9811122233", "149", "1");
        recharge("101", "9822233344", "51", "3");
        recharge("101", "9833344455", "99", "2");
        RechargeReport report = (RechargeReport) openReport("9876543210", "retail@123", "1234", R.string.bbps);
        AppHost.waitUntil(() -> report.todayCountView.getText().toString().equals("2"), WAIT);
        assertEquals("200.00", report.todayAmountView.getText().toString());
    }

    @Test
    public void todaysSalesShowsTheDaysReconciliation() throws Exception {
        recharge("101", "9811122233", "149", "1");
        TodaysSalesReport report = (TodaysSalesReport) openReport("9876543210", "retail@123", "1234", R.string.aeps);
        // Eight summary tiles are expected. Tile 1's 4851.00 is tile 0's 5000.00 less the 149.00
        // recharge, which tile 4 shows on its own.
        AppHost.waitUntil(() -> report.summaryGrid.getChildCount() == 8, WAIT);
        assertEquals("5000.00", ((TextView) report.summaryGrid.getChildAt(0).findViewById(R.id.value)).getText().toString());
        assertEquals("4851.00", ((TextView) report.summaryGrid.getChildAt(1).findViewById(R.id.value)).getText().toString());
        assertEquals("149.00", ((TextView) report.summaryGrid.getChildAt(4).findViewById(R.id.value)).getText().toString());
    }

    @Test
    public void memberCreditDebitListsTransfersToThePickedMember() throws Exception {
        // Two transfers go to different members, so that picking one member below narrows the list
        // from 2 rows to 1.
        transfer("102", "101", "500");
        transfer("102", "104", "300");
        MemberCreditDebit report = (MemberCreditDebit) openReport("9876543211", "distrib@123", "2345", R.string.imps_ledger_report);
        AppHost.waitUntil(() -> report.list.getCount() == 2, WAIT);
        // The screen in front is shown and has the window's focus, as on a device; Robolectric leaves its window hidden.
        ViewRootImpl window = report.getWindow().getDecorView().getViewRootImpl();
        window.dispatchAppVisibility(true);
        ((ShadowViewRootImpl) Shadow.extract(window)).callWindowFocusChanged(true);
        AppHost.settle(50);
        report.memberView.requestFocus();
        // "Ash" is expected to match one member. Selecting it and completing puts "Asha Patel
        // RT104" in the field, and Search then leaves only the 300 transfer to 104.
        report.memberView.setText("Ash");
        AppHost.waitUntil(report.memberView::isPopupShowing, WAIT);
        assertEquals(1, report.memberView.getAdapter().getCount());
        report.memberView.setListSelection(0);
        report.memberView.performCompletion();
        assertEquals("Asha Patel RT104", report.memberView.getText().toString());
        report.onSearchClick(null);
        AppHost.waitUntil(() -> report.list.getCount() == 1, WAIT);
        MemberCreditDebitDetails details = (MemberCreditDebitDetails) tapRow(report, report.list, 0);
        assertEquals("RT104", details.memberId.getText().toString());
        assertTrue(details.amount.getText().toString().endsWith("300"));
    }

    @Test
    public void memberReportFiltersByPincodeAndCallsAMember() throws Exception {
        MemberReport report = (MemberReport) openReport("9876543211", "distrib@123", "2345", R.string.bank_ledger_report);
        AppHost.waitUntil(() -> report.list.getCount() == 4, WAIT);
        // Of the four members, pincode 400050 is expected to leave one. Tapping that row must
        // start an intent whose data is the member's tel: number.
        report.onFilterClick(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pincodeInput)).setText("400050");
        dialog.findViewById(R.id.btnFilter).performClick();
        AppHost.waitUntil(() -> report.list.getCount() == 1, WAIT);
        View row = report.list.getAdapter().getView(0, null, report.list);
        row.performClick();
        Intent call = shadowOf(report).getNextStartedActivity();
        assertEquals("tel:+919876543215", call.getData().toString());
    }

    /** Picks the member row of the member picker (MemberTransactionHistory) that the tile opened. */
    Activity pickMember(int tile, String memberId) throws Exception {
        // The picker lists four members as DetailsExtra items, matched on customerId. The tile
        // decides which screen the tapped row opens, and each caller casts to that screen.
        MemberTransactionHistory picker = (MemberTransactionHistory) openReport("9876543211", "distrib@123", "2345", tile);
        AppHost.waitUntil(() -> picker.transactionList.getCount() == 4, WAIT);
        for (int i = 0; i < picker.transactionList.getCount(); i++) {
            if (((DetailsExtra) picker.transactionList.getAdapter().getItem(i)).customerId.equals(memberId)) {
                return tapRow(picker, picker.transactionList, i);
            }
        }
        throw new AssertionError("no member " + memberId);
    }

    @Test
    public void memberTransactionHistoryShowsAMembersRecharges() throws Exception {
        String id = recharge("101", "9811122233", "149", "1");
        MemberTransactionHistoryDetails history = (MemberTransactionHistoryDetails) pickMember(R.string.qr_transactions_report, "101");
        AppHost.waitUntil(() -> history.transactionList.getCount() == 1, WAIT);
        TransactionHistoryDetails details = (TransactionHistoryDetails) tapRow(history, history.transactionList, 0);
        assertEquals(id, details.transactionId);
        // Opened through a member's history, the transaction details hide the dispute layout.
        assertEquals(View.GONE, details.disputeLayout.getVisibility());
    }

    @Test
    public void memberProfitShowsAMembersCommission() throws Exception {
        recharge("101", "9811122233", "149", "1");
        MemberProfitReport profit = (MemberProfitReport) pickMember(R.string.recharge_ledger_report, "101");
        AppHost.waitUntil(() -> profit.list.getCount() == 1, WAIT);
        // One counted recharge gives the member a commission ending in "2.50".
        assertTrue(profit.commissionAmount.getText().toString().endsWith("2.50"));
    }

    @Test
    public void memberDayReportShowsAMembersDay() throws Exception {
        recharge("101", "9811122233", "149", "1");
        // The same TodaysSalesReport screen opens here for member 101, with "RT101" as subtitle
        // and the member's 149.00 recharge in tile 4.
        TodaysSalesReport report = (TodaysSalesReport) pickMember(R.string.dmt_ledger_report, "101");
        AppHost.waitUntil(() -> report.summaryGrid.getChildCount() == 8, WAIT);
        assertEquals("RT101", report.subtitleText.getText().toString());
        assertEquals("149.00", ((TextView) report.summaryGrid.getChildAt(4).findViewById(R.id.value)).getText().toString());
    }
}
