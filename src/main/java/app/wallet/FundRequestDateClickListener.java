/*
 * A click handler shared by several FundRequest fields, which picks its action by index. Indices
 * 0, 1 and 2 open the drop-downs of the from-bank, to-bank and payment-mode inputs, and any other
 * index opens a date picker. The picker starts at the dd/MM/yyyy date in dateInput, or at today if
 * that field is empty. Its result goes to a DatePickerListener built with mode 6.
 */
package app.wallet;

import app.util.DateUtils;
import app.util.FieldUtils;
import app.listeners.DatePickerListener;

import android.app.DatePickerDialog;
import android.view.View;

import com.fennotro.recharge.wallet.FundRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class FundRequestDateClickListener implements View.OnClickListener {
    public final int index;
    public final FundRequest request;

    public FundRequestDateClickListener(FundRequest request, int index) {
        this.index = index;
        this.request = request;
    }

    @Override
    public final void onClick(View view) {
        FundRequest fundRequest;
        switch (index) {
            case 0:
                fundRequest = this.request;
                fundRequest.fromBankInput.showDropDown();
                return;
            case 1:
                fundRequest = this.request;
                fundRequest.toBankInput.showDropDown();
                return;
            case 2:
                fundRequest = this.request;
                fundRequest.paymentModeInput.showDropDown();
                return;

            default:
                int unused = FundRequest.DEFAULT_STATE;
                fundRequest = this.request;
                // This keeps the current date unless dateInput holds text.
                Calendar calendar = Calendar.getInstance();
                Date time = null;
                if (!FieldUtils.textEquals(this.request.dateInput, "")) {
                    try {
                        // The field text is trimmed before parsing, so surrounding spaces do not
                        // cause a ParseException.
                        time = new SimpleDateFormat("dd/MM/yyyy").parse(fundRequest.dateInput.getText().toString().trim());
                    } catch (ParseException e) {
                        // If parsing fails, the date comes from DateUtils.fallbackDate, which
                        // receives the exception.
                        time = DateUtils.fallbackDate(e);
                    }
                    calendar.setTime(time);
                }
                // Field 5 is Calendar.DAY_OF_MONTH. Calendar.MONTH is zero-based, which is the
                // form DatePickerDialog takes. The FundRequest itself is passed as the dialog's
                // Context.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this.request, new DatePickerListener(fundRequest, 6), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(5));
                // DateUtils.showDatePicker receives both the dialog and its DatePicker.
                DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
                return;
        }
    }

}
