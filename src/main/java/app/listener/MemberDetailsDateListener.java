/*
 * Sets MemberTransactionHistoryDetails' from or to date field from a DatePickerDialog choice. The
 * day, month and year are joined as d/M/yyyy, parsed with dd/MM/yyyy, and the parsed date is
 * formatted by DateUtils.formatDate before it goes into the field.
 */
package app.listener;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.DateUtils;
import com.fennotro.recharge.reports.MemberTransactionHistoryDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class MemberDetailsDateListener implements DatePickerDialog.OnDateSetListener {
    /**
     * Value 0 targets fromDateField; every other value targets toDateField.
     */
    public final int mode;
    public final MemberTransactionHistoryDetails details;

    public MemberDetailsDateListener(MemberTransactionHistoryDetails details, int mode) {
        this.mode = mode;
        this.details = details;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        switch (mode) {
            case 0:
                Date parsedFrom;
                try {
                    // Month from the picker is zero-based, so it is raised by one to match the MM
                    // part of the pattern.
                    parsedFrom = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    // A string that fails to parse falls back to the date DateUtils.fallbackDate
                    // returns.
                    parsedFrom = DateUtils.fallbackDate(e);
                }
                String formattedFrom = DateUtils.formatDate("dd/MM/yyyy", parsedFrom);
                this.details.fromDateField.setText(formattedFrom);
                return;
            default:
                Date parsedTo;
                try {
                    parsedTo = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    parsedTo = DateUtils.fallbackDate(e);
                }
                String formattedTo = DateUtils.formatDate("dd/MM/yyyy", parsedTo);
                this.details.toDateField.setText(formattedTo);
                return;
        }
    }
}
