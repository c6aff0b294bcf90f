/*
 * Checks how the ledger report's from and to dates filter the rows the backend returns. It reuses
 * the ReportsJobsTest fixture to log in, make recharges and open the report. One recharge is
 * back-dated in the shared backend state, so only a range that reaches back to its day lists it.
 * Each date is set in the DatePickerDialog the screen opens, then a search reloads the list and
 * the test waits for the expected row count.
 */
package com.fennotro.recharge.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.fennotro.recharge.R;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ReportsRulesTest {
    /**
     * The delegated fixture's setUp must run before each test, because the recharges, the backend
     * state and the report all come through its helpers.
     */
    final ReportsJobsTest jobs = new ReportsJobsTest();

    @Before
    public void setUp() throws Exception {
        jobs.setUp();
    }

    /** Picks a date in the picker that the screen just opened. */
    static void pickDate(int year, int month, int day) {
        // Works only right after a date field is tapped: it casts whichever dialog Robolectric saw
        // last, so any other dialog opened in between fails the cast.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, as in Calendar, so a month of 0 shows as 01 in the
        // field text.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the picker's listener, so the field text is set before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String number(TransactionReport report, int position) {
        // Each adapter row is a HashMap keyed by column, and "number" holds the recharged mobile
        // number.
        return (String) ((HashMap) report.listView.getAdapter().getItem(position)).get("number");
    }

    @Test
    public void ledgerDateRangeStartsTodayAndFollowsThePickedDates() throws Exception {
        String old = jobs.recharge("101", "9800000001", "100", "1");
        // The state is shared with the server thread, so it is locked before the edit; rewriting
        // created_at makes this first recharge older than today.
        synchronized (jobs.state) {
            jobs.state.find("ledger", "recharge_id", old).put("created_at", "2024-01-10 09:30:00");
        }
        jobs.recharge("101", "9800000002", "200", "1");
        // Both report dates start at today, so only the second recharge, made just now, is listed.
        TransactionReport report = (TransactionReport) jobs.openReport("9876543210", "retail@123", "1234", R.string.dmt);
        AppHost.waitUntil(() -> report.listView.getCount() == 1, ReportsJobsTest.WAIT);
        assertEquals("9800000002", number(report, 0));

        report.onFromDateClick(null);
        pickDate(2024, 0, 10);
        assertEquals("10/01/2024", report.fromDateInput.getText().toString());
        report.onSearchClick(null);
        AppHost.waitUntil(() -> report.listView.getCount() == 2, ReportsJobsTest.WAIT);

        report.onToDateClick(null);
        pickDate(2024, 0, 10);
        assertEquals("10/01/2024", report.toDateInput.getText().toString());
        report.onSearchClick(null);
        // With both ends on the back-dated day, only the older recharge remains.
        AppHost.waitUntil(() -> report.listView.getCount() == 1 && number(report, 0).equals("9800000001"), ReportsJobsTest.WAIT);

        report.onFromDateClick(null);
        pickDate(2024, 0, 11);
        report.onSearchClick(null);
        // A from date after the to date is expected to give zero rows, not an error.
        AppHost.waitUntil(() -> report.listView.getCount() == 0, ReportsJobsTest.WAIT);
    }
}
