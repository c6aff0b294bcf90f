/*
 * Tests the validation rules, branches and error paths of the recharge screens one screen at a
 * time. Each test builds a single activity with Robolectric from a hand-made Intent. It then feeds
 * that activity input or canned server replies through its onChecked, onResult or onActivityResult
 * entry points, with no backend running. Messages are read from field errors or from the status
 * text of the custom toast view. Some tests set a screen's request-state field before calling
 * onChecked, so the reply is handled as the answer to that request.
 */
package com.fennotro.recharge.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.model.OptionEntry;

import com.fennotro.recharge.EnterPIN;
import com.fennotro.recharge.R;

import host.AppHost;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks, branches and error paths the recharge and bill-payment screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRulesTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // No session here: the screens' own requests fail as with no network (a logged-out reply would end the process).
        stubs.backend.BackendServer.stop();
    }

    /**
     * code becomes the OptionEntry's third value; the confirm test shows that same value passed on
     * as service_id.
     */
    static Intent withService(Class<?> screen, String code) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
                .putExtra("ServiceStatus", new OptionEntry("Postpaid", true, code, "service.png", "1"));
    }

    static String toastText() {
        // Toasts use a custom view, so the text is read from its status message field.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_status_message)).getText().toString();
    }

    @Test
    public void mobileFormChecksNumberThenOperatorCircleAndAmount() {
        Mobile mobile = Robolectric.buildActivity(Mobile.class, withService(Mobile.class, "2")).setup().get();
        // An empty form fails first on the number, with the error set on that field.
        assertFalse(mobile.validateInputs(true));
        assertEquals("Please enter mobile number", mobile.mobileNumberInput.getError().toString());
        // Five digits, a ten-digit number starting with 1 and eleven digits with a leading zero
        // all fail with the same message.
        for (String bad : new String[] {"98765", "1234567890", "09876543210"}) {
            mobile.mobileNumberInput.setText(bad);
            assertFalse(bad, mobile.validateInputs(true));
            assertEquals("Please enter valid mobile number", mobile.mobileNumberInput.getError().toString());
        }
        mobile.mobileNumberInput.setText("9876501234");
        // An operator id of 0 counts as no operator picked.
        mobile.operatorIdText.setText("0");
        assertFalse(mobile.validateInputs(true));
        assertEquals("Please select an operator", toastText());
        mobile.operatorIdText.setText("21");
        // An empty circle id counts as no circle picked.
        mobile.circleIdText.setText("");
        assertFalse(mobile.validateInputs(true));
        assertEquals("Please select a circle", toastText());
        mobile.circleIdText.setText("13");
        // Empty, non-numeric, zero and negative amounts all fail while the amount check is on.
        for (String bad : new String[] {"", "abc", "0", "-5"}) {
            mobile.amountInput.setText(bad);
            assertFalse(bad, mobile.validateInputs(true));
        }
        // Passing false skips the amount check, so the form passes even though the invalid -5 is
        // still in the field.
        assertTrue(mobile.validateInputs(false));
        mobile.amountInput.setText("0.5");
        // A fractional amount above zero passes.
        assertTrue(mobile.validateInputs(true));
    }

    @Test
    public void pickedContactLosesTheCountryCode() {
        Mobile mobile = Robolectric.buildActivity(Mobile.class, withService(Mobile.class, "2")).setup().get();
        // Each pair is a stored contact number and the value the field should get: spaces, dashes
        // and +91 are dropped, and a leading 91 is removed from twelve digits but kept on ten.
        String[][] cases = {{"+91 98765-43210", "9876543210"}, {"919876543210", "9876543210"}, {"9198765432", "9198765432"}};
        for (String[] c : cases) {
            // A distinct URI for each case keeps each registered cursor separate.
            Uri contact = Uri.parse("content://com.android.contacts/data/" + c[0].hashCode());
            // The fake cursor reports every column at index 0 and returns the raw stored number.
            shadowOf(mobile.getContentResolver()).setCursor(contact, new BaseCursor() {
                @Override
                public boolean moveToFirst() {
                    return true;
                }

                @Override
                public int getColumnIndex(String column) {
                    return 0;
                }

                @Override
                public String getString(int column) {
                    return c[0];
                }

                @Override
                public void close() {
                }
            });
            // Replays a contact pick with request code 1001 and the fake contact URI.
            mobile.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(contact));
            assertEquals(c[1], mobile.mobileNumberInput.getText().toString());
        }
    }

    /**
     * Builds MobileConfirm for a fixed postpaid number; a non-null bill adds the fetched bill JSON
     * to the intent.
     */
    static MobileConfirm confirm(String code, String bill) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MobileConfirm.class)
                .putExtra("service_status", new OptionEntry("Postpaid", true, code, "service.png", "1"))
                .putExtra("operator_id", "21").putExtra("operator_name", "Airtel Postpaid").putExtra("operator_image", (byte[]) null)
                .putExtra("mobile_number", "9876501234").putExtra("circle_id", "13").putExtra("circle", "Maharashtra & Goa").putExtra("amount", "100");
        if (bill != null) {
            intent.putExtra("bill", bill);
        }
        return Robolectric.buildActivity(MobileConfirm.class, intent).setup().get();
    }

    @Test
    public void confirmTakesTheBillAmountAndRefusesZero() {
        // With service code 1 and no bill, the amount field is locked.
        assertFalse(confirm("1", null).editTextAmount.isEnabled());
        MobileConfirm confirm = confirm("2", "{\"due_date\":\"2024-05-21\",\"amount\":\"649.00\"}");
        // With a bill the amount field is editable and filled in, and each bill key becomes a
        // summary row, starting with the due date.
        assertTrue(confirm.editTextAmount.isEnabled());
        assertEquals("649.00", confirm.editTextAmount.getText().toString());
        assertEquals("Due Date", ((TextView) confirm.billSummaryItems.getChildAt(0).findViewById(R.id.key)).getText().toString());
        // Zero, non-numeric and empty amounts each get the zero-amount error and start no PIN
        // screen.
        for (String bad : new String[] {"0", "abc", ""}) {
            confirm.editTextAmount.setText(bad);
            confirm.onConfirmClick(confirm.buttonConfirm);
            assertEquals("Zero amount not allowed", confirm.editTextAmount.getError().toString());
            assertNull(shadowOf(confirm).getNextStartedActivity());
        }
        confirm.editTextAmount.setText("649");
        confirm.onConfirmClick(confirm.buttonConfirm);
        Intent pin = shadowOf(confirm).getNextStartedActivity();
        assertEquals(EnterPIN.class.getName(), pin.getComponent().getClassName());
        // The service code from the intent is passed on to EnterPIN.
        assertEquals("2", pin.getStringExtra("service_id"));
    }

    @Test
    public void promocodeRowsStateTheirTermsAndRefusalIsShown() {
        SelectPromocode promos = Robolectric.buildActivity(SelectPromocode.class,
                new Intent().putExtra("recharge_amount", "100").putExtra("operator_id", "1").putExtra("service_id", "1")).setup().get();
        // Two canned offers: a flat first-recharge code limited to one use, and a percentage code
        // with no limits.
        promos.onChecked("[{\"promocode_id\":\"1\",\"promocode\":\"FIRST50\",\"description\":\"d\",\"min_amount\":\"199.00\",\"is_for_first_recharge\":\"1\","
                + "\"number_of_times\":\"1\",\"cashback\":\"50.00\",\"cashback_type\":\"1\",\"operators\":[]},"
                + "{\"promocode_id\":\"2\",\"promocode\":\"DTH5\",\"description\":\"d\",\"min_amount\":\"0\",\"is_for_first_recharge\":\"0\","
                + "\"number_of_times\":\"0\",\"cashback\":\"5\",\"cashback_type\":\"2\",\"operators\":[]}]", false);
        View flat = promos.promocodeView.getAdapter().getView(0, null, promos.promocodeView);
        // The terms are built from min_amount, the first-recharge flag and number_of_times, with a
        // minimum of 199.00 shown as 199.
        assertEquals("Minimum recharge of Rs. 199 for the benefit and benefit on first recharge. Use 1 times on this operator",
                ((TextView) flat.findViewById(R.id.txt_toggle)).getText().toString());
        assertEquals("50", ((TextView) flat.findViewById(R.id.txt_flat_cashback)).getText().toString());
        View percent = promos.promocodeView.getAdapter().getView(1, null, promos.promocodeView);
        // With no minimum, no first-recharge flag and zero uses, the terms text is empty.
        assertEquals("", ((TextView) percent.findViewById(R.id.txt_toggle)).getText().toString());
        assertEquals(View.VISIBLE, percent.findViewById(R.id.percentage_cashback_layout).getVisibility());
        app.recharge.ui2.PromocodeAdapter adapter = (app.recharge.ui2.PromocodeAdapter) promos.promocodeView.getAdapter();
        // This check on the adapter is refused: a not-applicable toast appears and the picker does
        // not finish.
        adapter.onChecked("2", false);
        assertEquals("Not applicable on selected operator", toastText());
        assertFalse(promos.isFinishing());
    }

    @Test
    public void historyRowsNameEachStatus() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // Statuses 1 to 5, one row each, so row i carries status i+1.
        for (int status = 1; status <= 5; status++) {
            HashMap<String, String> row = new HashMap<>();
            row.put("recharge_id", "" + status);
            row.put("status", "" + status);
            rows.add(row);
        }
        Mobile mobile = Robolectric.buildActivity(Mobile.class, withService(Mobile.class, "2")).setup().get();
        mobile.onResult(rows);
        Service service = Robolectric.buildActivity(Service.class, withService(Service.class, "4")).setup().get();
        service.onResult(rows);
        // The two screens name the same status codes differently; index i holds each screen's text
        // for status i+1.
        String[] mobileTexts = {"Success", "Failure", "Process", "Refunded", "Success (Refund Processed)"};
        String[] serviceTexts = {"Success", "Failed", "Pending", "Refund", "Reversed"};
        for (int i = 0; i < 5; i++) {
            assertEquals(mobileTexts[i], ((TextView) mobile.historyContainer.getChildAt(i).findViewById(R.id.recharge_history_status)).getText().toString());
            assertEquals(serviceTexts[i], ((TextView) service.historyList.getChildAt(i).findViewById(R.id.operatorTxnStatus)).getText().toString());
        }
        // Rows make the Service history section visible.
        assertEquals(View.VISIBLE, service.historyContainer.getVisibility());
    }

    @Test
    public void serviceFormChecksOperatorThenRequiredFields() {
        Service service = Robolectric.buildActivity(Service.class, withService(Service.class, "4")).setup().get();
        // Marks the pending request as the service-details fetch, so the reply below is read as
        // the operator's form.
        service.state = service.STATE_SERVICE_DETAILS;
        // parameters is a JSON string nested inside the reply, hence the double escaping; it lists
        // the number, a billing unit select and the amount.
        service.onChecked("{\"operator_id\":\"31\",\"operator_name\":\"MSEDCL\",\"operator_code\":\"MSE\",\"service_id\":\"4\",\"icon\":\"operator.png\","
                + "\"has_plan\":\"0\",\"has_roffer\":\"0\",\"has_promo\":\"0\",\"has_bill\":\"1\",\"status\":\"1\",\"amount_editable\":\"0\",\"services\":\"{}\","
                + "\"parameters\":\"[{\\\"paramName\\\":\\\"Consumer Number\\\",\\\"backendName\\\":\\\"number\\\",\\\"field\\\":\\\"text\\\",\\\"required\\\":\\\"1\\\"},"
                + "{\\\"paramName\\\":\\\"Billing Unit\\\",\\\"backendName\\\":\\\"bu\\\",\\\"field\\\":\\\"select\\\",\\\"required\\\":\\\"1\\\",\\\"extra_parameter\\\":\\\"2\\\"},"
                + "{\\\"paramName\\\":\\\"Amount\\\",\\\"backendName\\\":\\\"amount\\\",\\\"field\\\":\\\"text\\\",\\\"required\\\":\\\"1\\\"}]\"}", false);
        assertEquals(3, service.fieldContainer.getChildCount());
        // For this operator the proceed button and the third field, the amount, start hidden.
        assertEquals(View.GONE, service.proceedButton.getVisibility());
        assertEquals(View.GONE, service.fieldContainer.getChildAt(2).getVisibility());
        // Checks run in order: the operator first, then each required field.
        assertFalse(service.validateInputs(false));
        assertEquals("Please select an operator", toastText());
        service.operatorIdText.setText("31");
        assertFalse(service.validateInputs(false));
        EditText number = service.fieldContainer.getChildAt(0).findViewById(R.id.textValue);
        assertEquals("Please enter Consumer Number.", number.getError().toString());
        number.setText("170012345678");
        assertFalse(service.validateInputs(false));
        assertEquals("Please select Billing Unit.", toastText());
        // A result carrying UnitID fills the billing unit select.
        service.onActivityResult(9999, Activity.RESULT_OK, new Intent().putExtra("UnitID", "4637"));
        assertTrue(service.validateInputs(false));
        // true adds the amount check, which fails because the hidden amount field was never
        // filled.
        assertFalse(service.validateInputs(true));
    }

    @Test
    public void dthLookupOffersAChoiceOrTellsWhyNot() {
        MobileToDTHID lookup = Robolectric.buildActivity(MobileToDTHID.class, new Intent().putExtra("service_id", "3")).setup().get();
        // Proceeding without an operator is refused first.
        lookup.onProceedClick(lookup.Proceed);
        assertEquals("Please select operator", toastText());
        lookup.onChecked("[{\"operator_id\":\"11\",\"operator_name\":\"Tata Play\",\"icon\":\"operator.png\"}]", false);
        lookup.gridViewOperator.getAdapter().getView(0, null, lookup.gridViewOperator).performClick();
        // Five digits are refused as a customer id.
        lookup.editTextMobile.setText("12345");
        lookup.onProceedClick(lookup.Proceed);
        assertEquals("Enter a valid customer ID", lookup.editTextMobile.getError().toString());
        // Sets the request state, so the following replies are read as customer-id lookups.
        lookup.state = lookup.CustomerNumber;
        // An inner reply that has desc shows that text as a toast; the next reply, which carries a
        // Custmerid list, opens a choice dialog instead.
        lookup.onChecked("{\"status\":\"1\",\"message\":[{\"status\":\"0\",\"desc\":\"No customer id is registered\"}]}", false);
        assertEquals("No customer id is registered", toastText());
        lookup.onChecked("{\"status\":\"1\",\"message\":[{\"status\":\"0\",\"Custmerid\":[\"1122334455\",\"1122334466\"]}]}", false);
        Dialog choice = ShadowDialog.getLatestDialog();
        RadioGroup ids = choice.findViewById(R.id.radioGroup);
        // Checking radio id 1 picks the second listed id, as the assertion below confirms.
        ids.check(1);
        choice.findViewById(R.id.buttonProceed).performClick();
        // The chosen id and the operator picked earlier go back in the result, and the screen
        // finishes.
        assertEquals("1122334466", shadowOf(lookup).getResultIntent().getStringExtra("CustomerNumber"));
        assertEquals("11", shadowOf(lookup).getResultIntent().getStringExtra("OperatorID"));
        assertTrue(lookup.isFinishing());
    }

    @Test
    public void heavyRefreshRefusalShowsTheServerMessage() {
        HeavyRefresh refresh = Robolectric.buildActivity(HeavyRefresh.class, new Intent().putExtra("service_id", "3")).setup().get();
        refresh.onProceedClick(refresh.proceedButton);
        assertEquals("Please select an operator", toastText());
        refresh.onChecked("[{\"operator_id\":\"11\",\"operator_name\":\"Tata Play\",\"icon\":\"operator.png\"}]", false);
        refresh.operatorGrid.getAdapter().getView(0, null, refresh.operatorGrid).performClick();
        refresh.numberInput.setText("1122334455");
        // Marks the reply as the answer to the refresh request.
        refresh.currentStep = refresh.rechargeStep;
        // Status 2 carries a refusal message, which the dialog shows together with the entered
        // number and the picked operator.
        refresh.onChecked("{\"status\":\"2\",\"message\":\"Customer ID not found for this operator\"}", false);
        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals("Customer ID not found for this operator", ((TextView) answer.findViewById(R.id.what_we_got_message)).getText().toString());
        assertEquals("1122334455", ((TextView) answer.findViewById(R.id.what_we_number)).getText().toString());
        assertEquals("Tata Play", ((TextView) answer.findViewById(R.id.tvOperator)).getText().toString());
    }
}
