/*
 * Dialog button listener for the money-transfer screen, with a mode fixed at construction choosing
 * one of two actions. Mode 0 dismisses the dialog and sends an account-verification request built
 * from the screen's remitter mobile, account and IFSC fields and its location. Any other mode
 * dismisses the dialog and opens the PIN entry screen for a result. In both cases the owning
 * screen is the context for what follows.
 */
package app.dmt.ui;

import app.util.FieldUtils;

import app.model.ApiUrls;
import app.model.AppUtils;

import api.ApiRequest;

import callbacks.ContextHolder;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.activity.ComponentActivity;

import com.fennotro.recharge.EnterPIN;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMT;

import java.util.HashMap;

public final class DmtActionListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Pay2NewDMT owner;

    public DmtActionListener(Pay2NewDMT owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0: {
                int state = Pay2NewDMT.NO_REQUEST;
                Pay2NewDMT dmt = this.owner;
                dialogInterface.dismiss();
                HashMap params = new HashMap<>();
                // Remitter mobile, latitude and longitude go through AppUtils.encryptAes before
                // being put in the map; latitude and longitude must be non-null, since toString is
                // called on them.
                params.put("remitterMobile", AppUtils.encryptAes(dmt.remitterMobile));
                FieldUtils.putFieldValue(dmt.accountNumber, params, "account_number");
                FieldUtils.putFieldValue(dmt.ifscCode, params, "ifsc");
                params.put("latitude", AppUtils.encryptAes(dmt.latitude.toString()));
                params.put("longitude", AppUtils.encryptAes(dmt.longitude.toString()));
                // The same owner screen fills three of the request's arguments, and the request is
                // then wrapped with code 9 in a ContextHolder and started with execute.
                ApiRequest request = new ApiRequest(dmt, dmt, ApiUrls.DMT_VERIFY_ACCOUNT_URL, params, dmt, 0);
                (new ContextHolder(dmt, dmt, request, 9)).execute();
                break;
            }
            default: {
                int state = Pay2NewDMT.NO_REQUEST;
                ComponentActivity activity = this.owner;
                dialogInterface.dismiss();
                Intent intent = new Intent(activity, EnterPIN.class);
                intent.putExtra("isPay2NewDMT", true);
                // Request code 9874 tags the PIN result that comes back to the owner screen.
                activity.startActivityForResult(intent, 9874);
            }
        }
    }
}
