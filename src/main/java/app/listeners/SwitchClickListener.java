/*
 * Dispatches a click to one of 23 actions, chosen by switching_field, across transfer, report,
 * service and wallet screens. Each action casts target and argument to the types that its case
 * expects. The pair passed to the constructor must therefore match the chosen mode, or onClick
 * throws ClassCastException. Many cases open a detail screen with the argument as an extra, hand a
 * selection back to the caller through setResult and finish, or dismiss a dialog and close its
 * screen. Two cases place a phone call after a permission check.
 */
package app.listeners;

import com.fennotro.recharge.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.adapter.ConfirmDialogClickListener;
import app.adapter.BeneficiaryListAdapter;
import app.callback.CallbackDispatcher;
import app.data.PackageAdapter;
import app.dialog.BottomSheetDialog;
import app.dialog.DialogButtonSpec;
import app.dialog.DialogParams;
import app.dmt.ui.MultiTypeListAdapter;
import app.listener.MemberListAdapter;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.BankAccount;
import app.model.BankRecord;
import app.model.CircleItem;
import app.model.DetailsExtra;
import app.model.FormField;
import app.model.OperatorInfo;
import app.model.OrderRecord;
import app.model.ProfileRecord;
import app.network.NamedValue;
import app.network.ViewResourceHelper;
import app.recharge.ui2.LabeledOption;
import app.util.FieldUtils;
import base.BaseActivity;
import callbacks.ContextHolder;
import transfer.Beneficiary;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewSelectBank;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTBeneficiaries;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTTransactionHistory;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTTransactionHistoryDetails;
import com.fennotro.recharge.others.AddBank;
import com.fennotro.recharge.others.CustomerBanks;
import com.fennotro.recharge.others.DTHCustomerCare;
import com.fennotro.recharge.others.Dispute;
import com.fennotro.recharge.others.DisputeSummary;
import com.fennotro.recharge.others.EditCommission;
import com.fennotro.recharge.others.EditMember;
import com.fennotro.recharge.others.EditPackageDetails;
import com.fennotro.recharge.reports.MemberCreditDebit;
import com.fennotro.recharge.reports.MemberCreditDebitDetails;
import com.fennotro.recharge.reports.MemberProfitReport;
import com.fennotro.recharge.reports.MemberReport;
import com.fennotro.recharge.reports.MemberTransactionHistory;
import com.fennotro.recharge.reports.MemberTransactionHistoryDetails;
import com.fennotro.recharge.reports.TodaysSalesReport;
import com.fennotro.recharge.reports.TransactionHistoryDetails;
import com.fennotro.recharge.services.Mobile;
import com.fennotro.recharge.services.SelectBillingUnit;
import com.fennotro.recharge.services.SelectCircle;
import com.fennotro.recharge.services.SelectOperator;
import com.fennotro.recharge.services.Service;
import com.fennotro.recharge.wallet.AddMoney;
import com.fennotro.recharge.wallet.SelectUPIApp;

import java.util.HashMap;

// Click handler shared by many screens; switching_field selects the action to run.
public final class SwitchClickListener implements View.OnClickListener {
    /**
     * Mode number. Values 0 to 21 have their own case, and every other value falls to the UPI-app
     * action in default.
     */
    public final int switching_field;
    /**
     * The object the action runs on, which is an activity, an adapter or a bottom sheet depending
     * on the mode.
     */
    public final Object target;
    /**
     * Mode-specific payload, such as the clicked record, a dialog to dismiss or a TextView holding
     * a phone number.
     */
    public final Object argument;

    public SwitchClickListener(int i, Object obj, Object obj2) {
        this.switching_field = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0:
                ((HomeActivity) this.target).onOptionsItemSelected((MenuItem) this.argument);
                return;
            case 1:
                BeneficiaryListAdapter recordAdapter = (BeneficiaryListAdapter) this.target;
                // Mode 1 returns RESULT_OK (-1) to the caller with the chosen bank under "Bank",
                // then closes the picker.
                Intent intent = new Intent(((Pay2NewSelectBank) recordAdapter.host), Pay2NewAEPSActivity.class);
                intent.putExtra("Bank", (NamedValue)this.argument);
                ((Pay2NewSelectBank) recordAdapter.host).setResult(-1, intent);
                ((Pay2NewSelectBank) recordAdapter.host).finish();
                return;
            case 2:
                ((AlertDialog) this.argument).dismiss();
                Pay2NewDMT pay2NewDMT = (Pay2NewDMT) this.target;
                pay2NewDMT.confirmLayout.setVisibility(View.GONE);
                pay2NewDMT.formLayout.setVisibility(View.VISIBLE);
                return;
            case 3:
                MultiTypeListAdapter multiTypeListAdapter = (MultiTypeListAdapter) this.target;
                Intent intent2 = new Intent(((Pay2NewDMTBeneficiaries) multiTypeListAdapter.host), Pay2NewDMT.class);
                intent2.putExtra("Beneficiary", (Beneficiary) this.argument);
                // The text of the mobile number field goes into the "MobileNumber" extra, so the
                // transfer screen receives the number alongside the beneficiary.
                FieldUtils.putTextExtra(((Pay2NewDMTBeneficiaries) multiTypeListAdapter.host).mobileView, intent2, "MobileNumber");
                ((Pay2NewDMTBeneficiaries) multiTypeListAdapter.host).startActivity(intent2);
                return;
            case 4:
                MultiTypeListAdapter multiTypeListAdapter2 = (MultiTypeListAdapter) this.target;
                // Mode 4 builds a confirmation dialog that cannot be cancelled. The delete button
                // gets a ConfirmDialogClickListener holding this listener and the argument
                // TextView, and the cancel button gets a plain dismiss listener.
                CallbackDispatcher callbackDispatcher = new CallbackDispatcher((Pay2NewDMTBeneficiaries) multiTypeListAdapter2.host);
                ((DialogParams) callbackDispatcher.getTarget()).position = 2;
                callbackDispatcher.setTitle(R.string.confirm_title);
                callbackDispatcher.setMessage(R.string.delete_confirmation);
                ((DialogParams) callbackDispatcher.getTarget()).cancelable = false;
                callbackDispatcher.addDialogButton(((Pay2NewDMTBeneficiaries) multiTypeListAdapter2.host).getResources().getString(R.string.delete_button), 3, new ConfirmDialogClickListener(this, (TextView)this.argument, 1));
                callbackDispatcher.addDialogButton(((Pay2NewDMTBeneficiaries) multiTypeListAdapter2.host).getResources().getString(R.string.cancel), 2, new DismissDialogListener(12));
                callbackDispatcher.show();
                return;
            case 5:
                // Mode 5 passes the transaction as a String extra under "Transaction".
                Intent intent3 = new Intent(((Pay2NewDMTTransactionHistory) ((BeneficiaryListAdapter) this.target).context), Pay2NewDMTTransactionHistoryDetails.class);
                intent3.putExtra("Transaction", (String)this.argument);
                ((Pay2NewDMTTransactionHistory) ((BeneficiaryListAdapter) this.target).host).startActivity(intent3);
                return;
            case 6:
                BeneficiaryListAdapter recordAdapter2 = (BeneficiaryListAdapter) this.target;
                Intent intent4 = new Intent((BaseActivity) recordAdapter2.context, TransactionHistoryDetails.class);
                intent4.putExtra("Transaction", (ProfileRecord)this.argument);
                // In mode 6, the adapter's host field holds a Boolean rather than an activity, and
                // it is forwarded as the isReportView flag.
                intent4.putExtra("isReportView", (Boolean) recordAdapter2.host);
                ((BaseActivity) recordAdapter2.context).startActivity(intent4);
                return;
            case 7:
                BeneficiaryListAdapter recordAdapter3 = (BeneficiaryListAdapter) this.target;
                Intent intent5 = new Intent(((CustomerBanks) recordAdapter3.host), AddBank.class);
                intent5.putExtra("Bank", (BankAccount)this.argument);
                intent5.putExtra("isEdit", true);
                ((CustomerBanks) recordAdapter3.host).startActivityForResult(intent5, 1111);
                return;
            case 8:
                String charSequence = ((TextView) this.argument).getText().toString();
                MultiTypeListAdapter multiTypeListAdapter3 = (MultiTypeListAdapter) this.target;
                // The trimmed number is stored on the adapter first, and the call below reads it
                // back from there. The number is therefore kept even when this click ends in a
                // permission request.
                multiTypeListAdapter3.source = charSequence.trim();
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) only when CALL_PHONE is held.
                // Otherwise, the permission is requested with code 6479 and no call is placed on
                // this click.
                if (ContextCompat.checkSelfPermission((DTHCustomerCare) multiTypeListAdapter3.host, "android.permission.CALL_PHONE") != 0) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale((DTHCustomerCare) multiTypeListAdapter3.host, "android.permission.CALL_PHONE")) {
                        ActivityCompat.requestPermissions((DTHCustomerCare) multiTypeListAdapter3.host, new String[]{"android.permission.CALL_PHONE"}, 6479);
                    } else {
                        ActivityCompat.requestPermissions((DTHCustomerCare) multiTypeListAdapter3.host, new String[]{"android.permission.CALL_PHONE"}, 6479);
                    }
                    return;
                }
                String str = (String)multiTypeListAdapter3.source;
                Intent intent6 = new Intent("android.intent.action.CALL");
                // A number such as " 12345 " becomes "tel:12345" after trimming. No country code
                // is added here, unlike mode 13.
                intent6.setData(Uri.parse("tel:" + str));
                ((DTHCustomerCare) multiTypeListAdapter3.host).startActivity(intent6);
                return;
            case 9:
                ((AlertDialog) this.argument).dismiss();
                Dispute dispute = (Dispute) this.target;
                // Mode 9 returns RESULT_OK with an intent naming DisputeSummary to whoever started
                // Dispute, then closes it.
                dispute.setResult(-1, new Intent(dispute, DisputeSummary.class));
                dispute.finish();
                return;
            case 10:
                PackageAdapter packageAdapter = (PackageAdapter) this.target;
                Intent intent7 = new Intent(packageAdapter.activity, EditCommission.class);
                intent7.putExtra("PackageDetails", (OrderRecord)this.argument);
                // The edit screen is started from the adapter's activity, so that activity
                // receives the result under request code 1111.
                packageAdapter.activity.startActivityForResult(intent7, 1111);
                return;
            case 11:
                ((DialogButtonSpec) this.argument).listener.onClick((BottomSheetDialog) this.target, 0);
                return;
            case 12:
                BeneficiaryListAdapter recordAdapter4 = (BeneficiaryListAdapter) this.target;
                Intent intent8 = new Intent((MemberCreditDebit) recordAdapter4.context, MemberCreditDebitDetails.class);
                // HashMap is Serializable, so the map travels whole under "Details".
                intent8.putExtra("Details", (HashMap)this.argument);
                ((MemberCreditDebit) recordAdapter4.host).startActivity(intent8);
                return;
            case 13:
                String charSequence2 = ((TextView) this.argument).getText().toString();
                MemberListAdapter memberListAdapter = (MemberListAdapter) this.target;
                memberListAdapter.phoneNumber = charSequence2.trim();
                if (ContextCompat.checkSelfPermission(memberListAdapter.context, "android.permission.CALL_PHONE") != 0) {
                    // Permission is checked against the adapter's context but requested from the
                    // MemberReport activity, which receives the result for code 6479.
                    MemberReport memberReport = memberListAdapter.report;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(memberReport, "android.permission.CALL_PHONE")) {
                        ActivityCompat.requestPermissions(memberReport, new String[]{"android.permission.CALL_PHONE"}, 6479);
                    } else {
                        ActivityCompat.requestPermissions(memberReport, new String[]{"android.permission.CALL_PHONE"}, 6479);
                    }
                    return;
                }
                String str2 = memberListAdapter.phoneNumber;
                Intent intent9 = new Intent("android.intent.action.CALL");
                // Here "+91" is prefixed, so a trimmed "12345" dials "tel:+9112345".
                intent9.setData(Uri.parse("tel:+91" + str2));
                memberListAdapter.report.startActivity(intent9);
                return;
            case 14:
                MultiTypeListAdapter multiTypeListAdapter4 = (MultiTypeListAdapter) this.target;
                // The history screen's flags are checked in this order: profit report, edit
                // member, member day report. The first true flag picks the screen, and with none
                // set, the transaction details screen opens. For example, with both
                // profitReportFlag and editMemberFlag true, MemberProfitReport opens.
                if (((MemberTransactionHistory) multiTypeListAdapter4.context).profitReportFlag) {
                    Intent intent10 = new Intent(multiTypeListAdapter4.context, MemberProfitReport.class);
                    intent10.putExtra("Details", (DetailsExtra)this.argument);
                    ((MemberTransactionHistory) multiTypeListAdapter4.context).startActivity(intent10);
                    return;
                } else {
                    if (((MemberTransactionHistory) multiTypeListAdapter4.context).editMemberFlag) {
                        Intent intent11 = new Intent(multiTypeListAdapter4.context, EditMember.class);
                        intent11.putExtra("Details", (DetailsExtra)this.argument);
                        ((MemberTransactionHistory) multiTypeListAdapter4.context).startActivity(intent11);
                        return;
                    } else {
                        if (((MemberTransactionHistory) multiTypeListAdapter4.context).memberDayReportFlag) {
                            Intent intent12 = new Intent(multiTypeListAdapter4.context, TodaysSalesReport.class);
                            // This branch runs only when the flag is true, so isMemberDayReport is
                            // always sent as true.
                            intent12.putExtra("isMemberDayReport", ((MemberTransactionHistory) multiTypeListAdapter4.context).memberDayReportFlag);
                            intent12.putExtra("Details", (DetailsExtra)this.argument);
                            ((MemberTransactionHistory) multiTypeListAdapter4.context).startActivity(intent12);
                            return;
                        }
                        Intent intent13 = new Intent(multiTypeListAdapter4.context, MemberTransactionHistoryDetails.class);
                        intent13.putExtra("Details", (DetailsExtra)this.argument);
                        ((MemberTransactionHistory) multiTypeListAdapter4.context).startActivity(intent13);
                        return;
                    }
                }
            // Modes 15, 19 and 21 share one pattern: dismiss the dialog passed as argument, then
            // finish the screen passed as target.
            case 15:
                ((AlertDialog) this.argument).dismiss();
                ((Mobile) this.target).finish();
                return;
            case 16:
                BeneficiaryListAdapter recordAdapter5 = (BeneficiaryListAdapter) this.target;
                Intent intent14 = new Intent(((SelectBillingUnit) recordAdapter5.context), Service.class);
                // Only the option's title goes back to Service, under the "UnitID" key.
                intent14.putExtra("UnitID", ((LabeledOption)this.argument).title);
                ((SelectBillingUnit) recordAdapter5.host).setResult(-1, intent14);
                ((SelectBillingUnit) recordAdapter5.host).finish();
                return;
            case 17:
                BeneficiaryListAdapter recordAdapter6 = (BeneficiaryListAdapter) this.target;
                Intent intent15 = new Intent(((SelectCircle) recordAdapter6.context), Service.class);
                // Circle id and name are both returned with RESULT_OK, so the caller can store the
                // id and display the name.
                intent15.putExtra("CircleID", ((CircleItem)this.argument).id);
                intent15.putExtra("CircleName", ((CircleItem)this.argument).name);
                ((SelectCircle) recordAdapter6.host).setResult(-1, intent15);
                ((SelectCircle) recordAdapter6.host).finish();
                return;
            case 18:
                BeneficiaryListAdapter recordAdapter7 = (BeneficiaryListAdapter) this.target;
                Intent intent16 = new Intent(((SelectOperator) recordAdapter7.host), Service.class);
                intent16.putExtra("OperatorID", ((OperatorInfo)this.argument).id);
                intent16.putExtra("OperatorName", ((OperatorInfo)this.argument).name);
                // serviceStatus is always sent. When it is non-null, Service opens as a new screen
                // with the operator. When it is null, the operator goes back as a result to the
                // screen that opened the picker.
                intent16.putExtra("ServiceStatus", ((SelectOperator) recordAdapter7.host).serviceStatus);
                if (((SelectOperator) recordAdapter7.host).serviceStatus != null) {
                    ((SelectOperator) recordAdapter7.host).startActivity(intent16);
                    return;
                } else {
                    ((SelectOperator) recordAdapter7.host).setResult(-1, intent16);
                    ((SelectOperator) recordAdapter7.host).finish();
                    return;
                }
            case 19:
                ((AlertDialog) this.argument).dismiss();
                ((Service) this.target).finish();
                return;
            case 20:
                FormField formField = (FormField) this.argument;
                // equals is called on formField.extraParameter, so it must be non-null. Types other
                // than "1" and "2" do nothing.
                if (formField.extraParameter.equals("1")) {
                    // Type "1" loads the field's options from the server
                    Service service = (Service) this.target;
                    // The Service screen fills three roles in the ContextHolder, with mode 7. The
                    // request is sent with an empty parameter map and a progress indicator.
                    ContextHolder contextHolder = new ContextHolder(service, service, service, 7);
                    String url = ApiUrls.formOptionsUrl;
                    HashMap map = new HashMap<>();
                    Boolean showProgress = Boolean.TRUE;
                    Context requestContext = (Context) contextHolder.context;
                    Activity requestActivity = (Activity) contextHolder.activity;
                    new ViewResourceHelper(requestContext, requestActivity, url, map, contextHolder, showProgress).enqueueRequest();
                    return;
                } else if (formField.extraParameter.equals("2")) {
                    ((Service) this.target).startActivityForResult(new Intent((Service) this.target, SelectBillingUnit.class), 9999);
                    return;
                } else {
                    return;
                }
            case 21:
                ((AlertDialog) this.argument).dismiss();
                ((AddMoney) this.target).finish();
                return;
            default:
                BeneficiaryListAdapter recordAdapter8 = (BeneficiaryListAdapter) this.target;
                // The record's ifsc field is used as a package name. If that package is installed,
                // AddMoney opens with the record and the picker's isDMT flag. Otherwise, a VIEW
                // intent opens that package's Google Play store page.
                if (AppUtils.isPackageInstalled((SelectUPIApp) recordAdapter8.context, ((BankRecord) this.argument).ifsc)) {
                    Intent intent17 = new Intent(((SelectUPIApp) recordAdapter8.context), AddMoney.class);
                    intent17.putExtra("UPIApp", (BankRecord)this.argument);
                    intent17.putExtra("isDMT", ((SelectUPIApp) recordAdapter8.host).isDMT);
                    ((SelectUPIApp) recordAdapter8.host).startActivity(intent17);
                    return;
                } else {
                    Intent intent18 = new Intent("android.intent.action.VIEW");
                    intent18.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + ((BankRecord) this.argument).ifsc));
                    ((SelectUPIApp) recordAdapter8.host).startActivity(intent18);
                    return;
                }
        }
    }
}
