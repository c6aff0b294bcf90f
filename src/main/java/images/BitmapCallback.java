package images;

import android.graphics.Bitmap;

/**
 * Told when an ImageLoader load starts, when its bitmap is there, and when it failed.
 */
public interface BitmapCallback {
    default void onLoadStarted() {
    }

    void onBitmapLoaded(Bitmap bitmap);

    default void onError() {
    }
}
