/*
 * Reacts to a pick in the service chip group by making sure the matching service app is present.
 * The checked chip id is mapped to a package name. If that package is not installed, the
 * activity's openPlayStore is called with that package name. If it is installed, nothing happens.
 */
package app.adapter;

import app.model.AppUtils;

import com.google.android.material.chip.ChipGroup;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;

public final class ServiceChipCheckListener implements ChipGroup.OnCheckedChangeListener {

    public final Pay2NewAEPSActivity activity;

    public ServiceChipCheckListener(Pay2NewAEPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {
        // The id-to-package mapping lives in a static method on the activity, so adding a chip
        // means extending that method as well.
        String package_name = Pay2NewAEPSActivity.getRdServicePackage(checkedId);
        if (!AppUtils.isPackageInstalled(activity, package_name)) {
            activity.openPlayStore(package_name);
        }
    }
}
