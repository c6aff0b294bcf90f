/*
 * Robolectric tests that check the banking screens' input rules and the reading of fingerprint
 * device replies. The app host is started before each test; each test then builds an activity,
 * fills its inputs, clicks its buttons and reads the outcome from the latest status toast, a field
 * error, or the next started activity. Several tests reuse fixtures and steps from
 * BankingJobsTest, such as the device and PID replies, the remitter list, dialog taps, PIN entry
 * and wallet balances.
 */
package com.fennotro.recharge.banking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.network.RdServiceReplies;

import app.network.CaptureResponse;
import app.network.ViewResourceHelper;

import com.fennotro.recharge.R;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTBeneficiaries;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTMobileVerification;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import stubs.backend.State;
import transfer.Beneficiary;

@RunWith(RobolectricTestRunner.class)
public class BankingRulesTest {

    /**
     * Runs before every test, so the waits through AppHost.await and AppHost.waitUntil below have
     * a started host.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /** The text of the app's status toast (AppUtils.showStatusToast), or null when none was shown. */
    static String toast() {
        // The text is read from the txt_status_message view inside the toast's custom view.
        // Because this is the latest toast, an assertion after a click that shows no new toast
        // would still see the earlier text.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_status_message)).getText().toString();
    }

    /**
     * Builds a reply like the one an RD service sends: RD_SERVICE_INFO holds an RDService element
     * whose status attribute is the given status, and DEVICE_INFO holds the device string
     * unchanged. For example, rdInfo("NOTREADY", DEVICE) differs from the ready reply only in that
     * attribute.
     */
    static Intent rdInfo(String status, String device) {
        return new Intent().putExtra("RD_SERVICE_INFO", "<RDService status=\"" + status + "\" info=\"Mantra\"/>").putExtra("DEVICE_INFO", device);
    }

    @Test
    public void fingerprintDeviceRepliesAreReadOrRefused() {
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        // With a READY status and the shared device fixture, the returned helper's target and
        // holder are the values taken from that fixture.
        ViewResourceHelper device = RdServiceReplies.deviceInfo(screen, rdInfo("READY", BankingJobsTest.DEVICE));
        assertEquals("MANTRA.MSIPL", device.target);
        assertEquals("7b3f2c1e-5d4a", device.holder);
        // A device that is not ready, or a reply without the device, gives no device: no capture is asked.
        assertNull(RdServiceReplies.deviceInfo(screen, rdInfo("NOTREADY", BankingJobsTest.DEVICE)));
        // A reply with neither extra and a null reply both give null rather than throwing.
        assertNull(RdServiceReplies.deviceInfo(screen, new Intent()));
        assertNull(RdServiceReplies.deviceInfo(screen, null));

        // The PID fixture parses into a response whose fields repeat that fixture's values, with
        // dc equal to the device holder read above.
        CaptureResponse good = RdServiceReplies.capture(screen, new Intent().putExtra("PID_DATA", BankingJobsTest.PID), device);
        assertEquals("0", good.errCode);
        assertEquals("7b3f2c1e-5d4a", good.dc);
        assertEquals("2245611", good.srno);
        assertEquals("20250923", good.ci);
        assertEquals("c2Vzc2lvbmtleQ==", good.sessionKey);
        assertEquals("X", good.pidDatatype);
        assertEquals("cGlkYmxvY2s=", good.pidData);
        assertEquals("0", good.iCount);

        // A device error (finger not placed in time) carries no device block: dc stays empty, so the
        // screens show "capture failed" and send nothing.
        CaptureResponse failed = RdServiceReplies.capture(screen, new Intent().putExtra("PID_DATA",
                "<PidData><Resp errCode=\"720\" errInfo=\"Capture timed out\" fCount=\"0\" nmPoints=\"0\" qScore=\"0\"/></PidData>"), device);
        assertEquals("720", failed.errCode);
        assertEquals("", failed.dc);
        assertEquals("", failed.pidData);
        // A missing PID_DATA extra and truncated XML both give null. The timed-out reply above, by
        // contrast, still parses into a response.
        assertNull(RdServiceReplies.capture(screen, new Intent(), device));
        assertNull(RdServiceReplies.capture(screen, new Intent().putExtra("PID_DATA", "<PidData><Resp"), device));
    }

    @Test
    public void remitterMobileIsCheckedBeforeLookup() {
        // setup() runs the full start lifecycle, so the input and the submit handler are ready.
        // The three submits refuse, in order, an empty field, a ten-digit number starting with 5,
        // and a nine-digit number.
        Pay2NewDMTMobileVerification screen = Robolectric.buildActivity(Pay2NewDMTMobileVerification.class).setup().get();
        screen.onSubmit();
        assertEquals(screen.getString(R.string.enter_mobile_number), toast());
        screen.mobileInput.setText("5822011111");
        screen.onSubmit();
        assertEquals(screen.getString(R.string.enter_valid_mobile_number), toast());
        screen.mobileInput.setText("982201111");
        screen.onSubmit();
        assertEquals(screen.getString(R.string.enter_valid_mobile_number), toast());
        // None of the refused numbers starts a lookup screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void remitterLimitsShownFromLookup() {
        // The limits arrive as decimal strings, and the beneficiary list is empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pay2NewDMTBeneficiaries.class)
                .putExtra("mobile", "9822011111").putExtra("firstName", "Anita").putExtra("lastName", "Desai")
                .putExtra("address", "").putExtra("city", "").putExtra("state", "").putExtra("pincode", "411001")
                .putExtra("limitConsumed", "5000.00").putExtra("limitAvailable", "20000.00").putExtra("beneficiaries", new ArrayList<Beneficiary>());
        Pay2NewDMTBeneficiaries screen = Robolectric.buildActivity(Pay2NewDMTBeneficiaries.class, intent).setup().get();
        // The total is consumed plus available: 5000 + 20000 = 25000. The values are shown without
        // decimals.
        assertEquals("25000", screen.limitTotalView.getText().toString());
        assertEquals("20000", screen.limitAvailableView.getText().toString());
        assertEquals("5000", screen.limitConsumedView.getText().toString());
        // Usage is consumed over total: 5000 / 25000 = 20%. The bar's progress holds the same 20.
        assertEquals("20%", screen.usagePercentView.getText().toString());
        assertEquals(20, screen.usageBar.getProgress());
    }

    @Test
    public void transferFormChecksAmountAndMode() throws Exception {
        Beneficiary bene = new Beneficiary();
        bene.id = "501";
        bene.name = "Rahul Mehta";
        bene.account = "004501234567";
        bene.ifsc = "ICIC0000045";
        bene.bank = "ICICI BANK";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pay2NewDMT.class).putExtra("Beneficiary", bene).putExtra("MobileNumber", "9822011111");
        Pay2NewDMT screen = Robolectric.buildActivity(Pay2NewDMT.class, intent).setup().get();
        // Waits, with a limit of 10000, until the screen holds a nonzero latitude, before the form
        // is used.
        AppHost.waitUntil(() -> screen.latitude != 0.0, 10000);
        assertEquals("004501234567", screen.accountNumber.getText().toString());
        // Charges: the amount is checked before the mode.
        screen.modeInput.setText("", false);
        screen.amountInput.setText("0");
        screen.viewChargesButton.performClick();
        assertEquals(screen.getString(R.string.please_enter_amount), screen.amountInput.getError().toString());
        screen.amountInput.setText("100");
        screen.viewChargesButton.performClick();
        assertEquals(screen.getString(R.string.please_select_mode), toast());
        // Transfer: the mode is checked before the amount.
        screen.amountInput.setText("abc");
        screen.transferButton.performClick();
        assertEquals(screen.getString(R.string.please_select_mode), toast());
        screen.modeInput.setText("IMPS", false);
        screen.transferButton.performClick();
        assertEquals(screen.getString(R.string.please_enter_amount), screen.amountInput.getError().toString());
        // No charges were ever shown, since every click stopped at a check, so the charges card
        // stays gone.
        assertEquals(View.GONE, screen.chargesCard.getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void transferAboveTheLimitIsRefusedAndNothingMoves() throws Exception {
        Pay2NewDMTBeneficiaries list = BankingJobsTest.remitter();
        list.beneficiaryList.getAdapter().getView(0, null, list.beneficiaryList).findViewById(R.id.btnDelete).performClick();
        // AppHost.await returns the activity started from the list, here the transfer screen for
        // the first row.
        Pay2NewDMT dmt = (Pay2NewDMT) AppHost.await(list);
        AppHost.waitUntil(() -> dmt.latitude != 0.0, 10000);
        dmt.modeInput.setText("IMPS", false);
        // 6000 is above the 5000 per-transfer cap named in the expected toast.
        dmt.amountInput.setText("6000");
        dmt.transferButton.performClick();
        // Confirms the first dialog choice and enters the PIN, so the refusal comes back from the
        // backend rather than from a form check.
        BankingJobsTest.tapDialog(0);
        BankingJobsTest.enterPin(dmt);
        AppHost.waitUntil(() -> "The most one transfer can send is 5000".equals(toast()), 10000);
        assertNull(shadowOf(dmt).getNextStartedActivity());
        // The DMT wallet of user 101 still reads 1000.00 after the refusal.
        assertEquals(new BigDecimal("1000.00"), BankingJobsTest.wallet("101", State.DMT));
    }

    @Test
    public void aepsFormChecksBankAadhaarMobileAmountAndDevice() throws Exception {
        // Opens the AEPS screen on the cash withdrawal service. The checks then run in order:
        // bank, Aadhaar, mobile, amount, device.
        Pay2NewAEPSActivity aeps = BankingJobsTest.aepsService(R.id.cashWithdrawalCard);
        aeps.submitButton.performClick();
        assertEquals(aeps.getString(R.string.please_select_bank), aeps.bankNameInput.getError().toString());
        aeps.findViewById(R.id.closeImage).performClick();
        // Eleven digits are refused, and the twelve digits set next pass on to the mobile check.
        aeps.aadhaarInput.setText("23456789012");
        aeps.submitButton.performClick();
        assertEquals(aeps.getString(R.string.please_enter_valid_aadhaar_number), aeps.aadhaarInput.getError().toString());
        aeps.aadhaarInput.setText("234567890123");
        aeps.mobileInput.setText("5822011111");
        aeps.submitButton.performClick();
        assertEquals(aeps.getString(R.string.please_enter_valid_mobile_number), aeps.mobileInput.getError().toString());
        aeps.mobileInput.setText("9822011111");
        aeps.amountInput.setText("0");
        aeps.submitButton.performClick();
        assertEquals(aeps.getString(R.string.please_enter_amount), aeps.amountInput.getError().toString());
        aeps.amountInput.setText("500");
        aeps.submitButton.performClick();
        // All fields are valid, but no device type is selected yet, so a toast appears and no
        // activity starts.
        assertEquals(aeps.getString(R.string.device_type_empty), toast());
        assertNull(shadowOf(aeps).getNextStartedActivity());
        // Everything given: a cash withdrawal first asks for the agent's own fingerprint (2FA).
        aeps.serviceTypeChipGroup.check(R.id.mantraRDService);
        aeps.submitButton.performClick();
        // A non-null result from await means an activity was started once the Mantra device type
        // was chosen.
        assertNotNull(AppHost.await(aeps));
    }
}
