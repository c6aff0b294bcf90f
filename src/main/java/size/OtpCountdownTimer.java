package size;

import com.otaliastudios.cameraview.size.Size;

/**
 * Decides whether a camera size passes a size filter.
 */
public interface OtpCountdownTimer {
    boolean accepts(Size size);
}
