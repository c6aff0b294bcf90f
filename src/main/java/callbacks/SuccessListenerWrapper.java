/*
 * Serves either as a location-settings success listener or as the error side of an image request,
 * depending on kind. onSuccess casts target to LoginActivity for kind 1 and to AEPSLogin2FA for
 * any other kind, then requests updates on the current looper. onErrorResponse is the failure
 * counterpart of AppLinks.onResponse: it removes the pending batch for the cache key held in
 * argument and passes the Volley error to each waiting handle's listener.
 */
package callbacks;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennotro.recharge.LoginActivity;
import com.fennotro.recharge.banking.aeps.pay2new.AEPSLogin2FA;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;

import app.network.ViewResourceHelper;
import imageloading.ImageHandle;
import imageloading.PendingImageBatch;

/**
 * Kinds 1 and 2: location settings satisfied, location updates start (LoginActivity,
 * AEPSLogin2FA). Kind 12: an image load of ViewResourceHelper kind 5 failed, every handle waiting
 * for that cache key is told.
 */
public final class SuccessListenerWrapper implements OnSuccessListener, Response.ErrorListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public SuccessListenerWrapper(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onSuccess(Object response) {
        if (kind == 1) {
            LoginActivity activity = (LoginActivity) target;
            activity.fusedLocationClient.requestLocationUpdates((LocationRequest) argument, activity.locationCallback, Looper.myLooper());
        } else {
            AEPSLogin2FA activity = (AEPSLogin2FA) target;
            activity.fusedLocationClient.requestLocationUpdates((LocationRequest) argument, activity.locationCallback, Looper.myLooper());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ViewResourceHelper loader = (ViewResourceHelper) target;
        // After removal, a later success for the same key finds no batch, so no waiter is notified
        // twice; with nothing pending, nothing happens.
        PendingImageBatch batch = ((HashMap<String, PendingImageBatch>) loader.requests).remove((String) argument);
        if (batch != null) {
            for (ImageHandle handle : batch.waiters) {
                // Handles without a listener are skipped, and nothing is cached on failure.
                if (handle.listener != null) {
                    handle.listener.onErrorResponse(error);
                }
            }
        }
    }
}
