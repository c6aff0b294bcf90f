package app.glide;

import android.content.IntentFilter;

/**
 * Built through the two-argument constructor, which sets state and host directly for build().
 */
public final class ReceiverRegistrarImpl extends ReceiverRegistrar {

    public ReceiverRegistrarImpl(Object context, Object dataClass) {
        super(context, dataClass);
    }

    // Only the loader factory part of the base class is used by this type.
    @Override
    public IntentFilter getIntentFilter() {
        // register() on this type throws here, at getIntentFilter().
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getActionName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getRequestCode() {
        throw new UnsupportedOperationException();
    }
}
