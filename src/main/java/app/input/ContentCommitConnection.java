package app.input;

import app.common.TaggedHolder;
import app.listeners.ContentCommitCallback;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

/**
 * Wraps an InputConnection as a non-mutable target and offers committed rich content to the
 * callback before the wrapped connection sees it.
 */
public final class ContentCommitConnection extends InputConnectionWrapper {
    public final ContentCommitCallback callback;

    public ContentCommitConnection(InputConnection ic, ContentCommitCallback callback) {
        super(ic, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int n, Bundle bundle) {
        TaggedHolder object = null;
        // Below API 25, or for a null info, the callback receives null instead of a holder.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= 25) {
            object = new TaggedHolder(new InputContentInfoImpl(inputContentInfo), 26);
        }
        // A true result consumes the commit. Otherwise the wrapped connection handles it.
        if (this.callback.onCommitContent(object, n, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, n, bundle);
    }
}
