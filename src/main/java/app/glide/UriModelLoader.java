package app.glide;

import app.key.ValueKey;
import app.loader.DataLoader;
import app.loader.LoadRequest;
import app.options.LoadOptions;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

public final class UriModelLoader implements DataLoader {
    public final Context context;
    public final DataLoader fileLoader;
    public final DataLoader uriLoader;
    public final Class dataClass;

    public UriModelLoader(Context context, DataLoader fileLoader, DataLoader uriLoader, Class dataClass) {
        // The application context is kept so the loader does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.fileLoader = fileLoader;
        this.uriLoader = uriLoader;
        this.dataClass = dataClass;
    }

    @Override
    public final boolean canHandle(Object object) {
        Uri uri = (Uri) object;
        // Below API level 29 this loader never handles a Uri.
        return Build.VERSION.SDK_INT >= 29 && com.bumptech.glide.d_2.B(uri);
    }

    @Override
    public final LoadRequest buildLoadRequest(Object object, int width, int height, LoadOptions options) {
        Uri uri = (Uri) object;
        // The key is built from the Uri alone, so width, height and options do not change it.
        ValueKey key = new ValueKey(uri);
        // Reading the fetcher's static field makes sure its class is initialized.
        Object columns = AppLinks.COLUMNS;
        return new LoadRequest(key, new AppLinks(this.context, this.fileLoader, this.uriLoader, uri, width, height, options, this.dataClass));
    }
}
