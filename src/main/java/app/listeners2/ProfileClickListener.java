/*
 * Handles clicks on the profile screen entries. An index fixed at construction chooses the action:
 * open the profile, refer and earn, the store listing, change password or change PIN, show a
 * logout confirmation, or open eKYC for any other value. All actions run through the fragment's
 * context, which must be attached at click time.
 */
package app.listeners2;

import com.fennotro.recharge.R;

import app.listeners.DismissDialogListener;

import app.recharge.ui.ConfirmDialogClickListener;

import app.model.AppUtils;

import app.callback.CallbackDispatcher;

import app.dialog.DialogParams;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.banking.onboarding.pay2new.EKYC;
import com.fennotro.recharge.profile.ChangePIN;
import com.fennotro.recharge.profile.ChangePassword;
import com.fennotro.recharge.profile.Profile;
import com.fennotro.recharge.profile.ReferAndEarn;
import com.fennotro.recharge.ui.ProfileFragment;

public final class ProfileClickListener implements View.OnClickListener {
    public final int index;
    public final ProfileFragment fragment;

    public ProfileClickListener(ProfileFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                ProfileFragment fragment = this.fragment;
                fragment.startActivity(new Intent(fragment.requireContext(), Profile.class));
                break;
            case 1:
                ProfileFragment fragment2 = this.fragment;
                fragment2.startActivity(new Intent(fragment2.requireContext(), ReferAndEarn.class));
                break;
            case 2:
                // Index 2 starts no activity of its own. It hands the fragment's context to
                // AppUtils to open the store listing.
                AppUtils.openPlayStoreListing(this.fragment.requireContext());
                break;
            case 3:
                ProfileFragment fragment3 = this.fragment;
                fragment3.startActivity(new Intent(fragment3.requireContext(), ChangePassword.class));
                break;
            case 4:
                ProfileFragment fragment4 = this.fragment;
                fragment4.startActivity(new Intent(fragment4.requireContext(), ChangePIN.class));
                break;
            case 5:
                ProfileFragment fragment5 = this.fragment;
                CallbackDispatcher alertBuilder = new CallbackDispatcher(fragment5.requireContext());
                ((DialogParams) alertBuilder.getTarget()).position = 2;
                alertBuilder.setTitle(R.string.logout);
                alertBuilder.setMessage(R.string.are_you_sure_you_want_to_logout);
                ((DialogParams) alertBuilder.getTarget()).cancelable = false;
                // The logout button passes the fragment and the value 5 to
                // ConfirmDialogClickListener, and the "no" button passes 21 to
                // DismissDialogListener. These listeners decide what each press does.
                alertBuilder.addDialogButton(fragment5.getResources().getString(R.string.logout), 3, new ConfirmDialogClickListener(fragment5, 5));
                alertBuilder.addDialogButton(fragment5.getResources().getString(R.string.no_button), 2, new DismissDialogListener(21));
                alertBuilder.show();
                break;
            // Any index of 6 or more, or a negative one, opens eKYC.
            default:
                ProfileFragment fragment6 = this.fragment;
                fragment6.startActivity(new Intent(fragment6.requireContext(), EKYC.class));
                break;
        }
    }
}
