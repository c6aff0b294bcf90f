/*
 * Date-picker callback for the transaction history screen that writes the picked date as
 * dd/MM/yyyy text. Mode 0 writes it into the from-date field and any other mode into the to-date
 * field. Each branch builds a day/month/year string, parses it and reformats it through DateUtils.
 */
package app.dmt.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.DateUtils;

import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTTransactionHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TransactionDateListener implements DatePickerDialog.OnDateSetListener {

    public final int mode;
    public final Pay2NewDMTTransactionHistory dateField;

    public TransactionDateListener(
            Pay2NewDMTTransactionHistory dateField,
            int mode
    ) {
        this.mode = mode;
        this.dateField = dateField;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {

        switch (this.mode) {

            case 0: {

                Date date;

                try {
                    // DatePicker months are zero-based, hence month + 1; parsing and then
                    // reformatting with the same pattern pads single digits, so day 5 comes out as
                    // 05 and picker month 0 as 01.
                    date = new SimpleDateFormat("dd/MM/yyyy")
                            .parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    // If parsing fails, the date from DateUtils.fallbackDate is formatted
                    // instead.
                    date = DateUtils.fallbackDate(e);
                }

                String formatted = DateUtils.formatDate("dd/MM/yyyy", date);

                dateField.fromDateField.setText(formatted);

                break;
            }

            default: {

                Date date;

                try {
                    date = new SimpleDateFormat("dd/MM/yyyy")
                            .parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    // As in the from-date branch, a ParseException leaves the date from
                    // DateUtils.fallbackDate to be formatted.
                    date = DateUtils.fallbackDate(e);
                }

                String formatted = DateUtils.formatDate("dd/MM/yyyy", date);

                dateField.toDateField.setText(formatted);
            }

        }
    }
}
