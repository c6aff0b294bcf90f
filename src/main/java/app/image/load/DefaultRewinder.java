package app.image.load;

import com.bumptech.glide.load.data.DataRewinder;

/**
 * For data that needs no rewinding: hands the data back as it was given.
 */
public final class DefaultRewinder implements DataRewinder {
    public final Object data;

    public DefaultRewinder(Object data) {
        this.data = data;
    }

    @Override
    public Object rewindAndGet() {
        return this.data;
    }

    @Override
    public void cleanup() {
        // Nothing was opened, so nothing is released.
    }
}
