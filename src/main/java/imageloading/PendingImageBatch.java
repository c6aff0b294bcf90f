package imageloading;

import com.android.volley.Request;

import java.util.ArrayList;

/**
 * One network request for an image and every handle waiting for it.
 */
public final class PendingImageBatch {
    public final Request request;
    public final ArrayList<ImageHandle> waiters = new ArrayList<>();

    public PendingImageBatch(Request request, ImageHandle first) {
        this.request = request;
        this.waiters.add(first);
    }
}
