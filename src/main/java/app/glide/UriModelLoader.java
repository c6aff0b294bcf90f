/*
 * Gives Glide load data for MediaStore Uris on API 29 and later. Each load is keyed by the Uri and
 * fetched by an AppLinks built from the application context, the file and Uri delegate loaders,
 * the requested size, the options and the data class.
 */
package app.glide;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoader.LoadData;
import com.bumptech.glide.signature.ObjectKey;

public final class UriModelLoader implements ModelLoader {
    public final Context context;
    public final ModelLoader fileLoader;
    public final ModelLoader uriLoader;
    public final Class dataClass;

    public UriModelLoader(Context context, ModelLoader fileLoader, ModelLoader uriLoader, Class dataClass) {
        // Holding the application context keeps the loader from retaining whatever Activity or
        // other context the caller passed.
        this.context = context.getApplicationContext();
        this.fileLoader = fileLoader;
        this.uriLoader = uriLoader;
        this.dataClass = dataClass;
    }

    @Override
    public final boolean handles(Object object) {
        Uri uri = (Uri) object;
        // Below API 29 every Uri is refused, whatever its form.
        return Build.VERSION.SDK_INT >= 29 && MediaStoreUtil.isMediaStoreUri(uri);
    }

    @Override
    public final LoadData buildLoadData(Object object, int width, int height, Options options) {
        Uri uri = (Uri) object;
        // ObjectKey compares by the Uri's equals, so two loads of an equal Uri share one cache
        // key.
        ObjectKey key = new ObjectKey(uri);
        // Reading the fetcher's static field makes sure its class is initialized.
        Object columns = AppLinks.COLUMNS;
        return new LoadData(key, new AppLinks(this.context, this.fileLoader, this.uriLoader, uri, width, height, options, this.dataClass));
    }
}
