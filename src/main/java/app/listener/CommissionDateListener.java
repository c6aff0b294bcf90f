/*
 * Fills one of CommissionReport's two date inputs with the day chosen in a DatePickerDialog. The
 * picked day, month and year are joined into a d/M/yyyy string and parsed with the dd/MM/yyyy
 * pattern. The result is then passed to DateUtils.formatDate with that same pattern before
 * setText.
 */
package app.listener;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.DateUtils;
import com.fennotro.recharge.reports.CommissionReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CommissionDateListener implements DatePickerDialog.OnDateSetListener {
    /**
     * 0 selects fromDateInput; every other value selects toDateInput.
     */
    public final int mode;
    public final CommissionReport report;

    public CommissionDateListener(CommissionReport report, int mode) {
        this.mode = mode;
        this.report = report;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        switch (mode) {
            case 0:
                Date parsedFrom;
                try {
                    // DatePicker months are zero-based, so 1 is added before the string is built.
                    parsedFrom = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    // On a parse failure the date becomes whatever DateUtils.fallbackDate returns
                    // for the exception.
                    parsedFrom = DateUtils.fallbackDate(e);
                }
                String formattedFrom = DateUtils.formatDate("dd/MM/yyyy", parsedFrom);
                this.report.fromDateInput.setText(formattedFrom);
                return;
            default:
                Date parsedTo;
                try {
                    parsedTo = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    parsedTo = DateUtils.fallbackDate(e);
                }
                String formattedTo = DateUtils.formatDate("dd/MM/yyyy", parsedTo);
                this.report.toDateInput.setText(formattedTo);
                return;
        }
    }
}
