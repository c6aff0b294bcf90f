/*
 * Click handler for the bill-payment help screen. It builds a list of help strings, pairs it with
 * a title in a NamedList and opens HelpDetails with that list under the "Help" extra. The kind
 * value set at construction picks the list: 0 builds the report-issue topic, and any other value
 * builds the raise-invoice-request topic. Each click reads the strings from the activity's
 * resources again and starts a new HelpDetails screen.
 */
package app.data;

import app.model.NamedList;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.R;
import com.fennotro.recharge.others.HelpBillPayment;
import com.fennotro.recharge.others.HelpDetails;

import java.util.ArrayList;

public final class BillPaymentHelpListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Only 0 is special, so every other number, negative ones
     * included, opens the invoice topic.
     */
    public final int kind;
    /**
     * Used both as the source of resources and as the Context that launches HelpDetails.
     */
    public final HelpBillPayment activity;

    public BillPaymentHelpListener(HelpBillPayment helpBillPayment, int i) {
        this.kind = i;
        this.activity = helpBillPayment;
    }

    @Override
    public final void onClick(View view) {
        HelpBillPayment helpBillPayment = this.activity;
        switch (this.kind) {
            case 0:
                // The report-issue topic holds nine entries, added in resource order 1 to 9.
                ArrayList arrayList = new ArrayList();
                arrayList.add(helpBillPayment.getResources().getString(R.string.bill_payment_1));
                arrayList.add(helpBillPayment.getResources().getString(R.string.bill_payment_2));
                arrayList.add(helpBillPayment.getResources().getString(R.string.bill_payment_3));
                arrayList.add(helpBillPayment.getResources().getString(R.string.bill_payment_4));
                arrayList.add(helpBillPayment.getResources().getString(R.string.bill_payment_5));
                arrayList.add(helpBillPayment.getResources().getString(R.string.bill_payment_6));
                arrayList.add(helpBillPayment.getResources().getString(R.string.bill_payment_7));
                arrayList.add(helpBillPayment.getResources().getString(R.string.bill_payment_8));
                // The last entry is a format string that receives the app name as its argument, so
                // bill_payment_9 must hold a placeholder for it to appear.
                arrayList.add(helpBillPayment.getResources().getString(R.string.bill_payment_9, helpBillPayment.getResources().getString(R.string.app_name)));
                // The title shown with the list is the report_issue string.
                NamedList namedList = new NamedList(helpBillPayment.getResources().getString(R.string.report_issue), arrayList);
                Intent intent = new Intent(helpBillPayment, (Class<?>) HelpDetails.class);
                // The list reaches the new screen only through the "Help" key, so any reader of
                // this extra must use the same key.
                intent.putExtra("Help", namedList);
                helpBillPayment.startActivity(intent);
                return;
            default:
                // The invoice topic holds eight entries, 10 to 17, and again only the last one is
                // formatted with the app name.
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(helpBillPayment.getResources().getString(R.string.bill_payment_10));
                arrayList2.add(helpBillPayment.getResources().getString(R.string.bill_payment_11));
                arrayList2.add(helpBillPayment.getResources().getString(R.string.bill_payment_12));
                arrayList2.add(helpBillPayment.getResources().getString(R.string.bill_payment_13));
                arrayList2.add(helpBillPayment.getResources().getString(R.string.bill_payment_14));
                arrayList2.add(helpBillPayment.getResources().getString(R.string.bill_payment_15));
                arrayList2.add(helpBillPayment.getResources().getString(R.string.bill_payment_16));
                arrayList2.add(helpBillPayment.getResources().getString(R.string.bill_payment_17, helpBillPayment.getResources().getString(R.string.app_name)));
                // Same launch path as case 0, with raise_invoice_request as the title.
                NamedList namedList2 = new NamedList(helpBillPayment.getResources().getString(R.string.raise_invoice_request), arrayList2);
                Intent intent2 = new Intent(helpBillPayment, (Class<?>) HelpDetails.class);
                intent2.putExtra("Help", namedList2);
                helpBillPayment.startActivity(intent2);
                return;
        }
    }
}
