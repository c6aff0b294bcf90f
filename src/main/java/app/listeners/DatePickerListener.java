/*
 * Fills a date field from a date-picker dialog. onDateSet rebuilds the chosen day, month and year
 * as a day/month/year string, parses it with a dd/MM/yyyy pattern, formats the result back with
 * the same pattern, and sets that text on one field of the target. The index fixed at construction
 * decides which screen class the target is cast to and which of its fields gets the text. Every
 * branch builds the string the same way.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.fennotro.recharge.Registration;
import com.fennotro.recharge.UserRegistration;
import com.fennotro.recharge.others.EditMember;
import com.fennotro.recharge.others.MemberRegistration;
import com.fennotro.recharge.profile.Profile;
import com.fennotro.recharge.wallet.FundRequest;

import app.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Callback for a {@link android.app.DatePickerDialog} that writes the picked date, formatted as
 * dd/MM/yyyy, into the date field of the target chosen by index.
 */
public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

	/**
	 * Selects the branch in onDateSet. Values 0 to 5 name specific targets, and any other value,
	 * negatives included, falls to the default branch.
	 */
	public final int index;

	/**
	 * Must be an instance of the class that the index's branch casts to, or onDateSet fails with a
	 * ClassCastException.
	 */
	public final KeyEvent.Callback target;

	public DatePickerListener(KeyEvent.Callback target, int index) {

		this.index = index;
		this.target = target;
	}

	@Override
	public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

		Date date;
		String strDate;

		switch (index) {

			case 0:

				try {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					// The picker reports months from zero, so one is added. For day 5 and month 0
					// the string becomes 5/1 followed by the year.
					date = sdf.parse(dayOfMonth + "/" + (month + 1) + "/" + year);
				} catch (ParseException e) {
					// What the field shows after a failed parse depends on DateUtils.fallbackDate.
					date = DateUtils.fallbackDate(e);
				}

				// Formatting the parsed date pads single digits, so the 5/1 example is shown as
				// 05/01 followed by the year.
				strDate = DateUtils.formatDate("dd/MM/yyyy", date);
				((Registration) target).dobField.setText(strDate);
				break;

			case 1:

				try {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					date = sdf.parse(dayOfMonth + "/" + (month + 1) + "/" + year);
				} catch (ParseException e) {
					date = DateUtils.fallbackDate(e);
				}

				strDate = DateUtils.formatDate("dd/MM/yyyy", date);
				((UserRegistration) target).dateOfBirthInput.setText(strDate);
				break;

			case 2:

				try {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					date = sdf.parse(dayOfMonth + "/" + (month + 1) + "/" + year);
				} catch (ParseException e) {
					date = DateUtils.fallbackDate(e);
				}

				strDate = DateUtils.formatDate("dd/MM/yyyy", date);
				((EditMember) target).dateOfBirth.setText(strDate);
				break;

			case 3:

				try {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					date = sdf.parse(dayOfMonth + "/" + (month + 1) + "/" + year);
				} catch (ParseException e) {
					date = DateUtils.fallbackDate(e);
				}

				strDate = DateUtils.formatDate("dd/MM/yyyy", date);
				((MemberRegistration) target).dobInput.setText(strDate);
				break;

			case 4:

				try {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					date = sdf.parse(dayOfMonth + "/" + (month + 1) + "/" + year);
				} catch (ParseException e) {
					date = DateUtils.fallbackDate(e);
				}

				strDate = DateUtils.formatDate("dd/MM/yyyy", date);
				((Profile) target).firstNameField.setText(strDate);
				break;

			case 5:

				try {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					date = sdf.parse(dayOfMonth + "/" + (month + 1) + "/" + year);
				} catch (ParseException e) {
					date = DateUtils.fallbackDate(e);
				}

				// Here the target itself is the text field, so no screen field is looked up.
				strDate = DateUtils.formatDate("dd/MM/yyyy", date);
				((EditText) target).setText(strDate);
				break;

			default:

				try {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					date = sdf.parse(dayOfMonth + "/" + (month + 1) + "/" + year);
				} catch (ParseException e) {
					date = DateUtils.fallbackDate(e);
				}

				strDate = DateUtils.formatDate("dd/MM/yyyy", date);
				((FundRequest) target).dateInput.setText(strDate);
				break;
		}
	}
}
