/*
 * Click handler shared by several recharge, report and banking screens. Kind picks one of seven
 * actions, and owner, data and extra are cast to whatever that action expects, so a mismatch shows
 * up as ClassCastException on click. Kinds 0 and 3 dismiss an alert dialog and may finish the
 * owning screen. Kind 1 shares bank details as plain text. Kinds 2 and 5 reach the screen through
 * an adapter's context and host to open package editing or to return a chosen plan. Kind 4 and the
 * default open a transaction report or history for a recharge id.
 */
package app.adapter;

import com.fennotro.recharge.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.data.PackageGroup;
import app.data.TextRecordA;
import androidx.appcompat.app.AlertDialog;
import app.model.OptionEntry;
import app.util.FieldUtils;
import app.util.StatusCodes;

import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.recharge.others.BankDetails;
import com.fennotro.recharge.others.EditPackage;
import com.fennotro.recharge.others.EditPackageDetails;
import com.fennotro.recharge.reports.TransactionHistory;
import com.fennotro.recharge.reports.TransactionReport;
import com.fennotro.recharge.services.HeavyRefresh;
import com.fennotro.recharge.services.Mobile;
import com.fennotro.recharge.services.PlansActivity;
import com.fennotro.recharge.services.Service;

public final class RechargeClickListener implements View.OnClickListener {
    /**
     * Branch selector: values 0 to 5 have their own cases, and every other value runs the default
     * transaction-details branch.
     */
    public final int kind;
    public final Object owner;
    public final Object data;
    public final Object extra;

    public RechargeClickListener(Object owner, Object data, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((AlertDialog) this.data).dismiss();
                // extra must be a Boolean here. True also closes the activity; false leaves it
                // open with only the dialog gone.
                if (((Boolean) this.extra).booleanValue()) {
                    ((Pay2NewAEPSActivity) this.owner).finish();
                    return;
                }
                return;
            case 1: {
                TextRecordA record = (TextRecordA) this.data;
                String first = record.first;
                BeneficiaryListAdapter recordAdapter = (BeneficiaryListAdapter) this.owner;
                String string = ((BankDetails) recordAdapter.host).getResources().getString(R.string.account_holder_name);
                String third = record.third;
                BankDetails bankDetails = (BankDetails) recordAdapter.host;
                // The message starts with record.first, followed by one "label: value" line each
                // for record.third, record.second, record.sixth, the trimmed account type shown in
                // the extra TextView, and record.fifth. The labels come from string resources.
                String text = first + "\n" + string + ": " + third + "\n"
                        + bankDetails.getResources().getString(R.string.account_number) + ": " + record.second + "\n"
                        + bankDetails.getResources().getString(R.string.ifsc_code) + ": " + record.sixth + "\n"
                        + bankDetails.getResources().getString(R.string.account_type) + ": "
                        + ((TextView) this.extra).getText().toString().trim() + "\n"
                        + bankDetails.getResources().getString(R.string.branch) + ": " + record.fifth;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", text);
                // The chooser lets the user pick the receiving app, and its title comes from
                // share_via.
                bankDetails.startActivity(Intent.createChooser(intent, bankDetails.getResources().getString(R.string.share_via)));
                return;
            }
            case 2: {
                BeneficiaryListAdapter recordAdapter2 = (BeneficiaryListAdapter) this.owner;
                Intent intent2 = new Intent(((EditPackage) recordAdapter2.context), EditPackageDetails.class);
                OptionEntry optionEntry = (OptionEntry) this.data;
                // The editor gets the option's code as ServiceID, its key as ServiceName and the
                // group's items as PackageList. The launch uses request code 1, so the result
                // returns to EditPackage under that code.
                intent2.putExtra("ServiceID", optionEntry.code);
                intent2.putExtra("ServiceName", optionEntry.key);
                intent2.putExtra("PackageList", ((PackageGroup) this.extra).items);
                ((EditPackage) recordAdapter2.host).startActivityForResult(intent2, 1);
                return;
            }
            case 3:
                ((AlertDialog) this.data).dismiss();
                // Only the exact string "1" closes HeavyRefresh; any other value just dismisses
                // the dialog.
                if (((String) this.extra).equals("1")) {
                    ((HeavyRefresh) this.owner).finish();
                    return;
                }
                return;
            case 4: {
                // data holds a type code compared as text. "2", or any code
                // StatusCodes.matchesCode accepts for 5, opens TransactionHistory; anything else
                // opens TransactionReport. For example, type "2" always goes to history.
                String valueOf = Integer.valueOf(2).toString();
                String type = (String) this.data;
                boolean equals = type.equals(valueOf);
                Context context = (Mobile) this.owner;
                Intent intent3;
                if (!equals && !StatusCodes.matchesCode(5, type)) {
                    intent3 = new Intent(context, TransactionReport.class);
                } else {
                    intent3 = new Intent(context, TransactionHistory.class);
                }
                // Both target screens read the same recharge_id extra, taken from extra.
                intent3.putExtra("recharge_id", (String) this.extra);
                context.startActivity(intent3);
                return;
            }
            case 5: {
                BeneficiaryListAdapter recordAdapter3 = (BeneficiaryListAdapter) this.owner;
                Intent intent4 = new Intent(((PlansActivity) recordAdapter3.context), Service.class);
                // FieldUtils.putTextExtra copies Amount and Description from the two TextViews.
                FieldUtils.putTextExtra((TextView) this.data, intent4, "Amount");
                FieldUtils.putTextExtra((TextView) this.extra, intent4, "Description");
                Activity plansActivity = (PlansActivity) recordAdapter3.host;
                // -1 is RESULT_OK. Finishing right after setResult hands the intent back to
                // whichever screen started PlansActivity for a result.
                plansActivity.setResult(-1, intent4);
                plansActivity.finish();
                return;
            }
            default: {
                // Same routing as kind 4, but a Service screen serves as owner and context.
                String valueOf2 = Integer.valueOf(2).toString();
                String type2 = (String) this.data;
                boolean equals2 = type2.equals(valueOf2);
                Context context2 = (Service) this.owner;
                Intent intent5;
                if (!equals2 && !StatusCodes.matchesCode(5, type2)) {
                    intent5 = new Intent(context2, TransactionReport.class);
                } else {
                    intent5 = new Intent(context2, TransactionHistory.class);
                }
                intent5.putExtra("recharge_id", (String) this.extra);
                context2.startActivity(intent5);
                return;
            }
        }
    }
}
