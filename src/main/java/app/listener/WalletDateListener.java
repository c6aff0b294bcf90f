/*
 * Writes a picked date into WalletSummary: mode 0 fills the from-date field, any other mode the
 * to-date field.
 */
package app.listener;

import com.fennotro.recharge.reports.WalletSummary;

public final class WalletDateListener extends PickedDateListener {

    public WalletDateListener(WalletSummary report, int mode) {
        super(mode == 0 ? report.fromDateInput : report.toDateInput);
    }
}
