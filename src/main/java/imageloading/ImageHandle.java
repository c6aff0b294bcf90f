package imageloading;

import android.graphics.Bitmap;

/**
 * One caller's view of an image load: the bitmap once it is there, the URL asked for, the cache
 * key and the caller's callback.
 */
public final class ImageHandle {
    public final Object loader;
    public Bitmap bitmap;
    public final String url;
    public final String cacheKey;
    public final ImageCallback listener;

    public ImageHandle(Object loader, Bitmap bitmap, String url, String cacheKey, ImageCallback listener) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.url = url;
        this.cacheKey = cacheKey;
        this.listener = listener;
    }
}
