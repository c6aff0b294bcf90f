/*
 * Drives the screens reached from the Others tab end to end under Robolectric, against the stub
 * backend's shared State. A typical test logs in as the retailer or the distributor, opens a tab
 * row, fills fields and taps buttons. It then checks both the views and the records the backend
 * stored. A screen that answers its caller with a result gets that result fed back by hand through
 * receiveResult, because Robolectric records a started activity but does not run it or deliver its
 * result. AppHost.await hands over the activity the previous one started, and waitUntil polls for
 * work the screens finish asynchronously.
 */
package com.fennotro.recharge.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.data.MemberInfo;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.fennotro.recharge.R;
import com.fennotro.recharge.VerifyMobileOTPNormal;
import com.fennotro.recharge.reports.MemberTransactionHistory;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import host.AppHost;
import stubs.backend.State;

@RunWith(RobolectricTestRunner.class)
public class OthersJobsTest extends OthersTestBase {

    @Test
    public void everyOthersTabRowOpensItsScreen() throws Exception {
        loginAsDistributor();
        // The expected order is every menu grid child followed by every list layout child, one
        // entry per row. WebViewActivityApp appears twice because two rows open that screen.
        // "market:" stands for a row whose intent names no component, only a URI.
        String[] expected = {"FundTransfer", "MyCommission", "BankDetails", "MobileVerification", "MemberTransactionHistory", "DisputeSummary", "DTHCustomerCare",
            "CustomerBanks", "Packages", "Rewards", "Help", "Support", "FAQ", "WebViewActivityApp", "market:", "WebViewActivityApp", "AppSettings"};
        StringBuilder opened = new StringBuilder();
        for (ViewGroup group : new ViewGroup[] {tab.menuGrid, tab.listLayout}) {
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).performClick();
                // Each click starts one activity from the home screen. getNextStartedActivity
                // consumes it, so the next pass reads the next row's intent and not this one
                // again.
                Intent next = shadowOf(home).getNextStartedActivity();
                // Explicit intents are cut to the bare class name by removing everything up to the
                // last dot, so ".others.FundTransfer" becomes "FundTransfer". Implicit intents
                // record their URI scheme plus a colon.
                opened.append(next.getComponent() == null ? next.getData().getScheme() + ":" : next.getComponent().getShortClassName()
                        .replaceAll(".*\\.", "")).append(' ');
            }
        }
        // Comparing one joined, trimmed string makes a missing, extra or reordered row fail as a
        // single readable difference.
        assertEquals(String.join(" ", expected), opened.toString().trim());
    }

    @Test
    public void helpRechargeTopicShowsItsLines() throws Exception {
        loginAsRetailer();
        Help help = (Help) openRow(R.string.help);
        help.firstOptionLayout.performClick();
        // await returns the activity that help just started, here the recharge topic list.
        HelpRecharge recharge = (HelpRecharge) AppHost.await(help);
        // The fourth option of the recharge topic list is the DTH entry checked below, both in the
        // action bar title and in the details heading.
        recharge.fourthOptionLayout.performClick();
        HelpDetails details = (HelpDetails) AppHost.await(recharge);
        assertEquals(help.getString(R.string.dth_recharge), details.getSupportActionBar().getTitle().toString());
        assertEquals(help.getString(R.string.dth_recharge_1), details.titleView.getText().toString());
        // The details screen builds one child view per help line, six for this topic.
        assertEquals(6, details.containerLayout.getChildCount());
    }

    @Test
    public void helpBillPaymentTopicShowsItsLines() throws Exception {
        loginAsRetailer();
        Help help = (Help) openRow(R.string.help);
        help.secondOptionLayout.performClick();
        HelpBillPayment bill = (HelpBillPayment) AppHost.await(help);
        bill.secondOptionLayout.performClick();
        HelpDetails details = (HelpDetails) AppHost.await(bill);
        assertEquals(help.getString(R.string.bill_payment_10), details.titleView.getText().toString());
        // The bill payment text is only checked to mention the app's own name, so it survives
        // rewording of the rest.
        assertTrue(details.subtitleView.getText().toString().contains(help.getString(R.string.app_name)));
        assertEquals(6, details.containerLayout.getChildCount());
    }

    @Test
    public void faqListsQuestionsWithAnswers() throws Exception {
        loginAsRetailer();
        FAQ faq = (FAQ) openRow(R.string.faq);
        ListView list = faq.findViewById(R.id.faqListView);
        // The FAQ adapter holds six entries, and row 0, built fresh from the adapter, carries the
        // add-KYC question.
        assertEquals(6, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals(faq.getString(R.string.add_kyc_question), ((TextView) first.findViewById(R.id.txt_question)).getText().toString());
    }

    @Test
    public void appSettingsStoresTheFingerprintChoice() throws Exception {
        loginAsRetailer();
        AppSettings settings = (AppSettings) openRow(R.string.app_settings);
        // The switch starts checked, so one click turns fingerprint login off.
        assertTrue(settings.fingerprintSwitch.isChecked());
        settings.fingerprintSwitch.performClick();
        // Opens the same encrypted preferences file with the same master key and schemes so the
        // stored flag can be decrypted. The default of true means the check passes only if false
        // was actually written.
        SharedPreferences prefs = EncryptedSharedPreferences.create("fingerprint_pref", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                settings, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        assertFalse(prefs.getBoolean("login_using_fingerprint", true));
        assertEquals(settings.getString(R.string.fingerprint_disabled), toast());
    }

    @Test
    public void supportShowsContactsAndStartsCallChatAndMap() throws Exception {
        loginAsRetailer();
        Support support = (Support) openRow(R.string.support);
        // Contacts arrive asynchronously, so the test waits for the second support phone to be
        // filled before reading anything.
        AppHost.waitUntil(() -> support.customerSupportPhone2.getText().length() > 0, 5000);
        assertEquals("sales@example.com", support.salesEmailText.getText().toString());
        support.customerSupportPhone2.performClick();
        Intent call = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Tapping a phone places a direct ACTION_CALL with the number given a +91 prefix.
        assertEquals("tel:+919000000002", call.getDataString());
        support.whatsappText.performClick();
        // The chat link ends in the support number with its 91 country code, and the address opens
        // a geo: map intent.
        assertTrue(shadowOf(support).getNextStartedActivity().getDataString().endsWith("919000000005"));
        support.addressText.performClick();
        assertTrue(shadowOf(support).getNextStartedActivity().getDataString().startsWith("geo:"));
        // A number list that ends in a comma still shows its number.
        state().settings.put("customer_support", "9000000001,");
        Support again = (Support) openRow(R.string.support);
        AppHost.waitUntil(() -> again.addressText.getText().length() > 0, 5000);
        // "9000000001," still shows just the one number, with no stray separator or empty entry.
        assertEquals("9000000001", again.customerSupportPhone.getText().toString());
    }

    @Test
    public void dthCustomerCareCallsTheOperatorsNumber() throws Exception {
        loginAsDistributor();
        DTHCustomerCare care = (DTHCustomerCare) openRow(R.string.dth_customer_care);
        // The care list's adapter is set only after loading, hence the wait before counting its
        // three operators.
        AppHost.waitUntil(() -> care.careList.getAdapter() != null, 5000);
        assertEquals(3, care.careList.getAdapter().getCount());
        row(care.careList, 0).performClick();
        Intent call = shadowOf(care).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Tapping the first operator's row calls its toll-free number directly, without the +91
        // prefix the support screen adds.
        assertEquals("tel:18002086633", call.getDataString());
    }

    @Test
    public void bankDetailsListCompanyAccounts() throws Exception {
        loginAsDistributor();
        BankDetails banks = (BankDetails) openRow(R.string.bank_details);
        AppHost.waitUntil(() -> banks.bankList.getAdapter() != null, 5000);
        assertEquals(2, banks.bankList.getAdapter().getCount());
        View first = row(banks.bankList, 0);
        // Passing the row's toString as the failure message shows which view was inspected if the
        // account number is missing.
        assertTrue(first.toString(), textsOf(first).contains("30011223344"));
        // The first company account is shown with the "current" account type label.
        assertTrue(textsOf(first).contains(home.getString(R.string.current)));
    }

    @Test
    public void addBankPicksFromTheBankListAndSaves() throws Exception {
        loginAsDistributor();
        CustomerBanks banks = (CustomerBanks) openRow(R.string.menu_customer_banks);
        AppHost.waitUntil(() -> banks.bankList.getAdapter() != null, 5000);
        banks.addBankButton.performClick();
        AddBank add = (AddBank) AppHost.await(banks);
        AppHost.waitUntil(() -> add.bankDropdown.getAdapter() != null, 5000);
        // Typing a prefix and letting the host settle gives the dropdown time to filter, so
        // position 0 is the ICICI entry the saved record later names.
        add.bankDropdown.setText("ICI");
        AppHost.settle(100);
        pick(add.bankDropdown, 0);
        add.holderNameInput.setText("DEEPA SHARMA");
        add.accountNumberInput.setText("123456789012");
        add.accountTypeDropdown.setText(add.getString(R.string.for_savings));
        // The IFSC is typed in lower case, and the stored record is expected in upper case.
        add.ifscInput.setText("icic0001234");
        add.branchInput.setText("CAMP");
        add.mobileInput.setText("9876543211");
        add.submitButton.performClick();
        // Submitting saves asynchronously, and the screen finishes only once the backend has
        // answered.
        AppHost.waitUntil(add::isFinishing, 5000);
        JSONObject saved = state().find("customer_banks", "account_number", "123456789012");
        // The new bank belongs to the logged-in distributor, customer 102.
        assertEquals("102", saved.getString("customer_id"));
        assertEquals("ICIC0001234", saved.getString("ifsc"));
        assertEquals("ICICI BANK", saved.getString("name"));
        // The savings label is stored as account type "1".
        assertEquals("1", saved.getString("ac_type"));
        // Delivering AddBank's result makes CustomerBanks reload, after which the new bank sits
        // beside the one already listed.
        shadowOf(banks).receiveResult(shadowOf(banks).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        AppHost.waitUntil(() -> banks.bankList.getAdapter().getCount() == 2, 5000);
    }

    @Test
    public void customerBankEditSavesTheChange() throws Exception {
        loginAsDistributor();
        CustomerBanks banks = (CustomerBanks) openRow(R.string.menu_customer_banks);
        AppHost.waitUntil(() -> banks.bankList.getAdapter() != null, 5000);
        // The edit button of row 0 reopens AddBank filled with that bank's details instead of
        // starting empty.
        row(banks.bankList, 0).findViewById(R.id.btn_edit).performClick();
        AddBank edit = (AddBank) AppHost.await(banks);
        AppHost.waitUntil(() -> edit.bankDropdown.getAdapter() != null, 5000);
        assertEquals("50100022334455", edit.accountNumberInput.getText().toString());
        edit.branchInput.setText("FC ROAD");
        edit.submitButton.performClick();
        AppHost.waitUntil(edit::isFinishing, 5000);
        // Only the branch was changed; the record keeps id 202 and takes the new branch.
        assertEquals("FC ROAD", state().find("customer_banks", "id", "202").getString("branch"));
    }

    @Test
    public void rewardsShowCashbacksAndTotal() throws Exception {
        loginAsDistributor();
        // Both cashbacks are written while holding the state's monitor, so they land as one step
        // for any code synchronizing on the same object.
        synchronized (state()) {
            state().add("cashbacks", "customer_id", "102", "cashback", "12.50", "created_at", State.now());
            state().add("cashbacks", "customer_id", "102", "cashback", "7", "created_at", State.now());
        }
        Rewards rewards = (Rewards) openRow(R.string.rewards);
        AppHost.waitUntil(() -> rewards.totalCashbackText.getText().length() > 0, 5000);
        // 12.50 + 7 gives the total 19.50 with two decimals.
        assertEquals("19.50", rewards.totalCashbackText.getText().toString());
        // The grid shows each cashback in its own form, so the first, stored as "12.50", reads
        // "12.5".
        assertEquals("12.5", rewards.cashbackGrid.getAdapter().getItem(0));
    }

    @Test
    public void myCommissionFiltersRatesByService() throws Exception {
        loginAsDistributor();
        MyCommission mine = (MyCommission) openRow(R.string.my_commission);
        AppHost.waitUntil(() -> mine.chipGroup.getChildCount() > 0, 5000);
        int all = mine.commissions.size();
        // commissions holds every rate, while the list starts filtered by the first chip and so
        // shows fewer.
        assertTrue(all > mine.listView.getAdapter().getCount());
        // Clicking the second chip refilters the list to that service, which still has at least
        // one rate.
        mine.chipGroup.getChildAt(1).performClick();
        AppHost.settle(100);
        assertTrue(mine.listView.getAdapter().getCount() > 0);
    }

    @Test
    public void createPackageStartsFromTheCreatorsRates() throws Exception {
        // packages() logs in as the distributor, opens the Packages screen and waits for its list.
        Packages packages = packages();
        // The add button is visible while the package count is under the backend's limit.
        assertEquals(View.VISIBLE, packages.addButton.getVisibility());
        packages.addButton.performClick();
        CreatePackage create = (CreatePackage) AppHost.await(packages);
        create.packageNameInput.setText("gold");
        // The "manchant" customer type label is stored as customer type "6".
        create.customerTypeDropdown.setText(create.getString(R.string.manchant));
        create.submitButton.performClick();
        // Submitting asks for confirmation in a bottom sheet, and button 0 accepts it.
        tapDialogButton(0);
        AppHost.waitUntil(create::isFinishing, 5000);
        // The name typed as "gold" is stored in upper case.
        JSONObject gold = state().find("packages", "package_name", "GOLD");
        assertEquals("102", gold.getString("customer_id"));
        assertEquals("6", gold.getString("customer_type"));
        // The new package is created with as many detail rows as package 1 has, one per rate it
        // starts from.
        assertEquals(state().where("package_details", "package_id", "1").size(),
                state().where("package_details", "package_id", gold.getString("package_id")).size());
        shadowOf(packages).receiveResult(shadowOf(packages).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        // Once its result is delivered, Packages reloads and lists the new package beside the
        // existing one.
        AppHost.waitUntil(() -> packages.packageList.getAdapter().getCount() == 2, 5000);
    }

    @Test
    public void packageRenameKeepsItsId() throws Exception {
        Packages packages = packages();
        // On this row the btn_remove view opens CreatePackage filled with the package's current
        // name.
        row(packages.packageList, 0).findViewById(R.id.btn_remove).performClick();
        CreatePackage rename = (CreatePackage) AppHost.await(packages);
        assertEquals("RETAIL BASIC", rename.packageNameInput.getText().toString());
        rename.packageNameInput.setText("retail plus");
        rename.submitButton.performClick();
        AppHost.waitUntil(rename::isFinishing, 5000);
        // The rename keeps package_id 2 and stores the new name in upper case.
        assertEquals("RETAIL PLUS", state().find("packages", "package_id", "2").getString("package_name"));
    }

    @Test
    public void packageCommissionEditIsSaved() throws Exception {
        EditCommission commission = firstCommissionOfPackage();
        // orderId is read before editing because it is the details_id the stored row is found by
        // afterwards.
        String detailsId = commission.packageDetails.orderId;
        commission.amountInput.setText("1.25");
        commission.saveButton.performClick();
        // Saving a commission finishes the screen at once, so no wait is needed.
        assertTrue(commission.isFinishing());
        // The edited value travels back up by results: from EditCommission to EditPackageDetails,
        // from there by proceed to EditPackage, whose update needs a confirmation tap.
        shadowOf(packageDetails).receiveResult(shadowOf(packageDetails).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(commission).getResultIntent());
        packageDetails.proceedButton.performClick();
        shadowOf(editPackage).receiveResult(shadowOf(editPackage).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(packageDetails).getResultIntent());
        editPackage.updateButton.performClick();
        tapDialogButton(0);
        AppHost.waitUntil(editPackage::isFinishing, 5000);
        assertEquals("1.25", state().find("package_details", "details_id", detailsId).getString("commission_surcharge"));
    }

    @Test
    public void disputeIsRegisteredAndListedWithItsComment() throws Exception {
        loginAsDistributor();
        String txn;
        synchronized (state()) {
            // Creates a ledger entry of 49 on the distributor's MAIN wallet tied to a recharge id,
            // and takes the entry's id as the transaction to dispute.
            txn = state().ledger(state().user("102"), State.MAIN, "1", BigDecimal.ZERO, new BigDecimal("49"), "recharge_id", "R777").getString("id");
        }
        DisputeSummary summary = (DisputeSummary) openRow(R.string.dispute);
        AppHost.waitUntil(() -> summary.disputeList.getAdapter() != null, 5000);
        // The dispute list starts empty, so the single row later must be the one filed here.
        assertEquals(0, summary.disputeList.getAdapter().getCount());
        summary.addButton.performClick();
        Dispute dispute = (Dispute) AppHost.await(summary);
        AppHost.waitUntil(() -> dispute.commentDropdown.getAdapter() != null, 5000);
        dispute.txnIdInput.setText(txn);
        // Comment option 1 is the "Amount debited twice" text checked below.
        pick(dispute.commentDropdown, 1);
        dispute.submitButton.performClick();
        // Submitting is asynchronous; success shows a dialog carrying the complaint number.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.complaintNo) != null, 5000);
        JSONObject filed = state().find("disputes", "txn_id", txn);
        assertEquals("Amount debited twice", filed.getString("comment"));
        // The number in the dialog must equal the complaint number the backend stored.
        assertEquals(filed.getString("complaint_no"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.complaintNo)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        // Tapping OK in the dialog finishes the dispute screen.
        assertTrue(dispute.isFinishing());
        shadowOf(summary).receiveResult(shadowOf(summary).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(dispute).getResultIntent());
        // Delivering the result reloads the summary, which then lists the new dispute with its
        // comment.
        AppHost.waitUntil(() -> summary.disputeList.getAdapter().getCount() == 1, 5000);
        assertTrue(textsOf(row(summary.disputeList, 0)).contains("Amount debited twice"));
    }

    @Test
    public void fundTransferCreditsTheMember() throws Exception {
        loginAsDistributor();
        FundTransfer transfer = (FundTransfer) openRow(R.string.menu_fund_transfer);
        AppHost.waitUntil(() -> transfer.listView.getAdapter() != null, 5000);
        int member = 0;
        // Scans the adapter for member 104 instead of assuming a position, since the list order
        // comes from the backend.
        while (!((MemberInfo) transfer.listView.getAdapter().getItem(member)).id.equals("104")) {
            member++;
        }
        // performItemClick takes a freshly built row, so the click goes through the list's item
        // listener as a finger tap would.
        transfer.listView.performItemClick(row(transfer.listView, member), member, member);
        FundTransferRequest request = (FundTransferRequest) AppHost.await(transfer);
        // Transfer type 0 is the credit.
        pick(request.edtTransferType, 0);
        request.edtAmount.setText("250");
        request.edtRemark.setText("float");
        request.btnSubmit.performClick();
        AppHost.waitUntil(request::isFinishing, 5000);
        // compareTo ignores scale, so 1000.00 matches however many decimals the balance carries;
        // the 250 brings member 104 to 1000 and leaves the distributor at 19750 from 20000.
        assertEquals(0, new BigDecimal("1000.00").compareTo(state().user("104").balance(State.MAIN)));
        assertEquals(0, new BigDecimal("19750.00").compareTo(state().user("102").balance(State.MAIN)));
        shadowOf(transfer).receiveResult(shadowOf(transfer).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(request).getResultIntent());
        // The toast appears once FundTransfer receives the request screen's result.
        assertEquals(transfer.getString(R.string.fund_transferred), toast());
    }

    @Test
    public void memberMobileIsVerifiedWithAnOtp() throws Exception {
        loginAsDistributor();
        MobileVerification verification = (MobileVerification) openRow(R.string.mobile_verification);
        verification.mobileInput.setText("9811122233");
        verification.termsCheckBox.setChecked(true);
        verification.sendButton.performClick();
        VerifyMobileOTPNormal otp = (VerifyMobileOTPNormal) AppHost.await(verification);
        // Entering the full OTP moves on to email verification by itself; no submit button is
        // tapped.
        otp.otpView.setText(state().otps.get("9811122233"));
        EmailVerification email = (EmailVerification) AppHost.await(otp);
        assertEquals("9811122233", email.strMobileNo);
    }

    @Test
    public void memberMobileIsVerifiedBySmsCodeOnTheDevice() throws Exception {
        // The setting is changed before login so the session already takes the on-device SMS path.
        state().settings.put("dt_mobile_verification", "2");
        loginAsDistributor();
        MobileVerification verification = (MobileVerification) openRow(R.string.mobile_verification);
        verification.mobileInput.setText("9811122233");
        verification.termsCheckBox.setChecked(true);
        verification.sendButton.performClick();
        VerifyMobileOTP sms = (VerifyMobileOTP) AppHost.await(verification);
        AppHost.waitUntil(() -> sms.verificationId != null, 5000);
        // The code sent through PhoneAuthProvider is read from its log line, whose last six
        // characters are the code.
        String sent = ShadowLog.getLogsForTag("PhoneAuthProvider").get(0).msg;
        sms.otpView.setText(sent.substring(sent.length() - 6));
        AppHost.waitUntil(sms::isFinishing, 5000);
        // The SMS screen's result is delivered without data, and MobileVerification goes on to
        // email verification on its own.
        shadowOf(verification).receiveResult(shadowOf(verification).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("9811122233", ((EmailVerification) AppHost.await(verification)).strMobileNo);
    }

    @Test
    public void memberEmailIsVerifiedWithAnOtp() throws Exception {
        loginAsDistributor();
        // Built directly with the mobile number extra that the mobile verification step would pass
        // on.
        Intent intent = new Intent(home, EmailVerification.class).putExtra("MobileNumber", "9811122233");
        EmailVerification email = Robolectric.buildActivity(EmailVerification.class, intent).setup().get();
        email.edtEmailID.setText("new.member@example.com");
        email.btnSend.performClick();
        VerifyEmailOTP otp = (VerifyEmailOTP) AppHost.await(email);
        // The emailed OTP is read from the backend's otps map, keyed by the address it was sent
        // to.
        otp.otpView.setText(state().otps.get("new.member@example.com"));
        MemberRegistration registration = (MemberRegistration) AppHost.await(otp);
        assertEquals("new.member@example.com", registration.emailInput.getText().toString());
        // The registration form arrives with the verified email filled in and the mobile field
        // locked.
        assertFalse(registration.mobileInput.isEnabled());
    }

    @Test
    public void distributorRegistersAMemberWithCommission() throws Exception {
        MemberRegistration form = registrationForm();
        // "2%" is the distributor's own commission, shown as the ceiling for the member's.
        assertEquals("2%", form.commissionView.getText().toString());
        form.commissionInput.setText("1.50");
        form.registerButton.performClick();
        AppHost.waitUntil(form::isFinishing, 5000);
        State.User member = state().byMobile("9811122233");
        assertEquals("102", member.uplineId);
        assertEquals("6", member.type);
        // DatePicker months count from zero, so updateDate(1992, 6, 9) is 9 July 1992, stored as
        // "1992-07-09".
        assertEquals("1992-07-09", member.info.getString("date_of_birth"));
        // The typed "1.50" is stored as "1.5".
        assertEquals("1.5", member.info.getString("commission"));
        assertEquals("2", member.info.getString("commission_type"));
    }

    @Test
    public void editMemberSavesDetailsAndAKycPhoto() throws Exception {
        loginAsDistributor();
        MemberTransactionHistory members = (MemberTransactionHistory) openRow(R.string.edit_member);
        AppHost.waitUntil(() -> members.transactionList.getAdapter() != null, 5000);
        int member = 0;
        // Finds the member by the "RT104" text in its row, because the list gives no typed items
        // to compare.
        while (!textsOf(row(members.transactionList, member)).contains("RT104")) {
            member++;
        }
        row(members.transactionList, member).performClick();
        EditMember edit = (EditMember) AppHost.await(members);
        // detailsLoaded becomes true once the member's current details have been fetched, so the
        // address can be checked against them.
        AppHost.waitUntil(() -> edit.detailsLoaded, 5000);
        assertEquals("9 LAKE ROAD", edit.address.getText().toString());
        edit.address.setText("11 HILL ROAD");
        edit.dateOfBirth.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is March, counted from zero, so this date is stored as "1994-03-01".
        picker.updateDate(1994, 2, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();

        edit.photoUploadLayout.performClick();
        // The upload option opens a chooser dialog, and its gallery entry starts an activity for a
        // picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.uploadGalleryLayout).performClick();
        // A small real PNG is written to the cache so the result can carry a file URI the screen
        // can read.
        File picture = new File(edit.getCacheDir(), "shop.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // After getting the picture the screen starts a crop activity; its code and data are
        // passed back as the crop's result.
        Activity crop = AppHost.next(edit);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, shadowOf(crop).getResultCode(),
                shadowOf(crop).getResultIntent());
        assertNotNull(edit.photoImage.getDrawable());

        edit.updateButton.performClick();
        State.User asha = state().user("104");
        // Updating is asynchronous, so the test waits for the new address before checking the
        // other fields.
        AppHost.waitUntil(() -> asha.info.optString("address").equals("11 HILL ROAD"), 5000);
        assertEquals("1994-03-01", asha.info.getString("date_of_birth"));
        // The photo_file value names the uploaded file, which the backend keeps in its files map.
        assertNotNull(state().files.get(asha.info.getString("photo_file")));
    }
}
