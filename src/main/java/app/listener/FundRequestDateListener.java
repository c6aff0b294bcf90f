/*
 * Writes a date picked in a DatePickerDialog into FundRequestSummary's from or to input. The
 * picked numbers are turned into a string, parsed with SimpleDateFormat in the default locale, and
 * passed through DateUtils.formatDate, so both inputs share the dd/MM/yyyy layout.
 */
package app.listener;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.DateUtils;
import com.fennotro.recharge.reports.FundRequestSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FundRequestDateListener implements DatePickerDialog.OnDateSetListener {
    /**
     * Chooses the input: 0 means fromDateInput, and any other number means toDateInput.
     */
    public final int mode;
    public final FundRequestSummary summary;

    public FundRequestDateListener(FundRequestSummary summary, int mode) {
        this.mode = mode;
        this.summary = summary;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        switch (mode) {
            case 0:
                Date parsedFrom;
                try {
                    // The picker's month starts at 0, hence the +1. The parse is lenient by
                    // default, so single-digit days and months are accepted.
                    parsedFrom = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    // If parsing throws, the date comes from DateUtils.fallbackDate instead.
                    parsedFrom = DateUtils.fallbackDate(e);
                }
                String formattedFrom = DateUtils.formatDate("dd/MM/yyyy", parsedFrom);
                this.summary.fromDateInput.setText(formattedFrom);
                return;
            default:
                Date parsedTo;
                try {
                    parsedTo = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    parsedTo = DateUtils.fallbackDate(e);
                }
                String formattedTo = DateUtils.formatDate("dd/MM/yyyy", parsedTo);
                this.summary.toDateInput.setText(formattedTo);
                return;
        }
    }
}
