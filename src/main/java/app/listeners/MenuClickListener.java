/*
 * Opens one of two screens from a menu item, using the activity held by an
 * UpdatePopupClickListener as the launch context. Variant 0 opens Support; every other value opens
 * MyCommission.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.others.MyCommission;
import com.fennotro.recharge.others.Support;

public final class MenuClickListener implements View.OnClickListener {

    public final int variant;
    public final UpdatePopupClickListener owner;

    public MenuClickListener(UpdatePopupClickListener owner, int variant) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0:
                // owner.activity is read at click time, not stored when the listener is built.
                Intent supportIntent = new Intent(owner.activity, Support.class);
                owner.activity.startActivity(supportIntent);
                break;
            default:
                Intent commissionIntent = new Intent(owner.activity, MyCommission.class);
                owner.activity.startActivity(commissionIntent);
        }
    }
}
