/*
 * Supplies Glide load data for GlideUrl models. When a holder is given, buildLoadData swaps the
 * incoming model for an equal GlideUrl already held in the holder's LruCache, so equal URLs share
 * one instance. It then wraps the chosen model in an HttpUrlFetcher that uses the TIMEOUT option.
 * handles casts its argument to GlideUrl and then accepts it.
 */
package app.glide;

import app.callback.ActivityHolder;
import app.loader.CacheKey;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.util.LruCache;

import java.util.ArrayDeque;

/**
 * Loader for GlideUrl that, when modelCache is set, returns one shared model per equal key from
 * its LRU cache and then builds an HttpUrlFetcher.
 */
public final class GlideUrlModelLoader implements ModelLoader {
    /**
     * Read from the request Options in buildLoadData; when no value is set, HttpUrlFetcher gets
     * 2500 as its timeout in milliseconds.
     */
    public static final Option TIMEOUT = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    /**
     * May be null, which skips the cache; otherwise its cache field must hold an LruCache keyed by
     * CacheKey.
     */
    public final ActivityHolder modelCache;

    @Override
    public final boolean handles(Object object) {
        GlideUrl model = (GlideUrl) object;
       return true;
    }


    public GlideUrlModelLoader(ActivityHolder modelCache)
    {
        this.modelCache = modelCache;
    }


    @Override
    public final LoadData buildLoadData(Object object, int width, int height, Options options1) {

        GlideUrl model = (GlideUrl) object;
        ActivityHolder modelCache = this.modelCache;
        GlideUrl result = model;

        if (modelCache != null) {
            CacheKey urlKey = CacheKey.obtain(model);
            LruCache cache = (LruCache) modelCache.cache;
            Object cached = cache.get(urlKey);

            // Hand the lookup key back to the shared key pool.
            ArrayDeque slot = CacheKey.POOL;
            // The pool is a plain ArrayDeque that every caller reaches, so offers are made under
            // its lock.
            synchronized (slot) {
                slot.offer(urlKey);
            }

            GlideUrl cachedModel = (GlideUrl) cached;
            if (cachedModel == null) {
                // A fresh key is obtained for storage because the lookup key has already gone back
                // to the pool and may be handed out again.
                cache.put(CacheKey.obtain(model), model);
            } else {
                result = cachedModel;
            }
        }

        int timeoutMs = (int) options1.get(GlideUrlModelLoader.TIMEOUT);
        return new LoadData(result, new HttpUrlFetcher(result, timeoutMs));
    }
}
