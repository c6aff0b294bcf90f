/*
 * Click handler for the recharge help screen that builds one of four help topics and opens
 * HelpDetails with it. Kind 0 builds the common topic, 1 the top-up topic, 2 the activation topic,
 * and any other value the DTH recharge topic. Each branch reads eight strings from the activity's
 * resources, pairs them with a title in a NamedList and passes that list under the "Help" extra.
 * The HelpRecharge activity is the Context for the launch.
 */
package app.data;

import app.model.NamedList;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.R;
import com.fennotro.recharge.others.HelpDetails;
import com.fennotro.recharge.others.HelpRecharge;

import java.util.ArrayList;

public final class RechargeHelpListener implements View.OnClickListener {
    /**
     * Only 0, 1 and 2 pick their own topic. Every other value, negative ones included, shows DTH
     * recharge help.
     */
    public final int kind;
    public final HelpRecharge activity;

    public RechargeHelpListener(HelpRecharge helpRecharge, int i) {
        this.kind = i;
        this.activity = helpRecharge;
    }

    @Override
    public final void onClick(View view) {
        // The activity serves as the source of resources and as the Context for starting
        // HelpDetails.
        HelpRecharge helpRecharge = this.activity;
        switch (this.kind) {
            case 0:
                ArrayList arrayList = new ArrayList();
                // Entries are added as 1, then 3 to 8, then 2, so string 2 appears last in the
                // list.
                arrayList.add(helpRecharge.getResources().getString(R.string.common_1));
                arrayList.add(helpRecharge.getResources().getString(R.string.common_3));
                arrayList.add(helpRecharge.getResources().getString(R.string.common_4));
                arrayList.add(helpRecharge.getResources().getString(R.string.common_5));
                arrayList.add(helpRecharge.getResources().getString(R.string.common_6));
                arrayList.add(helpRecharge.getResources().getString(R.string.common_7));
                arrayList.add(helpRecharge.getResources().getString(R.string.common_8));
                // common_2 is a format string that receives the app name. Without a placeholder in
                // it, the argument is simply ignored.
                arrayList.add(helpRecharge.getResources().getString(R.string.common_2, helpRecharge.getResources().getString(R.string.app_name)));
                NamedList namedList = new NamedList(helpRecharge.getResources().getString(R.string.common), arrayList);
                Intent intent = new Intent(helpRecharge, (Class<?>) HelpDetails.class);
                intent.putExtra("Help", namedList);
                helpRecharge.startActivity(intent);
                return;
            case 1:
                ArrayList arrayList2 = new ArrayList();
                // Same order as the common topic: 1, then 3 to 8, then top_up_2 formatted with the
                // app name.
                arrayList2.add(helpRecharge.getResources().getString(R.string.top_up_1));
                arrayList2.add(helpRecharge.getResources().getString(R.string.top_up_3));
                arrayList2.add(helpRecharge.getResources().getString(R.string.top_up_4));
                arrayList2.add(helpRecharge.getResources().getString(R.string.top_up_5));
                arrayList2.add(helpRecharge.getResources().getString(R.string.top_up_6));
                arrayList2.add(helpRecharge.getResources().getString(R.string.top_up_7));
                arrayList2.add(helpRecharge.getResources().getString(R.string.top_up_8));
                arrayList2.add(helpRecharge.getResources().getString(R.string.top_up_2, helpRecharge.getResources().getString(R.string.app_name)));
                // The title shown with this list is the top_up string.
                NamedList namedList2 = new NamedList(helpRecharge.getResources().getString(R.string.top_up), arrayList2);
                Intent intent2 = new Intent(helpRecharge, (Class<?>) HelpDetails.class);
                intent2.putExtra("Help", namedList2);
                helpRecharge.startActivity(intent2);
                return;
            case 2:
                ArrayList arrayList3 = new ArrayList();
                // activation_2 again comes last and receives the app name as its argument.
                arrayList3.add(helpRecharge.getResources().getString(R.string.activation_1));
                arrayList3.add(helpRecharge.getResources().getString(R.string.activation_3));
                arrayList3.add(helpRecharge.getResources().getString(R.string.activation_4));
                arrayList3.add(helpRecharge.getResources().getString(R.string.activation_5));
                arrayList3.add(helpRecharge.getResources().getString(R.string.activation_6));
                arrayList3.add(helpRecharge.getResources().getString(R.string.activation_7));
                arrayList3.add(helpRecharge.getResources().getString(R.string.activation_8));
                arrayList3.add(helpRecharge.getResources().getString(R.string.activation_2, helpRecharge.getResources().getString(R.string.app_name)));
                // The title comes from the activation string, with the same launch path as the
                // other branches.
                NamedList namedList3 = new NamedList(helpRecharge.getResources().getString(R.string.activation), arrayList3);
                Intent intent3 = new Intent(helpRecharge, (Class<?>) HelpDetails.class);
                intent3.putExtra("Help", namedList3);
                helpRecharge.startActivity(intent3);
                return;
            default:
                // Catch-all for any kind outside 0 to 2, which builds the DTH recharge list in the
                // same 1, 3 to 8, 2 order.
                ArrayList arrayList4 = new ArrayList();
                arrayList4.add(helpRecharge.getResources().getString(R.string.dth_recharge_1));
                arrayList4.add(helpRecharge.getResources().getString(R.string.dth_recharge_3));
                arrayList4.add(helpRecharge.getResources().getString(R.string.dth_recharge_4));
                arrayList4.add(helpRecharge.getResources().getString(R.string.dth_recharge_5));
                arrayList4.add(helpRecharge.getResources().getString(R.string.dth_recharge_6));
                arrayList4.add(helpRecharge.getResources().getString(R.string.dth_recharge_7));
                arrayList4.add(helpRecharge.getResources().getString(R.string.dth_recharge_8));
                arrayList4.add(helpRecharge.getResources().getString(R.string.dth_recharge_2, helpRecharge.getResources().getString(R.string.app_name)));
                NamedList namedList4 = new NamedList(helpRecharge.getResources().getString(R.string.dth_recharge), arrayList4);
                Intent intent4 = new Intent(helpRecharge, (Class<?>) HelpDetails.class);
                // The "Help" key is the same one the bill payment help uses, so both help screens
                // hand HelpDetails their lists the same way.
                intent4.putExtra("Help", namedList4);
                helpRecharge.startActivity(intent4);
                return;
        }
    }
}
