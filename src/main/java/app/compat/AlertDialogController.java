package app.compat;

import android.content.DialogInterface;

/**
 * Multi-choice state of a dialog list: which items are checked and who hears a checkbox click.
 */
public final class AlertDialogController {
    public boolean[] checkedItems;
    public DialogInterface.OnMultiChoiceClickListener checkboxClickListener;
}
