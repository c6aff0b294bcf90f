package app.listeners;

import android.view.MotionEvent;
import android.view.View;

/**
 * Kind 11 gives a view a press effect (dimmed while pressed) and lets the view handle the touch
 * itself. Every other kind sits on an OTP field and consumes its touches, so only the in-app
 * keyboard types into it.
 */
public final class OtpTouchListener implements View.OnTouchListener {
    public final int kind;

    public OtpTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (kind != 11) {
            return true;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.6f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1.0f);
        }
        return false;
    }
}
