package imageloading;

import com.android.volley.VolleyError;

/**
 * Told about an image load of ViewResourceHelper kind 5: first at once (the handle may still have
 * no bitmap), then when the bitmap or an error arrives.
 */
public interface ImageCallback {
    void onResponse(ImageHandle handle, boolean isImmediate);

    void onErrorResponse(VolleyError error);
}
