package app.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.dmt.ui.MultiTypeListAdapter;
import app.listeners.SwitchClickListener;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.network.DeviceInfoRecord;
import app.network.ViewResourceHelper;

import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTBeneficiaries;

import java.util.HashMap;

/**
 * Runs the server call behind a confirmed dialog choice, picked by mode. Mode 0 deletes a
 * beneficiary from the list of the BeneficiaryItemClickListener that built it. Any other mode
 * sends a beneficiary request for the adapter held by a SwitchClickListener, using an id read from
 * a TextView. In both modes the dialog is dismissed first, then the parameters are encrypted with
 * AppUtils.encryptAes and queued through ViewResourceHelper. The adapter is passed to
 * ViewResourceHelper along with the request.
 */
public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final View.OnClickListener listener;
    public final Object target;

    public ConfirmDialogClickListener(View.OnClickListener source, Object target, int mode) {
        this.mode = mode;
        this.listener = source;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                // The casts require that mode 0 was built with a BeneficiaryItemClickListener and
                // a DeviceInfoRecord, as the delete button does.
                BeneficiaryItemClickListener source = (BeneficiaryItemClickListener) this.listener;
                dialog.dismiss();
                HashMap<String, String> params = new HashMap<>();
                // The record's deviceCode is sent as "id".
                params.put("id", AppUtils.encryptAes(((DeviceInfoRecord) target).deviceCode));
                // The owning adapter is handed to ViewResourceHelper along with the request.
                new ViewResourceHelper((Pay2NewAEPSBeneficiaries) source.owner.context, (Pay2NewAEPSBeneficiaries) source.owner.host, ApiUrls.AEPS_BENEFICIARY_DELETE_URL, params, source.owner, true).enqueueRequest();
                break;
            }
            default: {
                SwitchClickListener source = (SwitchClickListener) this.listener;
                dialog.dismiss();
                // Surrounding spaces are trimmed, so " 42 " is sent as "42".
                String beneficiary_id = ((TextView) target).getText().toString().trim();
                MultiTypeListAdapter adapter = (MultiTypeListAdapter) source.target;
                // The id is stored on the adapter before the request and stays there after this
                // handler returns, and the encrypted parameter is read back from that same field.
                adapter.source = beneficiary_id;
                HashMap<String, String> params = new HashMap<>();
                params.put("beneficiaryId", AppUtils.encryptAes((String) adapter.source));
                // The remitter mobile is read from the host screen at confirm time, so it is the
                // number shown when the user confirmed.
                params.put("remitterMobile", AppUtils.encryptAes(((Pay2NewDMTBeneficiaries) adapter.host).mobileView.getText().toString().trim()));
                new ViewResourceHelper((Pay2NewDMTBeneficiaries) adapter.host, (Pay2NewDMTBeneficiaries) adapter.host, ApiUrls.DMT_BENEFICIARY_URL, params, adapter, true).enqueueRequest();
                break;
            }
        }
    }
}
