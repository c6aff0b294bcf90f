/*
 * Handles taps on the bank shortcuts of the host activity. Modes 0, 1 and 2 each look through
 * bankChipGroup for one fixed bank label and check that chip. Checking a chip fires whatever check
 * listener the group has, for example BankChipCheckListener, and that listener then sets the
 * selection. Any other mode opens the full bank picker for a result.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewSelectBank;

public final class BankChipClickListener implements View.OnClickListener {

    public final int mode;
    public final Pay2NewAEPSActivity activity;

    public BankChipClickListener(Pay2NewAEPSActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The mode is fixed when the listener is built, so one instance always performs the same
        // action.
        switch (mode) {
            case 0: {
                for (int i = 0; i < activity.bankChipGroup.getChildCount(); i++) {
                    Chip chip = (Chip) activity.bankChipGroup.getChildAt(i);
                    // The label is compared case-insensitively and only the first matching chip is
                    // checked. If no chip has this label, nothing changes.
                    if (chip.getText().toString().equalsIgnoreCase("STATE BANK OF INDIA")) {
                        chip.setChecked(true);
                        break;
                    }
                }
                break;
            }
            case 1: {
                for (int i = 0; i < activity.bankChipGroup.getChildCount(); i++) {
                    Chip chip = (Chip) activity.bankChipGroup.getChildAt(i);
                    if (chip.getText().toString().equalsIgnoreCase("AXIS BANK")) {
                        chip.setChecked(true);
                        break;
                    }
                }
                break;
            }
            case 2: {
                for (int i = 0; i < activity.bankChipGroup.getChildCount(); i++) {
                    Chip chip = (Chip) activity.bankChipGroup.getChildAt(i);
                    if (chip.getText().toString().equalsIgnoreCase("ICICI Bank")) {
                        chip.setChecked(true);
                        break;
                    }
                }
                break;
            }
            default: {
                // The whole bankList goes to the picker as the "BankList" extra. The activity's
                // result handler must check request code 3333 to get the chosen bank back.
                Intent intent = new Intent(activity, Pay2NewSelectBank.class);
                intent.putExtra("BankList", activity.bankList);
                activity.startActivityForResult(intent, 3333);
                break;
            }
        }
    }
}
