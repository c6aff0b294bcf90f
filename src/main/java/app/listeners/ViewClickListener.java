/*
 * Routes clicks from many screens through one listener class. The variant chosen at construction
 * fixes the target's type and the action: sending a request, opening a screen, or showing a date
 * picker, dropdown or search field. The date picker branches start from a dd/MM/yyyy field and
 * hand the chosen date to DatePickerListener with a per-screen variant. The default branch
 * forwards alert button clicks as Messages to a Handler.
 */
package app.listeners;

import app.model.ApiUrls;
import app.network.ViewResourceHelper;

import app.dialog.BottomSheetDialog;
import app.util.DateUtils;
import app.util.FieldUtils;

import com.otaliastudios.cameraview.CameraView;
import com.fennotro.recharge.ForgotPIN;
import com.fennotro.recharge.LoginActivity;
import com.fennotro.recharge.R;
import com.fennotro.recharge.UserRegistration;
import com.fennotro.recharge.WebViewActivityApp;
import com.fennotro.recharge.banking.MoneyTransferInstructions;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewSelectBank;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.recharge.others.AddBank;
import com.fennotro.recharge.others.CreatePackage;
import com.fennotro.recharge.others.CustomerBanks;
import com.fennotro.recharge.others.Dispute;
import com.fennotro.recharge.others.DisputeSummary;
import com.fennotro.recharge.others.EditMember;
import com.fennotro.recharge.others.MobileVerification;
import com.fennotro.recharge.others.Packages;
import com.fennotro.recharge.profile.CameraActivity;
import com.fennotro.recharge.profile.Profile;
import com.fennotro.recharge.reports.MemberReport;
import com.fennotro.recharge.reports.MemberTransactionHistory;
import com.fennotro.recharge.services.SelectBillingUnit;
import com.fennotro.recharge.services.SelectCircle;
import com.fennotro.recharge.services.SelectOperator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shared click handler. The variant decides which class the target is cast to and what the click
 * does. 0..21 each map to one target type, and any other value treats the target as AlertButtons.
 */
public final class ViewClickListener implements View.OnClickListener {

    public final int variant;
    /**
     * Typed as Object because the branches need unrelated classes. It is cast without a type
     * check, so a wrong type throws ClassCastException on click.
     */
    public final Object target;

    public ViewClickListener(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0:
                // The forgot-PIN request is queued with an empty parameter map.
                HashMap<String, String> data = new HashMap<>();
                ForgotPIN activity = (ForgotPIN) target;
                new ViewResourceHelper(activity, activity, ApiUrls.forgotPinUrl, data, activity, true)
                        .enqueueRequest();
                break;
            case 1:
                ((PopupWindow) target).dismiss();
                break;
            case 2:
                LoginActivity loginActivity = (LoginActivity) target;
                Intent intent = new Intent(loginActivity, WebViewActivityApp.class);
                // Cases 2, 4 and 12 open the same web page under the privacy policy title; only
                // the screen that launches it differs.
                intent.putExtra("Title", loginActivity.getResources().getString(R.string.privacy_policy));
                intent.putExtra("Url", AppConfig.webUrl);
                loginActivity.startActivity(intent);
                break;
            case 3: {
                UserRegistration registration = (UserRegistration) target;
                // Calendar.getInstance gives the current date, so an empty field opens the picker
                // on today.
                Calendar calendar = Calendar.getInstance();
                // Start the picker at the date already entered, if any
                if (!FieldUtils.textEquals(registration.dateOfBirthInput, "")) {
                    Date date;
                    try {
                        // If the text fails to parse, the date comes from DateUtils.fallbackDate
                        // instead.
                        date = new SimpleDateFormat("dd/MM/yyyy").parse(registration.dateOfBirthInput.getText().toString().trim());
                    } catch (ParseException e) {
                        date = DateUtils.fallbackDate(e);
                    }
                    calendar.setTime(date);
                }
                int year = calendar.get(Calendar.YEAR);
                // Calendar months are zero-based, so "05/03/1990" gives year 1990, month 2 and day
                // 5, the form DatePickerDialog expects.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Variant 1 of DatePickerListener is paired with UserRegistration; cases 11 and 16
                // use variants 2 and 4.
                DatePickerListener listener = new DatePickerListener(registration, 1);
                DatePickerDialog dialog = new DatePickerDialog(registration, listener, year, month, day);
                DateUtils.showDatePicker(dialog.getDatePicker(), dialog);
                break;
            }
            case 4:
                MoneyTransferInstructions moneyTransferInstructions = (MoneyTransferInstructions) target;
                Intent termsIntent = new Intent(moneyTransferInstructions, WebViewActivityApp.class);
                termsIntent.putExtra("Title", moneyTransferInstructions.getResources().getString(R.string.privacy_policy));
                termsIntent.putExtra("Url", AppConfig.webUrl);
                moneyTransferInstructions.startActivity(termsIntent);
                break;
            case 5:
                ((Pay2NewSelectBank) target).searchView.onActionViewExpanded();
                break;
            case 6:
                ((Pay2NewDMT) target).modeInput.showDropDown();
                break;
            case 7:
                ((AddBank) target).accountTypeDropdown.showDropDown();
                break;
            case 8:
                CustomerBanks customerBanks = (CustomerBanks) target;
                // AddBank's result returns to onActivityResult with request code 1111; cases 10
                // and 13 use 1234 and 3333.
                customerBanks.startActivityForResult(new Intent(customerBanks, AddBank.class), 1111);
                break;
            case 9:
                ((Dispute) target).commentDropdown.showDropDown();
                break;
            case 10:
                DisputeSummary disputeSummary = (DisputeSummary) target;
                Intent disputeIntent = new Intent(disputeSummary, Dispute.class);
                // The isDMT extra carries the summary screen's isDmt flag into Dispute.
                disputeIntent.putExtra("isDMT", disputeSummary.isDmt);
                disputeSummary.startActivityForResult(disputeIntent, 1234);
                break;
            case 11: {
                EditMember member = (EditMember) target;
                Calendar calendar = Calendar.getInstance();
                // Start the picker at the date already entered, if any
                if (!FieldUtils.textEquals(member.dateOfBirth, "")) {
                    Date date;
                    try {
                        date = new SimpleDateFormat("dd/MM/yyyy").parse(member.dateOfBirth.getText().toString().trim());
                    } catch (ParseException e) {
                        date = DateUtils.fallbackDate(e);
                    }
                    calendar.setTime(date);
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerListener listener = new DatePickerListener(member, 2);
                DatePickerDialog dialog = new DatePickerDialog(member, listener, year, month, day);
                DateUtils.showDatePicker(dialog.getDatePicker(), dialog);
                break;
            }
            case 12:
                MobileVerification mobileVerification = (MobileVerification) target;
                Intent privacyIntent = new Intent(mobileVerification, WebViewActivityApp.class);
                privacyIntent.putExtra("Title", mobileVerification.getResources().getString(R.string.privacy_policy));
                privacyIntent.putExtra("Url", AppConfig.webUrl);
                mobileVerification.startActivity(privacyIntent);
                break;
            case 13:
                Packages packages = (Packages) target;
                packages.startActivityForResult(new Intent(packages, CreatePackage.class), 3333);
                break;
            case 14: {
                BottomSheetDialog sheet = (BottomSheetDialog) target;
                // Clicks are ignored while the sheet's params mark it as not cancelable.
                if (sheet.params.cancelable) {
                    sheet.dismiss();
                }
                break;
            }
            case 15: {
                // Ask the camera engine to take a picture
                CameraView cameraView = ((CameraActivity) target).cameraView;
                cameraView.takePicture();
                break;
            }
            case 16: {
                Profile profile = (Profile) target;
                Calendar calendar = Calendar.getInstance();
                // Start the picker at the date already entered, if any
                if (!FieldUtils.textEquals(profile.firstNameField, "")) {
                    Date date;
                    try {
                        // Same flow as case 3, but the date text is read from firstNameField and
                        // listener variant 4 is used.
                        date = new SimpleDateFormat("dd/MM/yyyy").parse(profile.firstNameField.getText().toString().trim());
                    } catch (ParseException e) {
                        date = DateUtils.fallbackDate(e);
                    }
                    calendar.setTime(date);
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerListener listener = new DatePickerListener(profile, 4);
                DatePickerDialog dialog = new DatePickerDialog(profile, listener, year, month, day);
                DateUtils.showDatePicker(dialog.getDatePicker(), dialog);
                break;
            }
            case 17:
                ((MemberReport) target).searchView.onActionViewExpanded();
                break;
            case 18:
                ((MemberTransactionHistory) target).searchView.onActionViewExpanded();
                break;
            case 19:
                ((SelectBillingUnit) target).searchView.onActionViewExpanded();
                break;
            case 20:
                ((SelectCircle) target).searchView.onActionViewExpanded();
                break;
            case 21:
                ((SelectOperator) target).searchView.onActionViewExpanded();
                break;
            default:
                // The default covers every variant above 21 and every negative one.
                AlertButtons params = (AlertButtons) target;
                Message message = null;
                // The clicked view is compared by identity with each button. The first button that
                // matches and has a stored message wins.
                if (view == params.positiveButton && params.positiveMessage != null) {
                    // Message.obtain(orig) sends a copy, so the stored message can be sent again
                    // on a later click; a single Message can be sent only once.
                    message = Message.obtain(params.positiveMessage);
                } else if (view == params.negativeButton && params.negativeMessage != null) {
                    message = Message.obtain(params.negativeMessage);
                } else if (view == params.neutralButton && params.neutralMessage != null) {
                    message = Message.obtain(params.neutralMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // After every click, matched or not, a message with code 1 and the dialog as its
                // object is posted to params.handler.
                params.handler.obtainMessage(1, params.dialog).sendToTarget();
                break;
        }
    }
}
