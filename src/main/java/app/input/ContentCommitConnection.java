/*
 * Wraps an InputConnection so that rich content committed by an input method goes to a listener
 * first. Only when the listener returns false is the call passed on to the wrapped connection.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final InputConnectionCompat.OnCommitContentListener callback;

    public ContentCommitConnection(InputConnection ic, InputConnectionCompat.OnCommitContentListener callback) {
        // false makes the wrapper non-mutable, so its target connection cannot be replaced later.
        super(ic, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int n, Bundle bundle) {
        InputContentInfoCompat object = null;
        // Below API 25, or for null info, the listener receives null instead of a wrapped object.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= 25) {
            object = InputContentInfoCompat.wrap(inputContentInfo);
        }
        if (this.callback.onCommitContent(object, n, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, n, bundle);
    }
}
