package engine;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelLoader;

/**
 * State of one load from the source: the request being fetched, the key it was asked under,
 * fetched data waiting to be cached, the cache policy, and whom to tell.
 */
public final class LoadGenerator {
    public ModelLoader.LoadData currentRequest;
    public Key key;
    public Object pendingData;
    public final Helper helper;
    public final Callback callback;

    public LoadGenerator(Helper helper, Callback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    /** The policy of the load. */
    public static final class Helper {
        public final DiskCacheStrategy config;

        public Helper(DiskCacheStrategy config) {
            this.config = config;
        }
    }

    /** Told when fetched data is ready, failed, or should go through the cache first (state 2). */
    public interface Callback {
        void onDataFetcherReady(Key key, Object data, DataFetcher fetcher, DataSource source, Key originalKey);

        void onDataFetcherFailed(Key key, Exception e, DataFetcher fetcher, DataSource source);

        void updateState(int state);
    }
}
