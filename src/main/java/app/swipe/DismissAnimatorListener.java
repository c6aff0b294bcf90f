/*
 * Listens to the swipe-off animation that SwipeDismissTouchListener starts. When the animation
 * ends, it passes the dialog held by the owner's holder to BottomSheetDialog.dismissAfterExit.
 * Start, cancel and repeat do nothing.
 */
package app.swipe;

import app.dialog.BottomSheetDialog;

import android.animation.Animator;

public final class DismissAnimatorListener implements Animator.AnimatorListener {
    public final SwipeDismissTouchListener owner;

    public DismissAnimatorListener(SwipeDismissTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The cast needs owner.holder.target to be a BottomSheetDialog, or a ClassCastException is
        // thrown.
        BottomSheetDialog.dismissAfterExit((BottomSheetDialog) this.owner.holder.target);
    }
}
