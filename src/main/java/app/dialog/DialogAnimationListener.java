/*
 * One listener type serves both the dialog's enter and exit animations: the mode given at
 * construction decides what happens when the animation ends. The start and repeat callbacks do
 * nothing.
 */
package app.dialog;

import app.tasks.DialogRunnable;

import android.os.Handler;
import android.view.animation.Animation;

public final class DialogAnimationListener implements Animation.AnimationListener {
    public final BottomSheetDialog dialog;
    public final int mode;

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Mode 0, passed by show, re-enables the dialog's views and posts a task after delayMillis
        // if that is positive. Any other mode (dismiss passes 1) posts a task at once on a new
        // Handler, so it runs after this callback returns.
        switch (this.mode) {
            case 0: {
                // Enter animation finished: enable the views and schedule the auto-dismiss.
                BottomSheetDialog dialog = this.dialog;
                BottomSheetDialog.setEnabledRecursive(dialog.rootLayout, true);
                if (dialog.params.delayMillis > 0L) {
                    new Handler().postDelayed(new DialogRunnable(dialog, 6), dialog.params.delayMillis);
                }
                return;
            }
            default: {
                new Handler().post(new DialogRunnable(this, 5));
                return;
            }
        }
    }

    private final void onStartInternal(Animation animation) {
    }

    private final void onRepeatInternal(Animation animation) {
    }

    private final void onEndInternal(Animation animation) {
    }

    private final void onEndDelayed(Animation animation) {
    }

    public DialogAnimationListener(BottomSheetDialog bottomSheetDialog, int n) {
        this.mode = n;
        this.dialog = bottomSheetDialog;
    }
}
