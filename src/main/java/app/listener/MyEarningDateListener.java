package app.listener;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.DateUtils;
import com.fennotro.recharge.reports.MyEarning;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mode 0 sets fromDateField; all other modes set toDateField.
 */
public final class MyEarningDateListener implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final MyEarning report;

    public MyEarningDateListener(MyEarning report, int mode) {
        this.mode = mode;
        this.report = report;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        switch (mode) {
            case 0:
                Date parsedFrom;
                try {
                    // Months from the picker start at 0, hence +1. Parsing uses the default locale
                    // and time zone.
                    parsedFrom = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    // On a parse error, fallbackDate's result is displayed instead.
                    parsedFrom = DateUtils.fallbackDate(e);
                }
                // Formatting again gives two-digit fields, e.g. 5/3/… becomes 05/03/….
                String formattedFrom = DateUtils.formatDate("dd/MM/yyyy", parsedFrom);
                this.report.fromDateField.setText(formattedFrom);
                return;
            default:
                Date parsedTo;
                try {
                    parsedTo = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    parsedTo = DateUtils.fallbackDate(e);
                }
                String formattedTo = DateUtils.formatDate("dd/MM/yyyy", parsedTo);
                this.report.toDateField.setText(formattedTo);
                return;
        }
    }
}
