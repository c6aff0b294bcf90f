package preview;

import android.util.Size;

/**
 * The size a preview surface is given.
 */
public final class SurfaceConfig {
    public final Size size;

    public SurfaceConfig(Size size) {
        this.size = size;
    }
}
