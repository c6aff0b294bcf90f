package runnables;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import app.network.ViewResourceHelper;

/**
 * Runs on the UI thread for a request (kind 4): when the request asked for it (flag true), shows a
 * non-cancelable progress dialog and keeps it in the helper's callback, where dismissDialog finds
 * it once the reply or the error arrives.
 */
public final class DispatchTask implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ViewResourceHelper helper = (ViewResourceHelper) this.target;
        if ((boolean) helper.flag) {
            Context context = (Context) helper.storage;
            Dialog dialog = new Dialog(context);
            dialog.setContentView(new ProgressBar(context));
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            helper.callback = dialog;
        }
    }
}
