package app.tasks;

import app.dialog.BottomSheetDialog;
import app.dialog.DialogAnimationListener;

/**
 * Kind 5: the exit animation of a dialog has ended, so the dialog goes. Kind 6: the display time
 * of a dialog is over, so it starts its exit animation.
 */
public final class DialogRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DialogRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 5) {
            BottomSheetDialog.dismissAfterExit(((DialogAnimationListener) target).dialog);
        } else {
            ((BottomSheetDialog) target).dismiss();
        }
    }
}
