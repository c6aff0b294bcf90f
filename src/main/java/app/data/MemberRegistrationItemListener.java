/*
 * Item-click handler for two MemberRegistration drop-downs, chosen by kind. Kind 0 handles a
 * customer type choice. Only when commissionType is "1" does it check that a type is entered, move
 * currentStep to packageStep and request the package list for that type through
 * ViewResourceHelper. Any other kind takes the clicked LabelPair from the state input's adapter
 * and writes its key into the state view.
 */
package app.data;

import app.model.AppUtils;
import app.model.ApiUrls;
import app.model.LabelPair;
import app.network.ViewResourceHelper;

import android.view.View;
import android.widget.AdapterView;

import com.fennotro.recharge.R;
import com.fennotro.recharge.others.MemberRegistration;

import java.util.HashMap;

public final class MemberRegistrationItemListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final MemberRegistration activity;

    public MemberRegistrationItemListener(MemberRegistration memberRegistration, int i) {
        this.kind = i;
        this.activity = memberRegistration;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                MemberRegistration memberRegistration = this.activity;
                // For any other commissionType, a tap on a customer type does nothing.
                if (memberRegistration.commissionType.equals("1")) {
                    String customerType = memberRegistration.customerTypeInput.getText().toString().trim();
                    // An empty type shows a warning toast and returns before the step changes or
                    // any request is sent.
                    if (customerType.equals("")) {
                        AppUtils.showStatusToast(memberRegistration, 3, memberRegistration.getResources().getString(R.string.please_enter_customer_type));
                        return;
                    }
                    // The step changes before the request is queued, so it stays changed even if
                    // the request later fails.
                    memberRegistration.currentStep = memberRegistration.packageStep;
                    HashMap hashMap = new HashMap();
                    String selectedType = memberRegistration.customerTypeInput.getText().toString().trim();
                    String type = "";
                    // Small retailer text maps to type "6" and large retailer to "5". Any other text sends
                    // an empty type. The value is encrypted with encryptAes before the package
                    // list request.
                    if (selectedType.equals(memberRegistration.getResources().getString(R.string.retailer_small))) {
                        type = String.valueOf(6);
                    } else if (selectedType.equals(memberRegistration.getResources().getString(R.string.retailer_large))) {
                        type = String.valueOf(5);
                    }
                    hashMap.put("type", AppUtils.encryptAes(type));
                    // The activity is passed in three of the constructor slots. enqueueRequest
                    // queues the call instead of waiting for the response here.
                    new ViewResourceHelper(memberRegistration, memberRegistration, ApiUrls.PACKAGE_LIST_URL, hashMap, memberRegistration, Boolean.TRUE).enqueueRequest();
                    return;
                }
                return;
            default:
                MemberRegistration memberRegistration2 = this.activity;
                // The item is read through the adapter at the tapped position, so the position and
                // the item come from the same list.
                LabelPair labelPair = (LabelPair) memberRegistration2.stateInput.getAdapter().getItem(i);
                // The state view gets the pair's key, not the label the user tapped.
                memberRegistration2.stateView.setText(labelPair.key);
                return;
        }
    }
}
