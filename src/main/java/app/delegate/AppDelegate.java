package app.delegate;

import android.content.Context;

/**
 * The host a ReceiverRegistrar registers its receiver with: the context it registers on.
 */
public class AppDelegate {
    public final Context context;

    public AppDelegate(Context context) {
        this.context = context;
    }
}
