/*
 * Reacts to a chip being checked in the AEPS login screen's chip group. It asks AEPSLogin for the
 * package name tied to the checked chip id and, when that package is not installed, has the screen
 * open its Play Store page.
 */
package app.adapter;

import app.model.AppUtils;

import com.google.android.material.chip.ChipGroup;
import com.fennotro.recharge.banking.aeps.pay2new.AEPSLogin;

public final class AepsChipSelectionListener implements ChipGroup.OnCheckedChangeListener {
    public final AEPSLogin activity;

    public AepsChipSelectionListener(AEPSLogin activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
        int none = AEPSLogin.NONE;
        AEPSLogin login = this.activity;
        String rdServicePackage = AEPSLogin.getRdServicePackage(checkedId);
        if (!AppUtils.isPackageInstalled(login, rdServicePackage)) {
            login.openPlayStore(rdServicePackage);
        }
    }
}
