package app.image.load;

import android.os.ParcelFileDescriptor;

import app.image.buffer.ByteBufferRewinder;

import com.bumptech.glide.load.data.f_2;
import com.bumptech.glide.load.data.g_2;
import com.bumptech.glide.load.data.h_2;

import java.nio.ByteBuffer;

/**
 * Kind selects the handled data: 0 is ByteBuffer, kinds above 1 are ParcelFileDescriptor.
 */
public final class DataFetcherFactory implements f_2 {
    public final int kind;

    public DataFetcherFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Class a() {
        switch (this.kind) {
            case 0:
                return ByteBuffer.class;
            case 1:
                throw new UnsupportedOperationException("Not implemented");
            default:
                return ParcelFileDescriptor.class;
        }
    }

    /**
     * The value must be of the type a() reports for the same kind, or the cast throws
     * ClassCastException.
     */
    @Override
    public final g_2 b(Object value) {
        switch (this.kind) {
            case 0:
                return new ByteBufferRewinder((ByteBuffer) value);
            case 1:
                return new h_2(value);
            default:
                return new h_2((ParcelFileDescriptor) value);
        }
    }
}
