package app.compat;

import android.content.DialogInterface;

/**
 * The dialog that a list's checkbox clicks are reported for.
 */
public final class AlertParams {
    public DialogInterface dialog;
}
