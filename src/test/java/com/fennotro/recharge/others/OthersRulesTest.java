/*
 * Checks the limits the Others screens enforce: the commission on credited funds, the largest
 * debit, GST and member commission checks, the package commission ceiling and package count limit,
 * an unknown dispute transaction, a typed bank name and a short IFSC. Most tests drive a screen
 * into the refused case, check the error, then confirm the screen stayed open or nothing was
 * stored. Two helpers for fund transfers sit on top of the shared base.
 */
package com.fennotro.recharge.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fennotro.recharge.R;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.MemberInfo;
import host.AppHost;
import stubs.backend.State;

@RunWith(RobolectricTestRunner.class)
public class OthersRulesTest extends OthersTestBase {

    /**
     * Opens the transfer request for one member and returns that screen.
     */
    FundTransferRequest transferTo(FundTransfer transfer, String memberId) throws Exception {
        // Also waits for the list to be visible, because loadCustomers reloads it between
        // transfers.
        AppHost.waitUntil(() -> transfer.listView.getAdapter() != null && transfer.listView.getVisibility() == View.VISIBLE, 5000);
        int member = 0;
        while (!((MemberInfo) transfer.listView.getAdapter().getItem(member)).id.equals(memberId)) {
            member++;
        }
        transfer.listView.performItemClick(row(transfer.listView, member), member, member);
        return (FundTransferRequest) AppHost.await(transfer);
    }

    static BigDecimal balance(String user) {
        // stripTrailingZeros turns 5203.00 into 5203, so BigDecimal.equals, which also compares
        // scale, matches the plain expected values.
        return state().user(user).balance(State.MAIN).stripTrailingZeros();
    }

    /** Retailer 101 takes 1.5 % on funds credited to it: a credit carries it, a debit moves the bare amount. */
    @Test
    public void creditCarriesTheMembersCommissionDebitDoesNot() throws Exception {
        // Set on the distributor before login so the logged-in session reads it.
        state().user("102").info.put("aeps_status", "1");
        loginAsDistributor();
        FundTransfer transfer = (FundTransfer) openRow(R.string.menu_fund_transfer);

        FundTransferRequest credit = transferTo(transfer, "101");
        pick(credit.edtTransferType, 0);
        credit.edtAmount.setText("200");
        assertEquals(View.VISIBLE, credit.commissionCard.getVisibility());
        // Retailer 101's 1.5 % on 200 gives the shown 3.00.
        assertEquals("3.00", credit.commissionAmountView.getText().toString());
        credit.btnSubmit.performClick();
        AppHost.waitUntil(credit::isFinishing, 5000);
        // The credit moves 200 + 3 = 203: the retailer goes from 5000 to 5203 and the distributor
        // from 20000 to 19797.
        assertEquals(new BigDecimal("5203"), balance("101"));
        assertEquals(new BigDecimal("19797"), balance("102"));

        // Reloads the member list so the second transfer starts from fresh balances.
        transfer.loadCustomers();
        FundTransferRequest debit = transferTo(transfer, "101");
        pick(debit.edtTransferType, 1);
        debit.edtAmount.setText("6000");
        // Transfer type 1 is the debit, which carries no commission, so the card is hidden.
        assertEquals(View.GONE, debit.commissionCard.getVisibility());
        debit.btnSubmit.performClick();
        // 6000 is more than the 5203 the retailer now holds, and the request is refused with the
        // max-amount toast.
        assertEquals(debit.getString(R.string.max_amount_transfer_error), toast());
        debit.edtAmount.setText("100");
        debit.btnSubmit.performClick();
        AppHost.waitUntil(debit::isFinishing, 5000);
        // The debit moves the bare 100: the retailer goes from 5203 to 5103 and the distributor
        // from 19797 to 19897.
        assertEquals(new BigDecimal("5103"), balance("101"));
        assertEquals(new BigDecimal("19897"), balance("102"));
    }

    @Test
    public void memberRegistrationRefusesABadGstNumberAndACommissionAboveTheDistributors() throws Exception {
        MemberRegistration form = registrationForm();
        // A 14-character GST number is refused with a field error; the 15-character one below
        // passes.
        form.gstNumberInput.setText("27ABCDE1234F1Z");
        form.registerButton.performClick();
        assertEquals(form.getString(R.string.please_enter_valid_gst_number), form.gstNumberInput.getError().toString());
        form.gstNumberInput.setText("27ABCDE1234F1Z5");
        // 2.5 is above the distributor's own 2 %, so the commission field is refused.
        form.commissionInput.setText("2.5");
        form.registerButton.performClick();
        assertEquals(form.getString(R.string.invalid_commission), form.commissionInput.getError().toString());
        AppHost.settle(300);
        // After a settle the form is still open and no member with that mobile exists.
        assertFalse(form.isFinishing());
        assertNull(state().byMobile("9811122233"));
    }

    @Test
    public void packageCommissionMayNotExceedTheOwnersRate() throws Exception {
        EditCommission commission = firstCommissionOfPackage();
        // status carries the owner's rate of 3, which caps the package commission.
        assertEquals("3", commission.packageDetails.status);
        commission.amountInput.setText("3.5");
        commission.saveButton.performClick();
        assertEquals(commission.getString(R.string.self_commission_amount_value_error), commission.amountInput.getError().toString());
        assertFalse(commission.isFinishing());
        // A value equal to the owner's rate is accepted.
        commission.amountInput.setText("3.0");
        commission.saveButton.performClick();
        assertTrue(commission.isFinishing());
        assertEquals("3", commission.packageDetails.customerName);
    }

    @Test
    public void packagesHideTheAddButtonAtTheLimit() throws Exception {
        // With the limit at 1 and a package already present, the add button is hidden.
        state().settings.put("package_limit", "1");
        Packages packages = packages();
        assertEquals(View.GONE, packages.addButton.getVisibility());
    }

    @Test
    public void disputeOnAnUnknownTransactionIsRefused() throws Exception {
        loginAsDistributor();
        DisputeSummary summary = (DisputeSummary) openRow(R.string.dispute);
        summary.addButton.performClick();
        Dispute dispute = (Dispute) AppHost.await(summary);
        AppHost.waitUntil(() -> dispute.commentDropdown.getAdapter() != null, 5000);
        dispute.txnIdInput.setText("999999");
        // With no comment chosen, submitting stops at a toast before any backend call.
        dispute.submitButton.performClick();
        assertEquals(dispute.getString(R.string.please_enter_complaint), toast());
        pick(dispute.commentDropdown, 0);
        dispute.submitButton.performClick();
        // With a comment chosen, the backend checks the id asynchronously and marks the field when
        // it is unknown.
        AppHost.waitUntil(() -> dispute.txnIdInput.getError() != null, 5000);
        assertEquals(dispute.getString(R.string.invalid_transaction_id), dispute.txnIdInput.getError().toString());
        assertTrue(state().where("disputes", "txn_id", "999999").isEmpty());
    }

    @Test
    public void addBankRefusesATypedBankAndAShortIfsc() throws Exception {
        loginAsDistributor();
        CustomerBanks banks = (CustomerBanks) openRow(R.string.menu_customer_banks);
        banks.addBankButton.performClick();
        AddBank add = (AddBank) AppHost.await(banks);
        AppHost.waitUntil(() -> add.bankDropdown.getAdapter() != null, 5000);
        // A name typed rather than picked from the list is refused, even if it reads like a bank.
        add.bankDropdown.setText("HDFC BANK");
        add.submitButton.performClick();
        assertEquals(add.getString(R.string.bank_required), add.bankDropdown.getError().toString());
        pick(add.bankDropdown, 0);
        add.holderNameInput.setText("DEEPA SHARMA");
        add.accountNumberInput.setText("123456789012");
        add.accountTypeDropdown.setText(add.getString(R.string.for_current));
        // "HDFC000123" has ten characters and is refused; the accepted IFSC elsewhere has eleven.
        add.ifscInput.setText("HDFC000123");
        add.submitButton.performClick();
        assertEquals(add.getString(R.string.ifsc_code_check), add.ifscInput.getError().toString());
        assertFalse(add.isFinishing());
    }
}
