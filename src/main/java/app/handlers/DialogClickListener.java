package app.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennotro.recharge.banking.onboarding.pay2new.EKYC;
import com.fennotro.recharge.profile.Profile;

/**
 * Buttons of EKYC's incomplete-profile dialog: kind 0 opens the profile to complete it, any other
 * kind leaves. Both close EKYC, which cannot go on without the profile fields.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final EKYC activity;

    public DialogClickListener(EKYC activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        switch (kind) {
            case 0:
                activity.startActivity(new Intent(activity, Profile.class));
                activity.finish();
                break;
            default:
                activity.finish();
        }
    }
}
