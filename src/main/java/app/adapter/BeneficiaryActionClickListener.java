/*
 * Handles the two toolbar actions on the beneficiaries screen, chosen by the mode fixed at
 * construction. Mode 0 expands the screen's search view in place. Any other mode opens the
 * add-beneficiary screen, whose result comes back under request code 1111.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;

public final class BeneficiaryActionClickListener implements View.OnClickListener {

    public final int mode;
    public final Pay2NewAEPSBeneficiaries beneficiaries;

    public BeneficiaryActionClickListener(Pay2NewAEPSBeneficiaries beneficiaries, int mode) {
        this.mode = mode;
        this.beneficiaries = beneficiaries;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                beneficiaries.searchView.onActionViewExpanded();
                break;
            }
            default: {
                Intent intent = new Intent(beneficiaries, Pay2NewAEPSAddBeneficiary.class);
                beneficiaries.startActivityForResult(intent, 1111);
                break;
            }
        }
    }
}
