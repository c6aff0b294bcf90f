/*
 * Date-picker callback for the wallet summary screen, with mode chosen at construction. Mode 0
 * fills the from-date input and any other mode the to-date input. Both branches share one local
 * date and build the picked day, one-based month and year into a dd/MM/yyyy string. They then
 * parse it and reformat it through DateUtils.
 */
package app.dmt.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.DateUtils;

import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTWalletSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class WalletDateListener implements DatePickerDialog.OnDateSetListener {

    public final int mode;
    public final Pay2NewDMTWalletSummary summary;

    public WalletDateListener(
            Pay2NewDMTWalletSummary summary,
            int mode
    ) {
        this.mode = mode;
        this.summary = summary;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {

        Date date;

        switch (this.mode) {

            case 0: {

                try {
                    date = new SimpleDateFormat("dd/MM/yyyy")
                            .parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    // On a ParseException the branch continues with whatever date
                    // DateUtils.fallbackDate returns.
                    date = DateUtils.fallbackDate(e);
                }

                String formatted = DateUtils.formatDate("dd/MM/yyyy", date);

                summary.fromDateInput.setText(formatted);

                break;
            }

            default: {

                try {
                    date = new SimpleDateFormat("dd/MM/yyyy")
                            .parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    date = DateUtils.fallbackDate(e);
                }

                String formatted = DateUtils.formatDate("dd/MM/yyyy", date);

                summary.toDateInput.setText(formatted);
            }

        }
    }
}
