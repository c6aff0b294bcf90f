/*
 * Drags a view sideways with the finger and, on release, either slides it off toward the side it
 * was pushed or slides it back. DOWN records the start positions, MOVE updates the offsets and
 * moves the view, and UP, OUTSIDE or CANCEL ends the gesture. A dismissal hands over to
 * DismissAnimatorListener when the slide finishes.
 */
package app.swipe;

import app.model.RechargeCallbackDispatcher;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class SwipeDismissTouchListener implements View.OnTouchListener {
    /**
     * Read by DismissAnimatorListener, which casts its target to a BottomSheetDialog.
     */
    public RechargeCallbackDispatcher holder;
    public float downX;
    public float startViewX;
    /**
     * Stays false unless set from outside, and while it is false every release slides the view
     * back.
     */
    public boolean canDismiss;
    public View swipeView;
    public boolean tracking;
    public float downY;
    public float deltaX;
    public float deltaY;
    public boolean consumed;

    /**
     * Moves the view to startViewX plus targetX; a duration of 0 jumps there at once. A null
     * listener replaces any listener left on the view's animator by an earlier call.
     */
    public final void animateSwipe(float targetX, int duration, boolean fadeOut, DismissAnimatorListener listener) {
        float endX = this.startViewX + targetX;

        ViewPropertyAnimator animator = this.swipeView.animate()
                .x(endX)
                .setDuration(duration)
                .setListener(listener);

        if (fadeOut) animator.alpha(0.0f);
        animator.start();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // UP and OUTSIDE both go to the release step below. CANCEL goes there too and moves the
        // view back. Any other action only returns consumed, with nothing reset.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    if (!this.tracking) {
                        return this.consumed;
                    }
                    float dx = event.getRawX() - this.downX;
                    float dy = event.getRawY() - this.downY;
                    this.deltaX = dx;
                    this.deltaY = dy;

                    // follow the finger only while the gesture is mainly horizontal
                    if ((Math.abs(dy) <= 0.0f || Math.abs(this.deltaY) <= Math.abs(dx)) && Math.abs(dx) > 0.0f) {
                        animateSwipe(dx, 0, false, null);
                        this.consumed = true;
                    }
                    return this.consumed;
                }
                if (action == MotionEvent.ACTION_CANCEL) {
                    this.deltaX = 0.0f;
                } else if (action != MotionEvent.ACTION_OUTSIDE) {
                    return this.consumed;
                }
            }
            this.tracking = false;
            this.consumed = false;

            // A release at deltaX 200 on a 300-pixel-wide view animates to startViewX + 300 and
            // fades out, while deltaX -120 slides back.
            if (this.canDismiss && Math.abs(this.deltaX) > 150.0f) {
                float screenWidth = (float) this.swipeView.getWidth();
                float targetX = this.deltaX > 0.0f ? screenWidth : -screenWidth;
                DismissAnimatorListener listener = new DismissAnimatorListener(this);
                animateSwipe(targetX, 100, true, listener);
            } else {
                animateSwipe(0.0f, 100, false, null);
            }
            return this.consumed;
        }
        // The first view touched is kept for all later gestures.
        if (this.swipeView == null) {
            this.swipeView = view;
        }

        this.tracking = true;
        this.deltaX = 0.0f;
        this.deltaY = 0.0f;
        this.downX = event.getRawX();
        this.downY = event.getRawY();
        this.startViewX = this.swipeView.getX();
        return this.consumed;
    }
}
