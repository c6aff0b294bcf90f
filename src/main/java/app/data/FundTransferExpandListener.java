/*
 * Click handler that expands FundTransfer's search view. Both kind branches call
 * onActionViewExpanded, so the kind value gives the same result for every input.
 */
package app.data;

import android.view.View;

import com.fennotro.recharge.others.FundTransfer;

public final class FundTransferExpandListener implements View.OnClickListener {
    public final int kind;
    public final FundTransfer activity;

    public FundTransferExpandListener(FundTransfer fundTransfer, int i) {
        this.kind = i;
        this.activity = fundTransfer;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.searchView.onActionViewExpanded();
                return;
            default:
                this.activity.searchView.onActionViewExpanded();
                return;
        }
    }
}
