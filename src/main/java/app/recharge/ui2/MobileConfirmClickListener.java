/*
 * Click handler for the MobileConfirm screen. Action 0 opens the promo code picker with the
 * trimmed amount, operator id and service code, and any other action clears the applied promo code
 * and shows the promo link again.
 */
package app.recharge.ui2;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.services.MobileConfirm;
import com.fennotro.recharge.services.SelectPromocode;

public final class MobileConfirmClickListener implements View.OnClickListener {
    public final int action;
    public final MobileConfirm confirmScreen;

    public MobileConfirmClickListener(MobileConfirm confirmScreen, int action) {
        this.action = action;
        this.confirmScreen = confirmScreen;
    }

    @Override
    public final void onClick(View v) {
        MobileConfirm screen = confirmScreen;
        switch (action) {
            case 0:
                Intent intent = new Intent(screen, SelectPromocode.class);
                intent.putExtra("recharge_amount", screen.editTextAmount.getText().toString().trim());
                intent.putExtra("operator_id", screen.OperatorID);
                intent.putExtra("service_id", screen.ServiceStatus.code);
                screen.startActivityForResult(intent, 1234);
                break;
            default:
                // The code, its applied label and its description are all emptied, and the promo
                // layout is hidden with GONE so it takes no space until a code is chosen again.
                screen.promocode.setText("");
                screen.applyPromocode.setText("");
                screen.pcodeDescription.setText("");
                screen.promoLayout.setVisibility(View.GONE);
                screen.promoLinkView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
