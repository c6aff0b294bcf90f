package model;

import com.fennotro.recharge.EnterPIN;

import online.devliving.passcodeview.PasscodeView;

/**
 * Submits the PIN on EnterPIN once every digit has been entered.
 */
public final class PasscodeListener implements PasscodeView.PasscodeEntryListener {

    public final EnterPIN activity;
    public final int kind;

    public PasscodeListener(EnterPIN activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onPasscodeEntered(String passcode) {
        activity.onSubmit();
    }
}
