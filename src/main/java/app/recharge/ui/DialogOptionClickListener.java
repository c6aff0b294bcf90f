/*
 * A click listener for the two options of the AEPS settlement dialog opened from
 * MoneyTransferAEPS. Each branch dismisses the dialog and then starts a screen. Mode 0 opens
 * SettlementTransfer with a SettlementType extra, and any other mode opens the beneficiary list.
 */
package app.recharge.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.recharge.banking.MoneyTransferAEPS;
import com.fennotro.recharge.banking.aeps.SettlementTransfer;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;

public final class DialogOptionClickListener implements View.OnClickListener {
    public final int mode;
    public final MoneyTransferAEPS context;
    public final AlertDialog dialog;

    public DialogOptionClickListener(MoneyTransferAEPS context, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch(this.mode) {
            case 0:
                this.dialog.dismiss();
                Intent intent = new Intent(this.context, SettlementTransfer.class);
                // The extra is boxed as an Integer with value 1; the receiving screen has to read
                // it as an int extra.
                intent.putExtra("SettlementType", Integer.valueOf(1));
                this.context.startActivity(intent);
                return;
            // Every mode other than 0 lands here.
            default:
                this.dialog.dismiss();
                this.context.startActivity(new Intent(this.context, Pay2NewAEPSBeneficiaries.class));
        }
    }
}
