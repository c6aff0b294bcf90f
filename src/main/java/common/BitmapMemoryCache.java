package common;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache for Volley's ImageLoader; keeps at most maxSize bitmaps, least recently
 * used first out.
 */
public final class BitmapMemoryCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public final int kind;

    public BitmapMemoryCache(int maxSize, int kind) {
        super(maxSize);
        this.kind = kind;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
