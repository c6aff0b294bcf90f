/*
 * A click handler shared by the registration screen, where kind selects the action. Kind 0 opens
 * the in-app web view with the terms title and the configured URL, and 1 opens the customer-type
 * dropdown. Any other kind opens a date picker preset from the date-of-birth field, and
 * DatePickerListener kind 0 handles the chosen date.
 */
package app.listeners;

import com.fennotro.recharge.R;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.Registration;
import com.fennotro.recharge.WebViewActivityApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.util.DateUtils;
import app.util.FieldUtils;

public final class RegistrationClickListener implements View.OnClickListener {
    public final int kind;

    public final Registration registration;

    public RegistrationClickListener(Registration registration, int kind) {
        this.kind = kind;
        this.registration = registration;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                Intent intent = new Intent(registration, WebViewActivityApp.class);
                intent.putExtra("Title", registration.getResources().getString(R.string.terms_and_conditions));
                intent.putExtra("Url", AppConfig.registrationLinkUrl);
                registration.startActivity(intent);
                break;
            case 1:
                registration.customerTypeInput.showDropDown();
                break;
            default:
                Calendar calendar = Calendar.getInstance();
                // An empty field leaves the calendar at the current date.
                if(!FieldUtils.textEquals(registration.dobField, "")) {
                    Date date;
                    try {
                        // Expects day/month/year; for example, "05/03/1990" gives year 1990, month
                        // index 2 and day 5.
                        date = new SimpleDateFormat("dd/MM/yyyy").parse(registration.dobField.getText().toString().trim());
                    } catch (ParseException e) {
                        // On a parse failure the date comes from DateUtils.fallbackDate instead of
                        // the field.
                        date = DateUtils.fallbackDate(e);
                    }
                    calendar.setTime(date);
                }

                int year = calendar.get(Calendar.YEAR);
                // Calendar months are zero-based, which matches what DatePickerDialog expects, so
                // no adjustment is needed.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(registration, new DatePickerListener(registration, 0), year, month, day);
                DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
        }
    }
}
