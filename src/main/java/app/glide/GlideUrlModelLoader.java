package app.glide;

import app.callback.ActivityHolder;
import app.loader.CacheKey;
import app.loader.DataLoader;
import app.loader.LoadRequest;
import app.loader.ModelLruCache;
import app.loader.UrlModel;
import app.options.LoadOption;
import app.options.LoadOptions;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.util.ArrayDeque;

/**
 * Loader for UrlModel that, when modelCache is set, returns one shared model per equal key from
 * its LRU cache and then builds an HttpUrlFetcher.
 */
public final class GlideUrlModelLoader implements DataLoader {
    public static final LoadOption TIMEOUT = LoadOption.create(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");

    public final ActivityHolder modelCache;

    @Override
    public final boolean canHandle(Object object) {
        UrlModel model = (UrlModel) object;
       return true;
    }


    public GlideUrlModelLoader(ActivityHolder modelCache)
    {
        this.modelCache = modelCache;
    }


    @Override
    public final LoadRequest buildLoadRequest(Object object, int width, int height, LoadOptions options1) {

        UrlModel model = (UrlModel) object;
        ActivityHolder modelCache = this.modelCache;
        UrlModel result = model;

        // With no modelCache, the given model is used as is.
        if (modelCache != null) {
            CacheKey urlKey = CacheKey.obtain(model);
            ModelLruCache cache = (ModelLruCache) modelCache.cache;
            Object cached = cache.get(urlKey);

            // Hand the lookup key back to the shared key pool.
            ArrayDeque slot = CacheKey.POOL;
            // The key pool is shared across threads, so it is only touched under its own lock.
            synchronized (slot) {
                slot.offer(urlKey);
            }

            UrlModel cachedModel = (UrlModel) cached;
            if (cachedModel == null) {
                // A fresh key is needed here because the lookup key was just handed back to the
                // pool and may be reused.
                cache.put(CacheKey.obtain(model), model);
            } else {
                result = cachedModel;
            }
        }

        // The timeout is read in milliseconds; TIMEOUT is created with 2500.
        int timeoutMs = (int) options1.get(GlideUrlModelLoader.TIMEOUT);
        return new LoadRequest(result, new HttpUrlFetcher(result, timeoutMs));
    }
}
