/*
 * Mutable settings read by BottomSheetDialog: text, a position code, button specs, header and
 * footer layout ids (-1 for none), colours and a delay that is used only when positive.
 */
package app.dialog;

import android.content.Context;

import java.util.ArrayList;

public final class DialogParams {
    public boolean cancelable;
    public Context context;
    public String message;
    public String title;
    public long delayMillis;
    public ArrayList buttons;
    public int position;
    public int headerLayoutId;
    public int footerLayoutId;
    public int backgroundColor;
    public int contentBackgroundColor;
}
