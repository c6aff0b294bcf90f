/*
 * Plain data for one dialog button, read field by field when onCreate builds the button row.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DialogButtonSpec {
    public DialogInterface.OnClickListener listener;
    public int gravity;
    public int backgroundResId;
    public String text;
    public int textColor;
    public int backgroundColor;
}
