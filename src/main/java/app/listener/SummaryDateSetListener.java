package app.listener;

import com.fennotro.recharge.reports.TodaysSalesReport;

/**
 * Mode 0 fills the from-date field of TodaysSalesReport; any other mode fills the to-date field.
 */
public final class SummaryDateSetListener extends PickedDateListener {

    public SummaryDateSetListener(TodaysSalesReport report, int mode) {
        super(mode == 0 ? report.fromDateInput : report.toDateInput);
    }
}
