/*
 * Click handler on the Help screen that opens one of two help sections. Kind 0 starts
 * HelpRecharge, and any other kind starts HelpBillPayment. The Help activity serves as the Context
 * for the launch.
 */
package app.data;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.others.Help;
import com.fennotro.recharge.others.HelpBillPayment;
import com.fennotro.recharge.others.HelpRecharge;

public final class HelpClickListener implements View.OnClickListener {
    /**
     * Only 0 selects the recharge section. Every other value opens bill payment help.
     */
    public final int kind;
    public final Help activity;

    public HelpClickListener(Help help, int i) {
        this.kind = i;
        this.activity = help;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Help help = this.activity;
                help.startActivity(new Intent(help, (Class<?>) HelpRecharge.class));
                return;
            default:
                Help help2 = this.activity;
                help2.startActivity(new Intent(help2, (Class<?>) HelpBillPayment.class));
                return;
        }
    }
}
