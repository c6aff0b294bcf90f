package app.util;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date fields: the fallback after a failed parse, formatting, and the picker that opens on them.
 */
public final class DateUtils {

    /**
     * A date that cannot be parsed is replaced by the current date.
     */
    public static Date fallbackDate(Exception e) {
        e.printStackTrace();
        return new Date();
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static void formatDate(String pattern, Date date, TextView view) {
        view.setText(formatDate(pattern, date));
    }

    /**
     * A date field's dd/MM/yyyy text in the given pattern (e.g. "yyyy-MM-dd"), as a request takes it.
     */
    public static String convertDate(String pattern, String text) {
        Date date;
        try {
            date = new SimpleDateFormat("dd/MM/yyyy").parse(text);
        } catch (ParseException e) {
            date = fallbackDate(e);
        }
        return formatDate(pattern, date);
    }

    /**
     * The dates picked are past or present ones: nothing after today can be chosen.
     */
    public static void showDatePicker(DatePicker picker, DatePickerDialog dialog) {
        picker.setMaxDate(System.currentTimeMillis());
        dialog.show();
    }
}
