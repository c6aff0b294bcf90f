package app.listener;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.DateUtils;
import com.fennotro.recharge.reports.TodaysSalesReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mode 0 fills the from-date field; any other mode fills the to-date field.
 */
public final class SummaryDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final TodaysSalesReport report;

    public SummaryDateSetListener(TodaysSalesReport report, int mode) {
        this.mode = mode;
        this.report = report;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        switch (mode) {
            case 0:
                Date parsedFirst;
                try {
                    // DatePicker months start at 0, hence +1.
                    parsedFirst = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    parsedFirst = DateUtils.fallbackDate(e);
                }
                this.report.fromDateInput.setText(DateUtils.formatDate("dd/MM/yyyy", parsedFirst));
                return;
            default:
                Date parsedOther;
                try {
                    parsedOther = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    parsedOther = DateUtils.fallbackDate(e);
                }
                this.report.toDateInput.setText(DateUtils.formatDate("dd/MM/yyyy", parsedOther));
                return;
        }
    }
}
