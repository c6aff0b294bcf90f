/*
 * Click handler for three MemberRegistration controls, chosen by kind. Kind 0 opens the customer
 * type drop-down, 1 shows a dialog that lists the activity's packages, and any other value opens a
 * date picker for the date-of-birth field. A tap on a package goes to DialogItemClickListener kind
 * 0, which fills the package fields and closes the dialog. The picked date goes to
 * DatePickerListener kind 3.
 */
package app.data;

import app.listeners.DatePickerListener;
import app.util.DateUtils;
import app.util.FieldUtils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennotro.recharge.R;
import com.fennotro.recharge.others.MemberRegistration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class MemberRegistrationClickListener implements View.OnClickListener {
    public final int kind;
    public final MemberRegistration activity;

    public MemberRegistrationClickListener(MemberRegistration memberRegistration, int i) {
        this.kind = i;
        this.activity = memberRegistration;
    }

    @Override
    public final void onClick(View view) {
        MemberRegistration memberRegistration = this.activity;
        switch (this.kind) {
            case 0:
                memberRegistration.customerTypeInput.showDropDown();
                return;
            case 1:
                int i = MemberRegistration.DEFAULT_MODE;
                memberRegistration.getClass();
                AlertDialog.Builder builder = new AlertDialog.Builder(memberRegistration);
                builder.setTitle(R.string.package_text);
                ListView listView = new ListView(memberRegistration);
                // Each row shows the toString of a package item. DialogItemClickListener later
                // casts these items to SpinnerItem, whose toString is the name.
                listView.setAdapter(new ArrayAdapter(memberRegistration, android.R.layout.simple_list_item_1, memberRegistration.packages));
                builder.setView(listView);
                AlertDialog create = builder.create();
                // If showing the dialog throws, the stack trace is printed and the code carries on
                // to attach the item listener.
                try {
                    create.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is attached after show, which is enough because taps arrive only
                // once the list is on screen.
                listView.setOnItemClickListener(new DialogItemClickListener(memberRegistration, listView, create, 0));
                return;
            default:
                int i2 = MemberRegistration.DEFAULT_MODE;
                memberRegistration.getClass();
                Calendar calendar = Calendar.getInstance();
                // With an empty field the picker opens on today's date. Otherwise it opens on the
                // date parsed from the field.
                if (!FieldUtils.textEquals(memberRegistration.dobInput, "")) {
                    Date date;
                    try {
                        // The field must read day/month/year with slashes, so "05/03/1990" gives 5
                        // March 1990. Text that does not parse falls back to
                        // DateUtils.fallbackDate.
                        date = new SimpleDateFormat("dd/MM/yyyy").parse(memberRegistration.dobInput.getText().toString().trim());
                    } catch (ParseException e2) {
                        date = DateUtils.fallbackDate(e2);
                    }
                    calendar.setTime(date);
                }
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is
                // zero-based, as DatePickerDialog also expects, so March arrives as 2.
                int year = calendar.get(1);
                int month = calendar.get(2);
                int day = calendar.get(5);
                DatePickerDialog datePickerDialog = new DatePickerDialog(memberRegistration, new DatePickerListener(memberRegistration, 3), year, month, day);
                DateUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
                return;
        }
    }
}
