/*
 * Puts two callbacks and a keyset editor setup behind one class, chosen by constructor and kind.
 * onSuccess starts AEPSLogin's location updates on the current looper. onResponse ends an image
 * request: it caches the bitmap in the loader's storage, then takes the pending batch for that key
 * out of the loader's request map and hands the bitmap to each waiting handle.
 */
package callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.fennotro.recharge.banking.aeps.pay2new.AEPSLogin;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;

import app.network.ViewResourceHelper;
import imageloading.ImageHandle;
import imageloading.PendingImageBatch;

/**
 * Kind 2: location settings satisfied, AEPSLogin's location updates start. Kind 12: an image of
 * ViewResourceHelper kind 5 arrived; it is cached and handed to every handle waiting for it. The
 * (context, keysetName, prefFile) form writes a keyset as hex into shared preferences.
 */
public final class AppLinks implements OnSuccessListener, Response.Listener {
    public final int kind;
    public Object target;
    public Object argument;
    public Object editor;
    public Object prefKey;

    public AppLinks(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    public AppLinks(Context context, String keysetName, String prefFileName) {
        this.kind = 0;
        Context appContext = context.getApplicationContext();
        SharedPreferences preferences = prefFileName == null ? android.preference.PreferenceManager.getDefaultSharedPreferences(appContext)
                : appContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        // The editor and key are kept for writing the keyset; the application context is used, so
        // no activity is held.
        this.editor = preferences.edit();
        this.prefKey = keysetName;
    }

    @Override
    public void onSuccess(Object response) {
        AEPSLogin activity = (AEPSLogin) target;
        activity.locationClient.requestLocationUpdates((LocationRequest) argument, activity.locationCallback, Looper.myLooper());
    }

    @Override
    public void onResponse(Object response) {
        ViewResourceHelper loader = (ViewResourceHelper) target;
        String cacheKey = (String) argument;
        Bitmap bitmap = (Bitmap) response;
        ((ImageLoader.ImageCache) loader.storage).putBitmap(cacheKey, bitmap);
        // Removing the batch means its waiters are answered once; if no batch is pending, only the
        // cache is filled.
        PendingImageBatch batch = ((HashMap<String, PendingImageBatch>) loader.requests).remove(cacheKey);
        if (batch != null) {
            for (ImageHandle handle : batch.waiters) {
                handle.bitmap = bitmap;
                if (handle.listener != null) {
                    // Each listener gets the handle, which now holds the bitmap, and false;
                    // handles without a listener only receive the bitmap.
                    handle.listener.onResponse(handle, false);
                }
            }
        }
    }
}
