/*
 * Interface for committed content: its content URI, link URI and description, a permission
 * request, and the underlying object.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentInfoCompat {
    ClipDescription getDescription();

    Object getInfoObject();

    Uri getContentUri();

    void requestPermission();

    Uri getLinkUri();
}
