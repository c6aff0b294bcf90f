/*
 * Copies a date picked in a DatePickerDialog into one of MemberCreditDebit's two text inputs. It
 * builds a day/month/year string from the picker's numbers and parses it with dd/MM/yyyy.
 * DateUtils.formatDate then renders it with the same pattern before it is set as the text.
 */
package app.listener;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.DateUtils;
import com.fennotro.recharge.reports.MemberCreditDebit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mode 0 writes fromDate; any other value writes toDate.
 */
public final class MemberCreditDateListener implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final MemberCreditDebit report;

    public MemberCreditDateListener(MemberCreditDebit report, int mode) {
        this.mode = mode;
        this.report = report;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        switch (mode) {
            case 0:
                Date parsedFrom;
                try {
                    // The +1 converts DatePicker's zero-based month; a new SimpleDateFormat is
                    // created on every call.
                    parsedFrom = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    // A ParseException is not rethrown; DateUtils.fallbackDate supplies the date
                    // used instead.
                    parsedFrom = DateUtils.fallbackDate(e);
                }
                String formattedFrom = DateUtils.formatDate("dd/MM/yyyy", parsedFrom);
                // Only the chosen input changes, and the other keeps its text.
                this.report.fromDate.setText(formattedFrom);
                return;
            default:
                Date parsedTo;
                try {
                    parsedTo = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    parsedTo = DateUtils.fallbackDate(e);
                }
                String formattedTo = DateUtils.formatDate("dd/MM/yyyy", parsedTo);
                this.report.toDate.setText(formattedTo);
                return;
        }
    }
}
