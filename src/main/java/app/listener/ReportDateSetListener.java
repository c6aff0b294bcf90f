package app.listener;

import com.fennotro.recharge.reports.SettlementReport;

/**
 * Mode 0 fills the from-date field of SettlementReport; any other mode fills the to-date field.
 */
public final class ReportDateSetListener extends PickedDateListener {

    public ReportDateSetListener(SettlementReport report, int mode) {
        super(mode == 0 ? report.fromDateInput : report.toDateInput);
    }
}
