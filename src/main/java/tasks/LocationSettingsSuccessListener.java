/*
 * Runs once the location settings check succeeds and starts location updates on the screen that
 * asked. The kind picks the screen type, and each branch uses that screen's own fused location
 * client and location callback with the request this listener was given.
 */
package tasks;

import android.app.Activity;
import android.os.Looper;

import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary;
import com.fennotro.recharge.banking.onboarding.pay2new.EKYC;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Once the location settings suit the request, starts the screen's location updates. Kind 2 is
 * Pay2NewAEPSAddBeneficiary, any other kind EKYC.
 */
public final class LocationSettingsSuccessListener implements OnSuccessListener<LocationSettingsResponse> {
    public final int kind;
    public final Activity activity;
    public final LocationRequest request;
    public final boolean flag;

    public LocationSettingsSuccessListener(Activity activity, LocationRequest request, int kind, boolean flag) {
        this.kind = kind;
        this.activity = activity;
        this.request = request;
        this.flag = flag;
    }

    @Override
    public void onSuccess(LocationSettingsResponse response) {
        switch (kind) {
            case 2:
                // The activity must be the type its kind names; a mismatch fails the cast.
                Pay2NewAEPSAddBeneficiary addBeneficiary = (Pay2NewAEPSAddBeneficiary) activity;
                // Looper.myLooper() is the looper of the thread running this listener, so updates
                // arrive on that thread.
                addBeneficiary.fusedLocationClient.requestLocationUpdates(request, addBeneficiary.locationCallback, Looper.myLooper());
                break;
            // Every kind other than 2 is treated as EKYC.
            default:
                EKYC ekyc = (EKYC) activity;
                ekyc.fusedLocationClient.requestLocationUpdates(request, ekyc.locationCallback, Looper.myLooper());
        }
    }
}
