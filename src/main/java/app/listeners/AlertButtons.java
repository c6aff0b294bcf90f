package app.listeners;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The three buttons of an alert dialog with the message each one sends, the handler that
 * delivers them and the dialog they close (AppCompat keeps these inside its package-private
 * AlertController). ViewClickListener's default variant clicks through them.
 */
public final class AlertButtons {
    public View positiveButton, negativeButton, neutralButton;
    public Message positiveMessage, negativeMessage, neutralMessage;
    public Handler handler;
    public DialogInterface dialog;
}
