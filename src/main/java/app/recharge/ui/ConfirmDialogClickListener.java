/*
 * A dialog button listener that runs one of six confirm actions, chosen by the integer mode given
 * at construction. target is cast to the screen class that mode expects, so each mode works only
 * with its own screen type. Every branch dismisses the dialog before it acts. Mode 0 opens the
 * profile in KYC view, modes 1 and 2 open PIN entry for a result, and mode 3 sends an
 * add-beneficiary request. Mode 4 submits a package, and any other mode logs out and clears the
 * session.
 */
package app.recharge.ui;

import app.model.ApiUrls;
import app.model.AppUtils;

import callbacks.ContextHolder;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennotro.recharge.EnterPIN;
import com.fennotro.recharge.banking.MoneyTransferInstructions;
import com.fennotro.recharge.banking.aeps.SettlementTransfer;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSSettlement;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.fennotro.recharge.others.CreatePackage;
import com.fennotro.recharge.profile.Profile;
import com.fennotro.recharge.ui.ProfileFragment;

import app.network.ViewResourceHelper;
import api.ApiRequest;
import app.util.FieldUtils;

import java.util.HashMap;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; it must agree with the runtime class of target, or the cast
     * in that branch throws ClassCastException.
     */
    public final int mode;
    public final Object target;

    public ConfirmDialogClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                MoneyTransferInstructions moneyTransferInstructions = (MoneyTransferInstructions) target;
                dialog.dismiss();
                // finish() only marks this activity to close, so it can still serve as the Intent
                // context and start Profile on the next lines.
                moneyTransferInstructions.finish();
                Intent intent = new Intent(moneyTransferInstructions, Profile.class);
                intent.putExtra("is_kyc_view", true);
                moneyTransferInstructions.startActivity(intent);
                return;
            case 1:
                SettlementTransfer settlementTransfer = (SettlementTransfer) target;
                dialog.dismiss();
                Intent intent1 = new Intent(settlementTransfer, EnterPIN.class);
                intent1.putExtra("isWalletSettlement", true);
                // Modes 1 and 2 both use request code 9874; the PIN result comes back to the
                // calling activity's onActivityResult with that code.
                settlementTransfer.startActivityForResult(intent1, 9874);
                return;
            case 2:
                Pay2NewAEPSSettlement pay2NewAEPSSettlement = (Pay2NewAEPSSettlement) target;
                dialog.dismiss();
                Intent intent2 = new Intent(pay2NewAEPSSettlement, EnterPIN.class);
                intent2.putExtra("isPay2NewAEPSSettlement", true);
                pay2NewAEPSSettlement.startActivityForResult(intent2, 9874);
                return;
            case 3:
                Pay2NewDMTAddBeneficiary beneficiary = (Pay2NewDMTAddBeneficiary) target;
                dialog.dismiss();
                // The remitter mobile, latitude and longitude are encrypted with
                // AppUtils.encryptAes; account number and IFSC go in through
                // FieldUtils.putFieldValue under the keys given.
                HashMap<String, String> params = new HashMap<>();
                params.put("remitterMobile", AppUtils.encryptAes(beneficiary.remitterMobile));
                FieldUtils.putFieldValue(beneficiary.accountNumberField, params, "account_number");
                FieldUtils.putFieldValue(beneficiary.ifscField, params, "ifsc");
                // latitude and longitude must be non-null here, because toString() is called on
                // them directly.
                params.put("latitude", AppUtils.encryptAes(beneficiary.latitude.toString()));
                params.put("longitude", AppUtils.encryptAes(beneficiary.longitude.toString()));
                // The beneficiary screen fills several roles in the request and its holder;
                // ContextHolder is built with 9 and started with execute().
                ApiRequest apiRequest = new ApiRequest(beneficiary, beneficiary, ApiUrls.addBeneficiary, params, beneficiary, 0);
                new ContextHolder(beneficiary, beneficiary, apiRequest, 9).execute();
                return;
            case 4:
                CreatePackage createPackage = (CreatePackage) target;
                dialog.dismiss();
                createPackage.submitPackage();
                return;
            default:
                // Reached for every mode outside 0 to 4, so any unknown mode is treated as a
                // logout from ProfileFragment.
                ProfileFragment profileFragment = (ProfileFragment) target;
                dialog.dismiss();
                HashMap<String, String> params1 = new HashMap<>();
                // The logout call takes an empty parameter map and is queued asynchronously with
                // Boolean.TRUE.
                new ViewResourceHelper(profileFragment.requireContext(), profileFragment.requireActivity(), ApiUrls.logout, params1, profileFragment, Boolean.TRUE).enqueueRequest();
                // Session data is cleared straight after the logout request is queued, without
                // waiting for its response.
                AppUtils.clearAllSessionData(profileFragment.requireContext());
                return;
        }
    }
}
