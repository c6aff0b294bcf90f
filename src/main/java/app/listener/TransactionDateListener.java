package app.listener;

import com.fennotro.recharge.reports.TransactionReport;

/**
 * Mode 0 fills the to-date field; any other mode (TransactionReport passes 1) fills the from-date
 * field.
 */
public final class TransactionDateListener extends PickedDateListener {

    public TransactionDateListener(TransactionReport report, int mode) {
        super(mode == 0 ? report.toDateInput : report.fromDateInput);
    }
}
