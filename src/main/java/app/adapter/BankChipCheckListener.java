/*
 * Keeps the activity's selectedBank and its bank-name field in step with the bank chip group. A
 * checked chip's label is looked up in popularBankList, and the matching entry becomes the
 * selection. If no entry matches, or no chip is checked, the selection is cleared and the field is
 * emptied.
 */
package app.adapter;

import app.network.NamedValue;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;

public final class BankChipCheckListener implements ChipGroup.OnCheckedChangeListener {

    public final Pay2NewAEPSActivity activity;

    public BankChipCheckListener(Pay2NewAEPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {
        // The group reports NO_ID when the last checked chip is unchecked.
        if (checkedId != ChipGroup.NO_ID) {
            Chip chip = activity.bankChipGroup.findViewById(checkedId);
            String bank_name = chip.getText().toString();
            NamedValue userBank = null;
            // The match compares the chip text with each entry's value exactly and
            // case-sensitively, and the first equal entry wins. A label such as "Axis bank"
            // against a value of "AXIS BANK" finds nothing.
            for (int i = 0; i < activity.popularBankList.size(); i++) {
                if (bank_name.equals(activity.popularBankList.get(i).value)) {
                    userBank = activity.popularBankList.get(i);
                    break;
                }
            }

            activity.selectedBank = userBank;
            if (activity.selectedBank != null)
                activity.bankNameInput.setText(activity.selectedBank.value);
            else
                activity.bankNameInput.setText("");
        } else {
            activity.selectedBank = null;
            activity.bankNameInput.setText("");
        }
    }
}
