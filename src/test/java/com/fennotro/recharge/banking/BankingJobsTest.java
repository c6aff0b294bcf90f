/*
 * Covers the money-transfer dashboard and what it opens. That includes DMT remitters,
 * beneficiaries, IMPS and NEFT transfers and histories, and AEPS activation, daily login,
 * enquiries, withdrawals, Aadhaar Pay, beneficiaries and settlements, and eKYC. Each test logs in
 * through AppHost, reaches the dashboard from the home header tile and walks the screens by
 * tapping views, answering the app's dialogs and PIN screen, and handing finished screens' results
 * back. The fingerprint device is played by answering the app's INFO and CAPTURE intents with
 * fixed XML. Assertions check the UI and the stub backend's State, whose wallets and codes the
 * helpers read under its lock.
 */
package com.fennotro.recharge.banking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dialog.BottomSheetDialog;
import app.model.AppUtils;
import app.model.TransactionRecord;

import com.fennotro.recharge.EnterPIN;
import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;
import com.fennotro.recharge.banking.aeps.SettlementTransfer;
import com.fennotro.recharge.banking.aeps.pay2new.AEPSLogin;
import com.fennotro.recharge.banking.aeps.pay2new.AEPSLogin2FA;
import com.fennotro.recharge.banking.aeps.pay2new.BarcodeScanner;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSSettlement;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSMenu;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewSelectBank;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewViewStatement;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.recharge.banking.onboarding.pay2new.EKYC;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTBeneficiaries;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTMobileVerification;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTReceipt;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTRemitterRegistration;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTTransactionHistory;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTTransactionHistoryDetails;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTWalletSummary;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTVerificationCode;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import stubs.backend.BackendServer;
import stubs.backend.BankingApi;
import stubs.backend.State;

@RunWith(RobolectricTestRunner.class)
public class BankingJobsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /** Home, then the header tile that opens the money-transfer dashboard. */
    static MoneyTransferAEPS dashboard(String mobile, String password, String pin) throws Exception {
        HomeActivity home = AppHost.loginToHome(mobile, password, pin);
        HomeActivity.headerCircle.performClick();
        MoneyTransferAEPS dash = (MoneyTransferAEPS) AppHost.await(home);
        // Waits for the balance text and the profile's KYC status, which both load after the
        // screen opens, before any tile is tapped.
        AppHost.waitUntil(() -> dash.balanceText != null && dash.balanceText.getText().length() > 0 && !AppUtils.userProfile.kycStatus.isEmpty(), 10000);
        return dash;
    }

    /** Taps the dashboard tile with that label and starts the screen it opens. */
    static Activity tile(MoneyTransferAEPS dash, ViewGroup grid, int label) throws Exception {
        String name = dash.getString(label);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Matches a tile by its name text, taps the first match and returns the screen it
            // starts. If no tile matches, the test fails with the label.
            if (((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) {
                grid.getChildAt(i).performClick();
                return AppHost.await(dash);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** Hands the result {@code from} finished with to the screen that started it, as Android does. */
    static void returnTo(Activity caller, Activity from) {
        // Unlike LoginJobsTest.returnResult, this does not check that the finished screen is
        // finishing.
        shadowOf(caller).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The PIN screen the given screen opened: the PIN, and its answer back to that screen. */
    static void enterPin(Activity screen) throws Exception {
        EnterPIN pin = (EnterPIN) AppHost.await(screen);
        pin.passcodeView.input.setText("1234");
        // The PIN screen finishes once the right PIN is typed. Only then is its result delivered,
        // which lets the waiting screen carry on with its request.
        AppHost.waitUntil(pin::isFinishing, 10000);
        returnTo(screen, pin);
    }

    /** Taps a button of the app's own bottom-sheet dialog. */
    static void tapDialog(int button) {
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).buttonsLayout.getChildAt(button).performClick();
    }

    /** Waits for the app's result dialog that shows {@code shown}, and reads its {@code read} text. */
    static String dialogText(int shown, int read) throws Exception {
        // The two ids may be the same: one picks out the wanted dialog, and the other names the
        // text read from it.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(shown) != null, 10000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(read)).getText().toString();
    }

    static String otp(String mobile) {
        State state = BackendServer.state();
        // Reads under the state's lock, as the helpers that write the state do.
        synchronized (state) {
            return state.otps.get(mobile);
        }
    }

    static BigDecimal wallet(String user, String wallet) {
        State state = BackendServer.state();
        synchronized (state) {
            // Gives one named wallet such as State.DMT, State.AEPS or State.MAIN as a BigDecimal.
            // BigDecimal equality depends on scale, so assertions compare with values like 494.00
            // and not 494.
            return state.user(user).balance(wallet);
        }
    }

    /** The DMT screen for a remitter: dashboard tile "Send Money", mobile lookup. */
    static Activity lookup(MoneyTransferAEPS dash, String remitter) throws Exception {
        Pay2NewDMTMobileVerification verify = (Pay2NewDMTMobileVerification) tile(dash, dash.servicesGrid, R.string.send_money);
        verify.mobileInput.setText(remitter);
        // onSubmit is called directly. The next screen depends on the remitter: the beneficiary
        // list when registered, the registration form when not.
        verify.onSubmit();
        return AppHost.await(verify);
    }

    static Pay2NewDMTBeneficiaries remitter() throws Exception {
        // Reaches, as user 101, a remitter that has one saved beneficiary.
        return (Pay2NewDMTBeneficiaries) lookup(dashboard("9876543210", "retail@123", "1234"), "9822011111");
    }

    /** From the remitter's first beneficiary through charges, confirmation and PIN to the receipt. */
    static Pay2NewDMTReceipt transfer(Pay2NewDMTBeneficiaries list, String mode, String amount) throws Exception {
        // The first beneficiary row's btnDelete is the button that opens the transfer screen for
        // that beneficiary.
        list.beneficiaryList.getAdapter().getView(0, null, list.beneficiaryList).findViewById(R.id.btnDelete).performClick();
        Pay2NewDMT dmt = (Pay2NewDMT) AppHost.await(list);
        // Waits until the screen has a latitude, as the money screens here do before they act.
        AppHost.waitUntil(() -> dmt.latitude != 0.0, 10000);
        // The false argument sets the mode text without filtering the dropdown.
        dmt.modeInput.setText(mode, false);
        dmt.amountInput.setText(amount);
        // The charges are viewed, and their card becomes visible, before the transfer button is
        // pressed.
        dmt.viewChargesButton.performClick();
        AppHost.waitUntil(() -> dmt.chargesCard.getVisibility() == View.VISIBLE, 10000);
        dmt.transferButton.performClick();
        // Button 0 of the confirmation sheet goes ahead. The PIN screen opened next is answered,
        // and the receipt follows.
        tapDialog(0);
        enterPin(dmt);
        return (Pay2NewDMTReceipt) AppHost.await(dmt);
    }

    @Test
    public void dashboardShowsWalletAndTiles() throws Exception {
        MoneyTransferAEPS dash = dashboard("9876543210", "retail@123", "1234");
        // 1000.00 is the starting DMT balance that the later DMT figures are worked from.
        assertEquals("\u20b9 1000.00", dash.balanceText.getText().toString());
        assertTrue(dash.servicesGrid.getChildCount() > 0);
        assertTrue(dash.aepsGrid.getChildCount() > 0);
    }

    @Test
    public void registeredRemitterOpensBeneficiaries() throws Exception {
        Pay2NewDMTBeneficiaries list = remitter();
        assertEquals("Anita Desai", list.nameView.getText().toString());
        // 25000 is the remitter's available limit as the backend reports it.
        assertEquals("25000", list.limitAvailableView.getText().toString());
        assertEquals(1, list.beneficiaryList.getAdapter().getCount());
    }

    @Test
    public void newRemitterRegistersWithOtp() throws Exception {
        MoneyTransferAEPS dash = dashboard("9876543210", "retail@123", "1234");
        Pay2NewDMTMobileVerification verify = (Pay2NewDMTMobileVerification) tile(dash, dash.servicesGrid, R.string.send_money);
        verify.mobileInput.setText("9822022222");
        verify.onSubmit();
        // An unknown mobile leads to the registration form and then to a code screen.
        Pay2NewDMTRemitterRegistration form = (Pay2NewDMTRemitterRegistration) AppHost.await(verify);
        form.firstNameField.setText("Sunil");
        form.lastNameField.setText("Patil");
        form.pinCodeField.setText("411001");
        form.registerButton.performClick();
        Pay2NewDMTVerificationCode code = (Pay2NewDMTVerificationCode) AppHost.await(form);
        code.otpView.setText(otp("9822022222"));
        AppHost.waitUntil(code::isFinishing, 10000);
        // The code screen's result closes the form, and the form's result makes the lookup screen
        // open the new remitter's beneficiary list, which is empty.
        returnTo(form, code);
        assertTrue(form.isFinishing());
        returnTo(verify, form);
        Pay2NewDMTBeneficiaries list = (Pay2NewDMTBeneficiaries) AppHost.await(verify);
        assertEquals("Sunil Patil", list.nameView.getText().toString());
        assertEquals(0, list.beneficiaryList.getAdapter().getCount());
    }

    @Test
    public void beneficiaryVerifiedAddedThenDeletedWithOtp() throws Exception {
        Pay2NewDMTBeneficiaries list = remitter();
        list.addButton.performClick();
        Pay2NewDMTAddBeneficiary add = (Pay2NewDMTAddBeneficiary) AppHost.await(list);
        AppHost.waitUntil(() -> add.bankList != null, 10000);
        add.bankNameField.setText("STATE BANK OF INDIA", false);
        add.bankNameField.getOnItemClickListener().onItemClick(null, null, 0, 0);
        add.ifscField.setText("SBIN0004321");
        add.accountNumberField.setText("32100011122");
        // The first verify tap has no location yet and shows a dialog; button3 is that dialog's
        // neutral button.
        add.onVerifyClick(null);
        // No fix yet: the app asks for location first, then the tap goes through.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
        AppHost.waitUntil(() -> add.latitude != 0.0, 10000);
        // A second tap, with a latitude now set, leads to the confirmation sheet.
        add.onVerifyClick(null);
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog, 10000);
        tapDialog(0);
        AppHost.waitUntil(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.commissionAmount)) != null, 10000);
        // The result dialog shows the verified holder's name in its commissionAmount view.
        assertEquals("ANITA DESAI", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.commissionAmount)).getText().toString());
        // Verification cost 3.00: 1000.00 − 3.00 = 997.00 in the DMT wallet.
        assertEquals(new BigDecimal("997.00"), wallet("101", State.DMT));
        ShadowDialog.getLatestDialog().findViewById(R.id.doneBtn).performClick();
        // The name fields are filled after verification. The beneficiary is then added and the
        // list reloads with two rows.
        add.firstNameField.setText("Anita");
        add.lastNameField.setText("Desai");
        add.addButton.performClick();
        AppHost.waitUntil(add::isFinishing, 10000);
        returnTo(list, add);
        AppHost.waitUntil(() -> list.beneficiaryList.getAdapter().getCount() == 2, 10000);

        View row = list.beneficiaryList.getAdapter().getView(1, null, list.beneficiaryList);
        // On the new row, btnVerify starts the deletion. After the confirmation sheet, a code goes
        // to the remitter's mobile and the list drops back to one row.
        row.findViewById(R.id.btnVerify).performClick();
        tapDialog(0);
        Pay2NewDMTVerificationCode code = (Pay2NewDMTVerificationCode) AppHost.await(list);
        code.otpView.setText(otp("9822011111"));
        AppHost.waitUntil(code::isFinishing, 10000);
        returnTo(list, code);
        AppHost.waitUntil(() -> list.beneficiaryList.getAdapter().getCount() == 1, 10000);
    }

    @Test
    public void impsTransferDebitsWalletAndShowsInWalletSummary() throws Exception {
        MoneyTransferAEPS dash = dashboard("9876543210", "retail@123", "1234");
        Pay2NewDMTReceipt receipt = transfer((Pay2NewDMTBeneficiaries) lookup(dash, "9822011111"), "IMPS", "500");
        // Starting from 1000.00 in the DMT wallet, the wallet ends at 1000 − 500 − 10 + 4 =
        // 494.00.
        assertEquals(receipt.getString(R.string.success), receipt.status.getText().toString());
        // 500 and the 10.00 customer fee out, the agent's 4.00 commission in.
        assertEquals(new BigDecimal("494.00"), wallet("101", State.DMT));

        Pay2NewDMTWalletSummary summary = (Pay2NewDMTWalletSummary) tile(dash, dash.servicesGrid, R.string.dmt_wallet_summary);
        AppHost.waitUntil(() -> summary.transactionList.getAdapter() != null, 10000);
        // The summary shows two rows for this transfer, and the first row carries the wallet's
        // final balance.
        assertEquals(2, summary.transactionList.getAdapter().getCount());
        assertEquals(new BigDecimal("494.00"), ((TransactionRecord) summary.transactionList.getAdapter().getItem(0)).balance);
    }

    @Test
    public void neftTransferPendsThenShowsInHistoryAndDetails() throws Exception {
        MoneyTransferAEPS dash = dashboard("9876543210", "retail@123", "1234");
        Pay2NewDMTReceipt receipt = transfer((Pay2NewDMTBeneficiaries) lookup(dash, "9822011111"), "NEFT", "200");
        assertEquals(receipt.getString(R.string.pending), receipt.status.getText().toString());
        String txn = receipt.requestId.getText().toString();
        // The NEFT transfer stays pending until the backend settles it. settleTransfer marks it
        // successful and must return true.
        assertTrue(BankingApi.settleTransfer(BackendServer.state(), txn, true));

        Pay2NewDMTTransactionHistory history = (Pay2NewDMTTransactionHistory) tile(dash, dash.servicesGrid, R.string.dmt_transaction_history);
        AppHost.waitUntil(() -> history.historyList.getAdapter() != null, 10000);
        // The history then lists the one transfer, and its details show success and the
        // beneficiary.
        assertEquals(1, history.historyList.getAdapter().getCount());
        history.historyList.getAdapter().getView(0, null, history.historyList).performClick();
        Pay2NewDMTTransactionHistoryDetails details = (Pay2NewDMTTransactionHistoryDetails) AppHost.await(history);
        assertEquals(txn, details.requestId.getText().toString());
        assertEquals(details.getString(R.string.success), details.statusText.getText().toString());
        assertEquals("Rahul Mehta", details.beneficiaryName.getText().toString());
        details.receiptButton.performClick();
        // The receipt button opens the receipt for the same request id.
        assertEquals(txn, ((Pay2NewDMTReceipt) AppHost.await(details)).requestId.getText().toString());
    }

    @Test
    public void aepsActivationRequestTakesFeeAndShowsPending() throws Exception {
        State state = BackendServer.state();
        synchronized (state) {
            // Because user 102 already has eKYC status "2", the activation form goes on to the
            // request. ekycFromActivationVerifiesBankAccountWithOtp shows the other path, where
            // this status is only set at the end.
            state.user("102").info.put("ekyc_status", "2");
        }
        MoneyTransferAEPS dash = dashboard("9876543211", "distrib@123", "2345");
        assertEquals(View.VISIBLE, dash.aepsButton.getVisibility());
        dash.aepsButton.performClick();
        MoneyTransferInstructions form = (MoneyTransferInstructions) AppHost.await(dash);
        // The AEPS option shows its fee once loaded, while the DMT option stays hidden for this
        // user.
        AppHost.waitUntil(() -> form.aepsRadio.getText().toString().contains("299.00"), 10000);
        assertEquals(View.GONE, form.dmtRadio.getVisibility());
        form.aepsRadio.setChecked(true);
        form.proceedButton.performClick();
        MoneyTransferRequest pending = (MoneyTransferRequest) AppHost.await(form);
        AppHost.waitUntil(() -> pending.statusText.getText().toString().contains(pending.getString(R.string.aeps)), 10000);
        assertEquals(View.GONE, pending.aepsButton.getVisibility());
        // The fee came out of the main wallet: 20000.00 − 299.00 = 19701.00.
        assertEquals(new BigDecimal("19701.00"), wallet("102", State.MAIN));
        synchronized (state) {
            // The backend records the AEPS request with status "1".
            assertEquals("1", state.user("102").info.optString("aeps_request_status"));
        }
    }

    // AEPS. The fingerprint device's RD service app answers INFO with the device and CAPTURE with the PID block.
    static final String DEVICE = "<DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.AND.001\" rdsVer=\"1.0.8\" dc=\"7b3f2c1e-5d4a\""
            + " mi=\"MFS100\" mc=\"MIIEGDCCAwCg\"><additional_info><Param name=\"srno\" value=\"2245611\"/></additional_info></DeviceInfo>";
    /**
     * This is the PID block that the CAPTURE answer carries, with the device info inside it.
     */
    static final String PID = "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"\""
            + " pCount=\"0\" pType=\"\" nmPoints=\"38\" qScore=\"76\"/>" + DEVICE + "<Skey ci=\"20250923\">c2Vzc2lvbmtleQ==</Skey>"
            + "<Hmac>aG1hYw==</Hmac><Data type=\"X\">cGlkYmxvY2s=</Data></PidData>";

    /** Hands the screen the device's INFO answer, then its CAPTURE answer, as the RD service app does. */
    static void fingerprint(Activity screen) {
        // Each step is started for result and is also recorded as a plain started activity. The
        // plain queue is drained as well, so later getNextStartedActivity checks do not see these
        // intents.
        ShadowActivity.IntentForResult info = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        assertEquals("in.gov.uidai.rdservice.fp.INFO", info.intent.getAction());
        // INFO is answered first. Only after that answer does the screen start CAPTURE, so the two
        // steps must run in this order.
        shadowOf(screen).receiveResult(info.intent, Activity.RESULT_OK, new Intent()
                .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra\"/>").putExtra("DEVICE_INFO", DEVICE));
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.intent.getAction());
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", PID));
    }

    /** The retailer's dashboard with the fingerprint device's app installed; loggedIn: today's AEPS login done. */
    static MoneyTransferAEPS aepsDashboard(boolean loggedIn) throws Exception {
        PackageInfo rd = new PackageInfo();
        rd.packageName = "com.mantra.rdservice";
        // Installing a package of this name lets the app find the fingerprint device's service
        // app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(rd);
        if (loggedIn) {
            State state = BackendServer.state();
            synchronized (state) {
                // The first ten characters of State.now() are today's date. With that date set,
                // the AEPS tile opens the menu and not the daily login.
                state.user("101").info.put("aeps_login_date", State.now().substring(0, 10));
            }
        }
        return dashboard("9876543210", "retail@123", "1234");
    }

    /** AEPS tile, then the menu card for the service. */
    static Pay2NewAEPSActivity aepsService(int card) throws Exception {
        return aepsService(aepsDashboard(true), card);
    }

    static Pay2NewAEPSActivity aepsService(MoneyTransferAEPS dash, int card) throws Exception {
        Pay2NewAEPSMenu menu = (Pay2NewAEPSMenu) tile(dash, dash.aepsGrid, R.string.aeps);
        menu.findViewById(card).performClick();
        Pay2NewAEPSActivity aeps = (Pay2NewAEPSActivity) AppHost.await(menu);
        // Waits for a location and for the quick bank chips before the form is used.
        AppHost.waitUntil(() -> aeps.latitude != 0.0 && aeps.bankChipGroup.getChildCount() > 0, 10000);
        return aeps;
    }

    /** SBI by its quick chip, the customer's Aadhaar and mobile, the device; then submit. */
    static void fillAndSubmit(Pay2NewAEPSActivity aeps, String amount) {
        aeps.findViewById(R.id.closeImage).performClick();
        aeps.aadhaarInput.setText("234567890123");
        aeps.mobileInput.setText("9822011111");
        aeps.amountInput.setText(amount);
        // The chosen device matches the service app installed in aepsDashboard.
        aeps.serviceTypeChipGroup.check(R.id.mantraRDService);
        aeps.submitButton.performClick();
    }

    @Test
    public void aepsDailyLoginWithFingerprint() throws Exception {
        MoneyTransferAEPS dash = aepsDashboard(false);
        AEPSLogin login = (AEPSLogin) tile(dash, dash.aepsGrid, R.string.aeps);
        AppHost.waitUntil(() -> login.latitude != 0.0, 10000);
        // The login screen comes with the agent's Aadhaar number already filled.
        assertEquals("123412341234", login.aadhaarInput.getText().toString());
        login.deviceChipGroup.check(R.id.startek);
        login.loginButton.performClick();
        // With the other device chosen, whose app is not installed, login opens that app's store
        // page instead of a capture.
        assertEquals("https://play.google.com/store/apps/details?id=com.acpl.registersdk", shadowOf(login).getNextStartedActivity().getDataString());
        login.deviceChipGroup.check(R.id.mantra);
        // The installed device then runs INFO and CAPTURE, and the login finishes.
        login.loginButton.performClick();
        fingerprint(login);
        AppHost.waitUntil(login::isFinishing, 10000);
        State state = BackendServer.state();
        synchronized (state) {
            // The backend records today as the AEPS login date.
            assertEquals(State.now().substring(0, 10), state.user("101").info.optString("aeps_login_date"));
        }
    }

    @Test
    public void aepsBalanceEnquiryWithBankPicker() throws Exception {
        Pay2NewAEPSActivity aeps = aepsService(R.id.balanceEnquiryCard);
        aeps.bankNameInput.performClick();
        Pay2NewSelectBank picker = (Pay2NewSelectBank) AppHost.await(aeps);
        // The search narrows the bank list to one entry. Picking it returns the bank to the
        // enquiry screen.
        picker.searchView.setQuery("state bank", false);
        assertEquals(1, picker.bankListView.getAdapter().getCount());
        picker.bankListView.getAdapter().getView(0, null, picker.bankListView).performClick();
        returnTo(aeps, picker);
        assertEquals("607094", aeps.selectedBank.label);
        aeps.aadhaarInput.setText("234567890123");
        aeps.mobileInput.setText("9822011111");
        aeps.serviceTypeChipGroup.check(R.id.mantraRDService);
        aeps.submitButton.performClick();
        fingerprint(aeps);
        // Here the same id marks the balance dialog and holds the balance text.
        assertEquals("15400.50", dialogText(R.id.account_balanceText, R.id.account_balanceText));
    }

    @Test
    public void aepsCashWithdrawalAfterTwoFactorCreditsWallet() throws Exception {
        Pay2NewAEPSActivity aeps = aepsService(R.id.cashWithdrawalCard);
        fillAndSubmit(aeps, "1000");
        // This withdrawal first opens the two-factor screen instead of a capture.
        AEPSLogin2FA twoFactor = (AEPSLogin2FA) AppHost.await(aeps);
        AppHost.waitUntil(() -> twoFactor.latitude != 0.0, 10000);
        twoFactor.aadhaarInput.setText("123412341234");
        // Keeps the current dialog so the wait below can tell when a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        twoFactor.submitButton.performClick();
        fingerprint(twoFactor);
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the two-factor screen finishes. Its result goes back and the
        // withdrawal's own capture follows.
        AppHost.waitUntil(twoFactor::isFinishing, 10000);
        returnTo(aeps, twoFactor);
        fingerprint(aeps);
        // The AEPS wallet starts at 250.00, as the other AEPS figures also imply. So 250 + 1000 +
        // 4 (0.4 % of 1000) = 1254.00.
        assertEquals(aeps.getString(R.string.txn_success), dialogText(R.id.txnIdText, R.id.statusText));
        // 1000 withdrawn in cash is owed to the agent, with 0.4 % commission.
        assertEquals(new BigDecimal("1254.00"), wallet("101", State.AEPS));
    }

    @Test
    public void aepsMiniStatementOpensStatement() throws Exception {
        Pay2NewAEPSActivity aeps = aepsService(R.id.miniStatementCard);
        // The amount is left empty, since a mini statement moves no money.
        fillAndSubmit(aeps, "");
        fingerprint(aeps);
        Pay2NewViewStatement statement = (Pay2NewViewStatement) AppHost.await(aeps);
        assertEquals("15400.50", statement.balanceView.getText().toString());
        // The three statement rows are counted as child views of the list.
        assertEquals(3, statement.statementList.getChildCount());
    }

    @Test
    public void aadhaarPayCreditsWalletAndShowsInAepsHistory() throws Exception {
        MoneyTransferAEPS dash = aepsDashboard(true);
        Pay2NewAEPSActivity aeps = aepsService(dash, R.id.aadhaarPayCard);
        fillAndSubmit(aeps, "400");
        fingerprint(aeps);
        // Reads the result dialog's balance once a dialog with a transaction id is shown. The AEPS
        // wallet then holds 250 + 400 − 4 (1 % of 400) = 646.00.
        assertEquals("15000.50", dialogText(R.id.txnIdText, R.id.balanceText));
        // 400 in, the 1 % charge out.
        assertEquals(new BigDecimal("646.00"), wallet("101", State.AEPS));

        // The history tile on the AEPS grid lists the one Aadhaar Pay entry.
        Pay2NewDMTTransactionHistory history = (Pay2NewDMTTransactionHistory) tile(dash, dash.aepsGrid, R.string.dmt_transaction_history);
        AppHost.waitUntil(() -> history.historyList.getAdapter() != null, 10000);
        assertEquals(1, history.historyList.getAdapter().getCount());
        assertTrue(history.historyList.getAdapter().getItem(0).toString().contains("Aadhaar Pay"));
    }

    @Test
    public void scannedAadhaarQrFillsAadhaarNumber() throws Exception {
        Pay2NewAEPSActivity aeps = aepsService(R.id.balanceEnquiryCard);
        int right = aeps.aadhaarInput.getRight();
        // An ACTION_UP just inside the field's right edge hits its end icon, which opens the QR
        // scanner.
        aeps.aadhaarInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right - 1, 5, 0));
        BarcodeScanner scanner = (BarcodeScanner) AppHost.await(aeps);
        // What the camera decodes from the card's QR code.
        scanner.handleResult(new Result("<PrintLetterBarcodeData uid=\"345678901234\" name=\"Meena Joshi\" gender=\"F\"/>",
                null, null, BarcodeFormat.QR_CODE));
        // Handling a result finishes the scanner at once, and its uid goes back into the Aadhaar
        // field.
        assertTrue(scanner.isFinishing());
        returnTo(aeps, scanner);
        assertEquals("345678901234", aeps.aadhaarInput.getText().toString());
    }

    /** AEPS tile "receive AEPS funds", then the dialog's choice (R.id.settlement or R.id.wallet_settlement). */
    static Activity receiveFunds(int choice) throws Exception {
        MoneyTransferAEPS dash = aepsDashboard(false);
        String name = dash.getString(R.string.receive_aeps_funds);
        // Taps every tile with that label, with no break after a match, then taps the chosen
        // option of the dialog that appears. aepsDashboard(false) sets no AEPS login date.
        for (int i = 0; i < dash.aepsGrid.getChildCount(); i++) {
            if (((TextView) dash.aepsGrid.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) {
                dash.aepsGrid.getChildAt(i).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return AppHost.await(dash);
    }

    @Test
    public void aepsBeneficiaryAddedVerifiedThenDeleted() throws Exception {
        Pay2NewAEPSBeneficiaries list = (Pay2NewAEPSBeneficiaries) receiveFunds(R.id.settlement);
        AppHost.waitUntil(() -> list.beneficiaryList.getAdapter() != null, 10000);
        // One beneficiary is already saved.
        assertEquals(1, list.beneficiaryList.getAdapter().getCount());
        list.addButton.performClick();
        Pay2NewAEPSAddBeneficiary add = (Pay2NewAEPSAddBeneficiary) AppHost.await(list);
        // Waits for the bank list and a location before filling the form.
        AppHost.waitUntil(() -> !add.bankList.isEmpty() && add.latitude != 0.0, 10000);
        add.accountHolderInput.setText("ANITA DESAI");
        add.bankAutoComplete.setText("STATE BANK OF INDIA", false);
        add.ifscInput.setText("SBIN0004321");
        add.accountNumberInput.setText("32100011122");
        add.submitButton.performClick();
        AppHost.waitUntil(add::isFinishing, 10000);
        returnTo(list, add);
        AppHost.waitUntil(() -> list.beneficiaryList.getAdapter().getCount() == 2, 10000);
        View row = list.beneficiaryList.getAdapter().getView(1, null, list.beneficiaryList);
        // A new row offers btn_enable. Its btn_disable deletes it after the confirmation sheet,
        // and the backend keeps one row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_enable).getVisibility());

        row.findViewById(R.id.btn_disable).performClick();
        tapDialog(0);
        AppHost.waitUntil(() -> list.beneficiaryList.getAdapter().getCount() == 1, 10000);
        State state = BackendServer.state();
        synchronized (state) {
            assertEquals(1, state.rowsOf("aeps_beneficiaries", state.user("101")).size());
        }
    }

    @Test
    public void aepsSettlementToBeneficiaryWithPin() throws Exception {
        Pay2NewAEPSBeneficiaries list = (Pay2NewAEPSBeneficiaries) receiveFunds(R.id.settlement);
        AppHost.waitUntil(() -> list.beneficiaryList.getAdapter() != null, 10000);
        // btn_enable on the first row opens the settlement screen with that row's account number
        // filled in.
        list.beneficiaryList.getAdapter().getView(0, null, list.beneficiaryList).findViewById(R.id.btn_enable).performClick();
        Pay2NewAEPSSettlement settle = (Pay2NewAEPSSettlement) AppHost.await(list);
        assertEquals("11223344556", settle.accountNumberInput.getText().toString());
        AppHost.waitUntil(() -> settle.latitude != 0.0, 10000);
        settle.transferTypeInput.setText("IMPS", false);
        settle.amountInput.setText("100");
        settle.submitButton.performClick();
        tapDialog(0);
        // The AEPS wallet ends at 250 − 100 − 5 = 145.00.
        enterPin(settle);
        AppHost.waitUntil(settle::isFinishing, 10000);
        // 100 and the 5.00 IMPS charge out of the AEPS wallet.
        assertEquals(new BigDecimal("145.00"), wallet("101", State.AEPS));
    }

    @Test
    public void aepsWalletSettledIntoMainWallet() throws Exception {
        SettlementTransfer transfer = (SettlementTransfer) receiveFunds(R.id.wallet_settlement);
        transfer.amountInput.setText("200");
        transfer.transferButton.performClick();
        tapDialog(0);
        enterPin(transfer);
        AppHost.waitUntil(transfer::isFinishing, 10000);
        // 250 − 200 = 50.00 stays in the AEPS wallet, and the 200 goes to main: 5000 + 200 =
        // 5200.00.
        assertEquals(new BigDecimal("50.00"), wallet("101", State.AEPS));
        assertEquals(new BigDecimal("5200.00"), wallet("101", State.MAIN));
    }

    @Test
    public void ekycFromActivationVerifiesBankAccountWithOtp() throws Exception {
        MoneyTransferAEPS dash = dashboard("9876543211", "distrib@123", "2345");
        // With no eKYC status preset, the activation form leads to EKYC instead of the request.
        dash.aepsButton.performClick();
        MoneyTransferInstructions form = (MoneyTransferInstructions) AppHost.await(dash);
        form.aepsRadio.setChecked(true);
        form.proceedButton.performClick();
        EKYC ekyc = (EKYC) AppHost.await(form);
        AppHost.waitUntil(() -> ekyc.bankAccountDropdown.getAdapter() != null && ekyc.latitude != 0.0, 10000);
        // The form comes with the user's first name filled in.
        assertEquals("Deepa", ekyc.firstNameInput.getText().toString());
        // Picking the first bank account puts its account number into aadhaarText.
        ekyc.bankAccountDropdown.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("50100022334455", ekyc.aadhaarText.getText().toString());
        ekyc.sendOtpButton.performClick();
        AppHost.waitUntil(() -> ekyc.otpLayout.getVisibility() == View.VISIBLE, 10000);
        // The code is keyed by the user's own mobile.
        ekyc.otpView.setText(otp("9876543211"));
        ekyc.verifyOtpButton.performClick();
        AppHost.waitUntil(ekyc::isFinishing, 10000);
        returnTo(form, ekyc);
        State state = BackendServer.state();
        synchronized (state) {
            // The backend now holds eKYC status "2", and the wait below lets the app's profile
            // catch up.
            assertEquals("2", state.user("102").info.optString("ekyc_status"));
        }
        AppHost.waitUntil(() -> AppUtils.userProfile.ekycStatus.equals("2"), 10000);
    }
}
