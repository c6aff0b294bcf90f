/*
 * Starts one image load and reports back through a BitmapCallback. into() tells the callback the
 * load started on the caller's thread, then runs the download and decode on the loader's
 * two-thread pool. It posts the outcome to the main looper: onBitmapLoaded for a decoded bitmap,
 * onError otherwise.
 */
package images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One image load: the URL, the placeholder to show meanwhile (a drawable id, 0 for none) and the
 * callback that gets the bitmap.
 */
public final class ImageRequest {
    public final ImageLoader loader;
    public final String url;
    public int placeholderResId;

    public ImageRequest(ImageLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    public void into(BitmapCallback callback) {
        callback.onLoadStarted();
        // The handler is bound to the main looper here, so the result lands on the main thread
        // whichever thread called into().
        Handler mainHandler = new Handler(Looper.getMainLooper());
        loader.executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Both timeouts are 15 seconds; a stalled connection ends in an exception and so
                // in onError.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try (InputStream stream = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(stream);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Any failure leaves bitmap null, which the posted block turns into onError.
                e.printStackTrace();
            }
            Bitmap result = bitmap;
            mainHandler.post(() -> {
                // Null also comes from BitmapFactory.decodeStream when the bytes are not a
                // decodable image, not only from an exception.
                if (result != null) {
                    callback.onBitmapLoaded(result);
                } else {
                    callback.onError();
                }
            });
        });
    }
}
