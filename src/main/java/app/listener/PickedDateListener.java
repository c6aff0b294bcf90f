package app.listener;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import app.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the date picked in a DatePickerDialog into one date field of a report, as dd/MM/yyyy.
 * The screens' own listener names below pick the field.
 */
public class PickedDateListener implements DatePickerDialog.OnDateSetListener {
    public final EditText field;

    public PickedDateListener(EditText field) {
        this.field = field;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        Date picked;
        try {
            // DatePicker months start at 0, hence +1.
            picked = new SimpleDateFormat("dd/MM/yyyy").parse(day + "/" + (month + 1) + "/" + year);
        } catch (ParseException e) {
            picked = DateUtils.fallbackDate(e);
        }
        field.setText(DateUtils.formatDate("dd/MM/yyyy", picked));
    }
}
