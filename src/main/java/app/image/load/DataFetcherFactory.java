/*
 * Glide DataRewinder.Factory whose kind fixes the data it handles: ByteBuffer for kind 0, any
 * object wrapped in DefaultRewinder for kind 1, and ParcelFileDescriptor for every other kind.
 * getDataClass and build must agree for a given kind.
 */
package app.image.load;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bytes.ByteBufferRewinder;

import java.nio.ByteBuffer;

public final class DataFetcherFactory implements DataRewinder.Factory {
    public final int kind;

    public DataFetcherFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Class getDataClass() {
        switch (this.kind) {
            case 0:
                return ByteBuffer.class;
            case 1:
                // Kind 1 has no data class to report, so it only works where build is called
                // without first asking getDataClass.
                throw new UnsupportedOperationException("Not implemented");
            default:
                return ParcelFileDescriptor.class;
        }
    }

    /**
     * The value must be of the type getDataClass() reports for the same kind, or the cast throws
     * ClassCastException.
     */
    @Override
    public final DataRewinder build(Object value) {
        switch (this.kind) {
            case 0:
                return new ByteBufferRewinder((ByteBuffer) value);
            case 1:
                return new DefaultRewinder(value);
            default:
                return new ParcelFileDescriptorRewinder((ParcelFileDescriptor) value);
        }
    }
}
