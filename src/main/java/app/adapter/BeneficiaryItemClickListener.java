package app.adapter;

import com.fennotro.recharge.R;

import android.content.Intent;
import android.view.View;

import app.callback.CallbackDispatcher;
import app.dialog.DialogParams;
import app.listeners.DismissDialogListener;
import app.network.DeviceInfoRecord;

import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSSettlement;

/**
 * Handles taps on one row of the beneficiary list, holding the row's record and the adapter that
 * owns it. Mode 0 opens the settlement screen with that record. Any other mode asks for delete
 * confirmation, and the delete button hands the record and this listener on to
 * ConfirmDialogClickListener, which performs the delete. The owner's host must be the
 * beneficiaries activity for the casts to hold.
 */
public final class BeneficiaryItemClickListener implements View.OnClickListener {

    public final int mode;
    public final BeneficiaryListAdapter owner;
    public final DeviceInfoRecord beneficiary;

    public BeneficiaryItemClickListener(BeneficiaryListAdapter owner, DeviceInfoRecord beneficiary, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.beneficiary = beneficiary;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                Intent intent = new Intent((Pay2NewAEPSBeneficiaries) owner.host, Pay2NewAEPSSettlement.class);
                // The whole record is sent as the "Beneficiary" extra, so the settlement screen
                // needs no further lookup.
                intent.putExtra("Beneficiary", beneficiary);
                ((Pay2NewAEPSBeneficiaries) owner.host).startActivity(intent);
                break;
            }
            default: {
                CallbackDispatcher dialog = new CallbackDispatcher((Pay2NewAEPSBeneficiaries) owner.host);
                ((DialogParams) dialog.getTarget()).position = 2;
                dialog.setTitle(R.string.confirm_title);
                dialog.setMessage(R.string.delete_confirmation);
                ((DialogParams) dialog.getTarget()).cancelable = false;
                // ConfirmDialogClickListener mode 0 needs this listener to reach the owning
                // adapter, and it needs the record to get the id to delete.
                dialog.addDialogButton(((Pay2NewAEPSBeneficiaries) owner.host).getResources().getString(R.string.delete_button), 3, new ConfirmDialogClickListener(this, beneficiary, 0));
                dialog.addDialogButton(((Pay2NewAEPSBeneficiaries) owner.host).getResources().getString(R.string.cancel), 2, new DismissDialogListener(7));
                dialog.show();
                break;
            }
        }
    }
}
