package app.listener;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.DateUtils;
import com.fennotro.recharge.reports.MemberProfitReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mode 0 sets the start field, fromDate; any other value sets toDate.
 */
public final class MemberProfitDateListener implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final MemberProfitReport report;

    public MemberProfitDateListener(MemberProfitReport report, int mode) {
        this.mode = mode;
        this.report = report;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        switch (mode) {
            case 0:
                Date parsedStart;
                try {
                    // Picker months are zero-based, so +1 gives the calendar month. Default locale
                    // and time zone apply.
                    parsedStart = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    // A parse error is handed to fallbackDate, and the result is formatted anyway.
                    parsedStart = DateUtils.fallbackDate(e);
                }
                // Round-tripping pads the fields, so 5/3/… becomes 05/03/….
                String formattedStart = DateUtils.formatDate("dd/MM/yyyy", parsedStart);
                this.report.fromDate.setText(formattedStart);
                return;
            default:
                Date parsedEnd;
                try {
                    parsedEnd = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    parsedEnd = DateUtils.fallbackDate(e);
                }
                String formattedEnd = DateUtils.formatDate("dd/MM/yyyy", parsedEnd);
                this.report.toDate.setText(formattedEnd);
                return;
        }
    }
}
