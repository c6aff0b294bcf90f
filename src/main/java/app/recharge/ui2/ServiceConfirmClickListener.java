/*
 * Handles the two promocode controls on a ServiceConfirm screen. Action 0 opens SelectPromocode
 * for a result, and any other action removes the applied promocode from the screen.
 */
package app.recharge.ui2;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.services.SelectPromocode;
import com.fennotro.recharge.services.ServiceConfirm;

public final class ServiceConfirmClickListener implements View.OnClickListener {
    public final ServiceConfirm confirm;
    /**
     * 0 selects the promocode picker, and every other value selects the remove branch.
     */
    public final int action;

    public ServiceConfirmClickListener(ServiceConfirm confirm, int action) {
        this.action = action;
        this.confirm = confirm;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // Open the promocode selection for the entered amount and operator
                ServiceConfirm serviceConfirmInstance = this.confirm;

                Intent i = new Intent(serviceConfirmInstance, SelectPromocode.class);

                // The amount is sent as trimmed, unparsed text, so an empty field sends an empty
                // recharge_amount.
                String amountString = serviceConfirmInstance.amountField.getText().toString().trim();

                String operatorId = serviceConfirmInstance.operatorId;

                i.putExtra("recharge_amount", amountString);

                i.putExtra("operator_id", operatorId);

                // Request 1234 returns from SelectPromocode, where PromocodeAdapter.onChecked puts
                // promocode_id, promocode and description on its RESULT_OK intent.
                serviceConfirmInstance.startActivityForResult(i, 1234);
                break;

            default:
                // Remove the applied promocode and show the apply option again
                ServiceConfirm mainActivity = this.confirm;

                // All three promocode views are emptied, not just hidden, so the id view no longer
                // holds the removed code.
                mainActivity.promocodeIdView.setText("");
                mainActivity.promocodeNameView.setText("");
                mainActivity.promocodeDescView.setText("");
                mainActivity.promocodeLayout.setVisibility(View.GONE);
                mainActivity.applyPromoView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
