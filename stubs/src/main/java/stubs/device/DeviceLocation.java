/** Stands in for Google Play services' fused location provider and location settings, which the host lacks: fixes come from the device's own LocationManager. */
package stubs.device;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.concurrent.Executor;

/**
 * The settings check passes while the device's GPS provider is on; a location request is answered
 * with the device's last known GPS fix, once, on the caller's looper.
 */
@SuppressLint("MissingPermission")
public class DeviceLocation implements FusedLocationProviderClient, SettingsClient {
    private final LocationManager locationManager;

    public DeviceLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        // Only the GPS provider is checked, and the request's requirements are ignored. A failure
        // is always SETTINGS_CHANGE_UNAVAILABLE, so no resolution dialog can be offered, unlike
        // Play services, which can return a resolvable error.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
        }
        LocationSettingsStates states = new LocationSettingsStates(true, false, false, true, false, false);
        return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, states)));
    }

    @Override
    public Task<Location> getLastLocation() {
        return Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // One fix is posted once, and none at all when the device has no last GPS fix. The
        // request's interval is ignored, unlike Play services, which keeps delivering updates
        // until they are removed.
        Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix != null) {
            new Handler(looper == null ? Looper.getMainLooper() : looper)
                    .post(() -> callback.onLocationResult(LocationResult.create(Collections.singletonList(fix))));
        }
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        // Nothing is kept to remove, since no updates stay registered.
        return Tasks.forResult(null);
    }

    @Override
    public ApiKey<com.google.android.gms.common.api.Api.ApiOptions.NoOptions> getApiKey() {
        return null;
    }

    // The members below are not used by the app.

    @Override
    public Task<Void> flushLocations() {
        return unsupported();
    }

    @Override
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        return unsupported();
    }

    @Override
    public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) {
        return unsupported();
    }

    @Override
    public Task<Location> getLastLocation(LastLocationRequest request) {
        return unsupported();
    }

    @Override
    public Task<LocationAvailability> getLocationAvailability() {
        return unsupported();
    }

    @Override
    public Task<Void> removeLocationUpdates(PendingIntent intent) {
        return unsupported();
    }

    @Override
    public Task<Void> removeLocationUpdates(LocationListener listener) {
        return unsupported();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) {
        return unsupported();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
        return unsupported();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationCallback callback) {
        return unsupported();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationListener listener) {
        return unsupported();
    }

    @Override
    public Task<Void> setMockLocation(Location location) {
        return unsupported();
    }

    @Override
    public Task<Void> setMockMode(boolean mockMode) {
        return unsupported();
    }

    private static <T> Task<T> unsupported() {
        return Tasks.forException(new UnsupportedOperationException("not used by the app"));
    }
}
