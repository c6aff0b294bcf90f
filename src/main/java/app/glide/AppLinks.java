/*
 * A Glide DataFetcher that chooses a concrete loader only when loading starts, then forwards
 * loadData, cleanup and cancel to the fetcher it built. On legacy external storage, the file path
 * from the media store row goes to the file loader; otherwise the Uri goes to the Uri loader. A
 * cancel can come before the delegate exists, so both fields are volatile and loadData checks
 * cancelled again after setting the delegate.
 */
package app.glide;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Fetcher of UriModelLoader (API 29 and up): a media store Uri is loaded through the file loader
 * from its file path on legacy external storage, else through the Uri loader.
 */
public final class AppLinks implements DataFetcher {
    /**
     * Only the file-path column is requested.
     */
    public static final String[] COLUMNS = {MediaStore.MediaColumns.DATA};

    public final Context context;
    public final ModelLoader fileLoader;
    public final ModelLoader uriLoader;
    public final Uri uri;
    public final int width;
    public final int height;
    public final Options options;
    public final Class dataClass;
    public volatile boolean cancelled;
    public volatile DataFetcher delegate;

    public AppLinks(Context context, ModelLoader fileLoader, ModelLoader uriLoader, Uri uri, int width, int height, Options options, Class dataClass) {
        // Keeps the application context, which outlives any single screen.
        this.context = context.getApplicationContext();
        this.fileLoader = fileLoader;
        this.uriLoader = uriLoader;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.options = options;
        this.dataClass = dataClass;
    }

    @Override
    public void loadData(Priority priority, DataCallback callback) {
        try {
            ModelLoader.LoadData loadData;
            if (Environment.isExternalStorageLegacy()) {
                // The path query can throw FileNotFoundException, which is caught below and
                // reported as a load failure.
                loadData = fileLoader.buildLoadData(queryForFilePath(uri), width, height, options);
            } else {
                // setRequireOriginal is applied to the Uri only when the media-location permission
                // is granted.
                boolean mediaLocationGranted = context.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED;
                loadData = uriLoader.buildLoadData(mediaLocationGranted ? MediaStore.setRequireOriginal(uri) : uri, width, height, options);
            }
            DataFetcher fetcher = loadData != null ? loadData.fetcher : null;
            // A null LoadData or fetcher means no loader accepted the model, so the load fails at
            // once.
            if (fetcher == null) {
                callback.onLoadFailed(new IllegalArgumentException("Failed to build fetcher for: " + uri));
                return;
            }
            // The delegate is set first so a cancel on another thread can reach it. If cancel
            // already ran, the new fetcher is cancelled instead of started.
            delegate = fetcher;
            if (cancelled) {
                cancel();
            } else {
                fetcher.loadData(priority, callback);
            }
        } catch (FileNotFoundException e) {
            callback.onLoadFailed(e);
        }
    }

    public File queryForFilePath(Uri uri) throws FileNotFoundException {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, COLUMNS, null, null, null);
            // A null cursor or an empty result means the media store has no row for this Uri.
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException("Failed to media store entry for: " + uri);
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            // An empty path counts as missing too, so the file loader never gets an empty File.
            if (TextUtils.isEmpty(path)) {
                throw new FileNotFoundException("File path was empty in media store for: " + uri);
            }
            return new File(path);
        } finally {
            // The cursor is closed on every path, including the two throws above.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void cleanup() {
        // Reading the volatile field once means the null check and the call see the same fetcher.
        DataFetcher fetcher = delegate;
        if (fetcher != null) {
            fetcher.cleanup();
        }
    }

    @Override
    public void cancel() {
        // The flag is set before the delegate is read, matching the order in loadData, so a cancel
        // is not missed whichever runs first.
        cancelled = true;
        DataFetcher fetcher = delegate;
        if (fetcher != null) {
            fetcher.cancel();
        }
    }

    @Override
    public Class getDataClass() {
        return dataClass;
    }

    @Override
    public DataSource getDataSource() {
        // Reported as LOCAL because the data comes from storage on the device.
        return DataSource.LOCAL;
    }
}
