/*
 * Turns a selection in the amount chip group into the text of the activity's amount field. Nothing
 * is kept between calls: each check change simply overwrites the field.
 */
package app.adapter;

import com.fennotro.recharge.R;

import com.google.android.material.chip.ChipGroup;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;

public final class AmountChipCheckListener implements ChipGroup.OnCheckedChangeListener {

    public final Pay2NewAEPSActivity activity;

    public AmountChipCheckListener(Pay2NewAEPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {
        // Each amount chip id fills in its preset amount; anything else clears the field
        String amount = checkedId == R.id.chip_1000 ? "1000" : checkedId == R.id.chip_2000 ? "2000" : checkedId == R.id.chip_3000 ? "3000" :
                checkedId == R.id.chip_5000 ? "5000" : checkedId == R.id.chip_10000 ? "10000" : "";
        // Unchecking every chip gives ChipGroup.NO_ID, which matches no id, so the field is
        // emptied.
        activity.amountInput.setText(amount);
    }
}
