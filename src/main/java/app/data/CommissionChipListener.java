/*
 * Filters MyCommission's commission list by the text of the checked chip, then replaces the list
 * view's adapter with a new MultiTypeListAdapter over the matches. An empty chip label shows the
 * full list. Any other label keeps only the rows whose serviceType equals the label exactly, case
 * included.
 */
package app.data;

import app.dmt.ui.MultiTypeListAdapter;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.recharge.others.MyCommission;

import java.util.ArrayList;
import java.util.Iterator;

public final class CommissionChipListener implements ChipGroup.OnCheckedChangeListener {
    public final MyCommission activity;

    public CommissionChipListener(MyCommission myCommission) {
        this.activity = myCommission;
    }

    @Override
    public final void onCheckedChanged(ChipGroup chipGroup, int i) {
        Chip chip = (Chip) chipGroup.findViewById(i);
        // findViewById returns null when the id is not a chip in the group, for example -1 once
        // the checked chip is cleared, and in that case the list stays as it is.
        if (chip != null) {
            String charSequence = chip.getText().toString();
            int i2 = MyCommission.initialIndex;
            MyCommission myCommission = this.activity;
            myCommission.getClass();
            ArrayList arrayList = new ArrayList();
            if (charSequence.equals("")) {
                // For an empty label the activity's own list is handed to the adapter as is, not a
                // copy.
                arrayList = myCommission.commissions;
            } else {
                Iterator it = myCommission.commissions.iterator();
                while (it.hasNext()) {
                    Commission commission = (Commission) it.next();
                    // serviceType must be non-null here, or equals throws a NullPointerException.
                    if (commission.serviceType.equals(charSequence)) {
                        arrayList.add(commission);
                    }
                }
            }
            MultiTypeListAdapter multiTypeListAdapter = new MultiTypeListAdapter(myCommission, myCommission, arrayList);
            myCommission.listView.setAdapter(multiTypeListAdapter);
            // emptyView is shown when no commission matches the selected service type.
            myCommission.listView.setEmptyView(myCommission.emptyView);
        }
    }
}
