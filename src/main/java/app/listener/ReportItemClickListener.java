/*
 * Handles item clicks in three ways, chosen by mode. Mode 0 copies the key of a LabelPair picked
 * in an AutoCompleteTextView into a TextView. Mode 1 opens the report screen whose title was
 * tapped in ReportsFragment's list. Any other mode forwards the click to an AlertDialog's click
 * listener. The untyped target and source fields are cast by mode, so objects of the wrong kind
 * throw ClassCastException on the first click.
 */
package app.listener;

import com.fennotro.recharge.R;

import app.model.LabelPair;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.recharge.reports.CommissionReport;
import com.fennotro.recharge.reports.FundRequestSummary;
import com.fennotro.recharge.reports.MemberCreditDebit;
import com.fennotro.recharge.reports.MemberReport;
import com.fennotro.recharge.reports.MemberTransactionHistory;
import com.fennotro.recharge.reports.MyEarning;
import com.fennotro.recharge.reports.RechargeReport;
import com.fennotro.recharge.reports.SettlementReport;
import com.fennotro.recharge.reports.TodaysSalesReport;
import com.fennotro.recharge.reports.TransactionHistory;
import com.fennotro.recharge.reports.TransactionReport;
import com.fennotro.recharge.reports.WalletSummary;
import com.fennotro.recharge.ui.ReportsFragment;

import java.util.ArrayList;

public final class ReportItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Picks the branch in onItemClick; the two-argument constructor fixes it at 0.
     */
    public final int mode;
    public final Object target;
    public final Object source;

    public ReportItemClickListener(int mode, Object target, Object source) {
        this.mode = mode;
        this.target = target;
        this.source = source;
    }

    /**
     * Mode 0 form. Its argument order is source then target, the reverse of the three-argument
     * constructor.
     */
    public ReportItemClickListener(AutoCompleteTextView source, TextView target) {
        this.mode = 0;
        this.source = source;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int i = this.mode;
        if (i != 0) {
            if (i != 1) {
                // Other modes need target to be the dialog's click listener and source the dialog.
                // The dialog is dismissed after the click unless its list is single-choice.
                DialogInterface.OnClickListener clickListener = (DialogInterface.OnClickListener) this.target;
                AlertDialog dialog = (AlertDialog) this.source;
                // The forwarded listener runs with the dialog and the clicked position before any
                // dismissal.
                clickListener.onClick(dialog, position);
                if (dialog.getListView().getChoiceMode() != ListView.CHOICE_MODE_SINGLE) {
                    dialog.dismiss();
                }
                return;
            }
            // In mode 1, source is the list of shown titles, so position indexes it directly and
            // the element must be a String.
            String reportTitle = (String) ((ArrayList) this.source).get(position);
            ReportsFragment fragment = (ReportsFragment) this.target;

            // Titles are matched with equals against string resources, in this order. The first
            // match starts its activity, and a title that matches none does nothing.
            // requireContext throws IllegalStateException when the fragment is not attached.
            if (reportTitle.equals(fragment.getResources().getString(R.string.activation))) {
                fragment.startActivity(new Intent(fragment.requireContext(), TransactionHistory.class));
            } else if (reportTitle.equals(fragment.getResources().getString(R.string.total_ledger_report))) {
                fragment.startActivity(new Intent(fragment.requireContext(), WalletSummary.class));
            } else if (reportTitle.equals(fragment.getResources().getString(R.string.recharge))) {
                fragment.startActivity(new Intent(fragment.requireContext(), MyEarning.class));
            } else if (reportTitle.equals(fragment.getResources().getString(R.string.pan_card))) {
                fragment.startActivity(new Intent(fragment.requireContext(), CommissionReport.class));
            } else if (reportTitle.equals(fragment.getResources().getString(R.string.retailer_order))) {
                fragment.startActivity(new Intent(fragment.requireContext(), FundRequestSummary.class));
            } else if (reportTitle.equals(fragment.getResources().getString(R.string.aeps))) {
                fragment.startActivity(new Intent(fragment.requireContext(), TodaysSalesReport.class));
            } else if (reportTitle.equals(fragment.getResources().getString(R.string.imps_ledger_report))) {
                fragment.startActivity(new Intent(fragment.requireContext(), MemberCreditDebit.class));
            } else if (reportTitle.equals(fragment.getResources().getString(R.string.bank_ledger_report))) {
                fragment.startActivity(new Intent(fragment.requireContext(), MemberReport.class));
            } else if (reportTitle.equals(fragment.getResources().getString(R.string.qr_transactions_report))) {
                fragment.startActivity(new Intent(fragment.requireContext(), MemberTransactionHistory.class));
            } else if (reportTitle.equals(fragment.getResources().getString(R.string.recharge_ledger_report))) {
                // This title and dmt_ledger_report below open the same MemberTransactionHistory
                // screen as qr_transactions_report, told apart only by a boolean extra.
                Intent profitIntent = new Intent(fragment.requireContext(), MemberTransactionHistory.class);
                profitIntent.putExtra("isProfitReport", true);
                fragment.startActivity(profitIntent);
            } else if (reportTitle.equals(fragment.getResources().getString(R.string.bbps))) {
                fragment.startActivity(new Intent(fragment.requireContext(), RechargeReport.class));
            } else if (reportTitle.equals(fragment.getResources().getString(R.string.dmt))) {
                fragment.startActivity(new Intent(fragment.requireContext(), TransactionReport.class));
            } else if (reportTitle.equals(fragment.getResources().getString(R.string.dmt_ledger_report))) {
                Intent dayIntent = new Intent(fragment.requireContext(), MemberTransactionHistory.class);
                dayIntent.putExtra("isMemberDayReport", true);
                fragment.startActivity(dayIntent);
            } else if (reportTitle.equals(fragment.getResources().getString(R.string.matm))) {
                fragment.startActivity(new Intent(fragment.requireContext(), SettlementReport.class));
            }
        } else {
            // The item is read from the AutoCompleteTextView's current adapter at the clicked
            // position, and only its key is shown in target.
            String selectedKey = ((LabelPair) ((AutoCompleteTextView) this.source).getAdapter().getItem(position)).key;
            ((TextView) this.target).setText(selectedKey);
        }
    }
}
