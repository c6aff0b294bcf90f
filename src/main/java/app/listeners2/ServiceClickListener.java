/*
 * Handles clicks on service tiles in the home fragment. For index 0, the service entry's code
 * chooses between the mobile screen and the operator picker, and any other index always opens the
 * operator picker. In every case the entry is passed to the started activity under
 * "ServiceStatus".
 */
package app.listeners2;

import app.model.OptionEntry;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.services.Mobile;
import com.fennotro.recharge.services.SelectOperator;
import com.fennotro.recharge.ui.HomeFragment;

import app.util.StatusCodes;

public final class ServiceClickListener implements View.OnClickListener {
    public final int index;
    public final HomeFragment fragment;
    /**
     * Its code field is checked only when the index is 0.
     */
    public final OptionEntry serviceStatus;

    public ServiceClickListener(HomeFragment fragment, OptionEntry serviceStatus, int index) {
        this.index = index;
        this.fragment = fragment;
        this.serviceStatus = serviceStatus;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                OptionEntry serviceStatus = this.serviceStatus;
                // A code that matches either 1 or 2 opens Mobile, because both branches build the
                // same intent. For example, a code matching 2 but not 1 goes through the inner
                // else to Mobile, and a code matching neither goes to SelectOperator.
                boolean opensMobile = StatusCodes.matchesCode(1, serviceStatus.code);
                HomeFragment fragment = this.fragment;
                if (!opensMobile) {
                    if (!(StatusCodes.matchesCode(2, serviceStatus.code))) {
                        Intent intent = new Intent(fragment.requireContext(), SelectOperator.class);
                        intent.putExtra("ServiceStatus", serviceStatus);
                        fragment.startActivity(intent);
                        break;
                    } else {
                        Intent intent2 = new Intent(fragment.requireContext(), Mobile.class);
                        intent2.putExtra("ServiceStatus", serviceStatus);
                        fragment.startActivity(intent2);
                        break;
                    }
                } else {
                    Intent intent22 = new Intent(fragment.requireContext(), Mobile.class);
                    intent22.putExtra("ServiceStatus", serviceStatus);
                    fragment.startActivity(intent22);
                    break;
                }
            // Every index other than 0 skips the code checks entirely and goes straight to the
            // operator picker.
            default:
                HomeFragment fragment2 = this.fragment;
                Intent intent3 = new Intent(fragment2.requireContext(), SelectOperator.class);
                intent3.putExtra("ServiceStatus", this.serviceStatus);
                fragment2.startActivity(intent3);
                break;
        }
    }
}
