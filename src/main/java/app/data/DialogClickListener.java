/*
 * Handles a click in a dialog on the EditPackage screen, with the action fixed by the mode given
 * at construction. Mode 0 dismisses the dialog and closes the screen. Any other mode dismisses it
 * and turns every OrderRecord in every PackageGroup of the screen's services list into one JSON
 * object each. It encrypts that array with AppUtils.encryptAes under the "package_list" key and
 * queues a ViewResourceHelper request to ApiUrls.editPackage, with the screen acting as context
 * and callbacks.
 */
package app.data;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.OrderRecord;
import app.network.ViewResourceHelper;

import android.content.DialogInterface;

import com.fennotro.recharge.others.EditPackage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final EditPackage editPackage;
    /**
     * 0 closes the screen; every other value submits the edited packages.
     */
    public final int mode;

    public DialogClickListener(EditPackage packageActivity, int i) {
        this.mode = i;
        this.editPackage = packageActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2;
        switch (this.mode) {
            case 0:
                EditPackage packageActivity = this.editPackage;
                dialogInterface.dismiss();
                packageActivity.finish();
                return;
            default:
                EditPackage packageActivity2 = this.editPackage;
                dialogInterface.dismiss();
                HashMap hashMap = new HashMap();
                JSONArray jSONArray = new JSONArray();
                // The catch wraps both loops, so an exception ends the walk early and the request
                // is still sent with the objects added before it.
                try {
                    for (i2 = 0; i2 < packageActivity2.services.size(); i2++) {
                        ArrayList arrayList = ((PackageGroup) packageActivity2.services.get(i2)).items;
                        for (int i5 = 0; i5 < arrayList.size(); i5++) {
                            OrderRecord orderRecord = (OrderRecord) arrayList.get(i5);
                            JSONObject jSONObject = new JSONObject();
                            // Each JSON key takes a differently named OrderRecord field: orderId
                            // goes to details_id, amount to status, customerName to
                            // commission_surcharge, customerPhone to type and paymentMode to
                            // is_flat_percent. Keep these pairs when renaming either side.
                            jSONObject.put("details_id", orderRecord.orderId);
                            jSONObject.put("status", orderRecord.amount);
                            jSONObject.put("commission_surcharge", orderRecord.customerName);
                            jSONObject.put("type", orderRecord.customerPhone);
                            jSONObject.put("is_flat_percent", orderRecord.paymentMode);
                            jSONArray.put(jSONObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hashMap.put("package_list", AppUtils.encryptAes(jSONArray.toString()));
                // Set before the request is queued, so the new state is already in place when any
                // response callback on the screen runs.
                packageActivity2.requestState = packageActivity2.stateUpdate;
                new ViewResourceHelper(packageActivity2, packageActivity2, ApiUrls.editPackage, hashMap, packageActivity2, Boolean.TRUE).enqueueRequest();
                return;
        }
    }
}
