/*
 * Answers a successful location-settings check by asking the screen's location client for updates,
 * delivered to the screen's locationCallback on the current looper.
 */
package callbacks;

import android.os.Looper;

import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Once the location settings suit the request, starts Pay2NewDMTAddBeneficiary's location
 * updates.
 */
public final class LocationSettingsListener implements OnSuccessListener<LocationSettingsResponse> {
    public final int kind;
    public final Pay2NewDMTAddBeneficiary activity;
    public final LocationRequest request;

    public LocationSettingsListener(int kind, Pay2NewDMTAddBeneficiary activity, LocationRequest request) {
        this.kind = kind;
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onSuccess(LocationSettingsResponse response) {
        // Looper.myLooper() is the looper of the thread running onSuccess, so updates arrive on
        // that same thread; the settings response itself is not inspected.
        activity.locationClient.requestLocationUpdates(request, activity.locationCallback, Looper.myLooper());
    }
}
