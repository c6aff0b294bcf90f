/*
 * Routes clicks on the beneficiaries screen by a mode fixed at construction. Mode 0 opens the
 * add-beneficiary screen with the screen's mobile field copied into the MobileNumber extra. Every
 * other mode expands the screen's search view.
 */
package app.dmt.ui;

import android.content.Intent;
import android.view.View;

import app.util.FieldUtils;

import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTBeneficiaries;

public final class BeneficiaryClickListener implements View.OnClickListener {

    public final int mode;
    public final Pay2NewDMTBeneficiaries screen;

    public BeneficiaryClickListener(Pay2NewDMTBeneficiaries screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Pay2NewDMTBeneficiaries beneficiaries = this.screen;
                Intent intent = new Intent(beneficiaries, Pay2NewDMTAddBeneficiary.class);
                FieldUtils.putTextExtra(beneficiaries.mobileView, intent, "MobileNumber");
                // The result returns to the beneficiaries screen tagged with request code 1111.
                beneficiaries.startActivityForResult(intent, 1111);
                break;
            default:
                this.screen.searchView.onActionViewExpanded();
        }
    }
}
