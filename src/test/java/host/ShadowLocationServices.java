/*
 * Robolectric shadow for LocationServices' static factories. Each of the four returns a new
 * DeviceLocation built on the given activity or context, serving as the fused location client and
 * as the settings client. It takes effect only in tests whose Robolectric config lists this
 * shadow.
 */
package host;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.device.DeviceLocation;

/** Hands the app the device-location stand-in where Play services would hand it theirs. */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new DeviceLocation(activity);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new DeviceLocation(context);
    }

    /**
     * DeviceLocation serves both client types, so a settings check and a location request get
     * separate instances even from the same activity.
     */
    @Implementation
    protected static SettingsClient getSettingsClient(Activity activity) {
        return new DeviceLocation(activity);
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Context context) {
        return new DeviceLocation(context);
    }
}
