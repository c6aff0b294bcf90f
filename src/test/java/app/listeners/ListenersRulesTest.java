/*
 * Robolectric tests of two field listeners: the date picker's text format and the remark watcher's
 * word limit.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListenersRulesTest {

    @Test
    public void datePickerWritesDayMonthYearWithTheMonthFromZero() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // The month argument counts from zero and both parts are zero-padded: month 0, day 5 gives
        // "05/01/" followed by the year.
        new DatePickerListener(field, 5).onDateSet(null, 2024, 0, 5);
        assertEquals("05/01/2024", field.getText().toString());
        // Month 11 is the last index and comes out as "12".
        new DatePickerListener(field, 5).onDateSet(null, 1999, 11, 31);
        assertEquals("31/12/1999", field.getText().toString());
    }

    @Test
    public void remarkKeepsItsFirstThirtyWords() {
        EditText remark = new EditText(RuntimeEnvironment.getApplication());
        remark.addTextChangedListener(new MultiTextWatcher(remark, 4));
        StringBuilder words = new StringBuilder();
        // Builds 35 words w1 to w35, separated by two spaces, with a newline after every fifth
        // word.
        for (int i = 1; i <= 35; i++) {
            words.append("w").append(i).append(i % 5 == 0 ? "\n" : "  ");
        }
        remark.setText(words);
        // Splitting on single spaces gives exactly 30 parts, so the watcher collapses spaces and
        // newlines to single spaces and keeps the first 30 words.
        assertEquals(30, remark.getText().toString().split(" ").length);
        assertEquals("w1 w2", remark.getText().toString().substring(0, 5));
        assertEquals("w30", remark.getText().toString().substring(remark.length() - 3));
        // A word appended beyond the limit is dropped again, leaving 30 words.
        remark.append(" more");
        assertEquals(30, remark.getText().toString().trim().split("\\s+").length);
    }
}
