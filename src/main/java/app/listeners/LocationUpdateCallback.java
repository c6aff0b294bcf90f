/*
 * A single location callback type serves several screens, and kind picks which activity class
 * target is cast to. Each branch takes the last location from the result and stops further updates
 * through that activity's client and its stored callback. It then stores longitude and latitude on
 * the activity, or shows an unable-to-get-location status toast if no location arrived. The
 * callback is therefore one-shot, because the first result ends updates. If kind does not match
 * the class of target, the cast throws ClassCastException.
 */
package app.listeners;

import com.fennotro.recharge.R;

import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.fennotro.recharge.LoginActivity;
import com.fennotro.recharge.banking.aeps.pay2new.AEPSLogin;
import com.fennotro.recharge.banking.aeps.pay2new.AEPSLogin2FA;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSSettlement;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.fennotro.recharge.banking.onboarding.pay2new.EKYC;

import app.model.AppUtils;

public final class LocationUpdateCallback extends LocationCallback {

    /**
     * Selects both the branch and the cast: 0 is LoginActivity, 1 is AEPSLogin and 2 is
     * AEPSLogin2FA. Values 3 to 5 are the AEPS main, add-beneficiary and settlement screens, 6 and
     * 7 are the DMT screens, and any other value is EKYC.
     */
    public final int kind;

    /**
     * Must be an instance of the class that kind selects, since each branch casts it without a
     * check.
     */
    public final AppCompatActivity target;

    public LocationUpdateCallback(AppCompatActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Every branch keeps the same order: read the location, stop updates, then store it or
        // report its absence. Updates therefore end even when no location arrived.
        switch (kind) {
            case 0:
                // The parent handler is called before the cast, so it still runs if target has the
                // wrong class.
                super.onLocationResult(locationResult);
                // getLastLocation can return null when the result holds no location, which leads
                // to the else branch below.
                Location locationResults = locationResult.getLastLocation();
                LoginActivity loginActivity = (LoginActivity) target;
                // Removal is keyed by the callback stored in the activity's field, so updates stop
                // only if that field holds this object. The listeners are registered with the
                // activity, so Play services drops them when the activity stops.
                loginActivity.fusedLocationClient.removeLocationUpdates(loginActivity.locationCallback)
                        .addOnCompleteListener(loginActivity, new ResultHandler(15))
                        .addOnSuccessListener(loginActivity, new ResultHandler(14))
                        .addOnFailureListener(loginActivity, new ResultHandler(13));

                // Both coordinates are set together; with no location, both keep their earlier
                // values.
                if (locationResults != null) {
                    loginActivity.longitude = locationResults.getLongitude();
                    loginActivity.latitude = locationResults.getLatitude();
                } else {
                    // Only the message is shown, and this callback requests no new updates, so the
                    // screen has no fresh coordinates until updates are requested again.
                    AppUtils.showStatusToast(loginActivity, 3, loginActivity.getResources().getString(R.string.unable_to_get_location));
                }
                break;
            case 1:
                super.onLocationResult(locationResult);
                Location locationResult1 = locationResult.getLastLocation();
                AEPSLogin aepsLogin = (AEPSLogin) target;
                // Unlike kinds 0, 6, 7 and the default, this removal attaches only a completion
                // listener, with no separate success or failure listener.
                aepsLogin.locationClient.removeLocationUpdates(aepsLogin.locationCallback)
                        .addOnCompleteListener(aepsLogin, new ResultHandler(23));
                if (locationResult1 != null) {
                    aepsLogin.longitude = locationResult1.getLongitude();
                    aepsLogin.latitude = locationResult1.getLatitude();
                } else {
                    AppUtils.showStatusToast(aepsLogin, 3, aepsLogin.getResources().getString(R.string.unable_to_get_location));
                }
                break;
            case 2:
                super.onLocationResult(locationResult);
                Location locationResult2 = locationResult.getLastLocation();
                AEPSLogin2FA aepsLoginTwoFA = (AEPSLogin2FA) target;
                aepsLoginTwoFA.fusedLocationClient.removeLocationUpdates(aepsLoginTwoFA.locationCallback)
                        .addOnCompleteListener(aepsLoginTwoFA, new ResultHandler(24));
                if (locationResult2 != null) {
                    aepsLoginTwoFA.longitude = locationResult2.getLongitude();
                    aepsLoginTwoFA.latitude = locationResult2.getLatitude();
                } else {
                    AppUtils.showStatusToast(aepsLoginTwoFA, 3, aepsLoginTwoFA.getResources().getString(R.string.unable_to_get_location));
                }
                break;
            case 3:
                super.onLocationResult(locationResult);
                Location location = locationResult.getLastLocation();
                Pay2NewAEPSActivity pay2NewAEPSActivity = (Pay2NewAEPSActivity) target;
                pay2NewAEPSActivity.fusedLocationClient.removeLocationUpdates(pay2NewAEPSActivity.locationCallback)
                        .addOnCompleteListener(pay2NewAEPSActivity, new ResultHandler(25));
                if (location != null) {
                    pay2NewAEPSActivity.longitude = location.getLongitude();
                    pay2NewAEPSActivity.latitude = location.getLatitude();
                } else {
                    AppUtils.showStatusToast(pay2NewAEPSActivity, 3, pay2NewAEPSActivity.getResources().getString(R.string.unable_to_get_location));
                }
                break;
            case 4:
                super.onLocationResult(locationResult);
                Location locationResult3 = locationResult.getLastLocation();
                Pay2NewAEPSAddBeneficiary aepsAddBenfciry = (Pay2NewAEPSAddBeneficiary) target;
                aepsAddBenfciry.fusedLocationClient.removeLocationUpdates(aepsAddBenfciry.locationCallback)
                        .addOnCompleteListener(aepsAddBenfciry, new ResultHandler(26));
                if (locationResult3 != null) {
                    aepsAddBenfciry.longitude = locationResult3.getLongitude();
                    aepsAddBenfciry.latitude = locationResult3.getLatitude();
                } else {
                    AppUtils.showStatusToast(aepsAddBenfciry, 3, aepsAddBenfciry.getResources().getString(R.string.unable_to_get_location));
                }
                break;
            case 5:
                super.onLocationResult(locationResult);
                Location loc = locationResult.getLastLocation();
                Pay2NewAEPSSettlement aepsSettlement = (Pay2NewAEPSSettlement) target;
                // The settlement screen keeps its callback in a field named locationHelper rather
                // than locationCallback. That field must reference this object for the removal to
                // take effect.
                aepsSettlement.locationClient.removeLocationUpdates(aepsSettlement.locationHelper)
                        .addOnCompleteListener(aepsSettlement, new ResultHandler(27));
                if (loc != null) {
                    aepsSettlement.longitude = loc.getLongitude();
                    aepsSettlement.latitude = loc.getLatitude();
                } else {
                    AppUtils.showStatusToast(aepsSettlement, 3, aepsSettlement.getResources().getString(R.string.unable_to_get_location));
                }
                break;
            case 6:
                super.onLocationResult(locationResult);
                Location locationRes = locationResult.getLastLocation();
                Pay2NewDMT pay2NewDMT = (Pay2NewDMT) target;
                // As in kind 0, completion, success and failure listeners are all attached, each
                // with its own ResultHandler kind.
                pay2NewDMT.fusedLocationClient.removeLocationUpdates(pay2NewDMT.locationCallback)
                        .addOnCompleteListener(pay2NewDMT, new ResultHandler(3))
                        .addOnSuccessListener(pay2NewDMT, new ResultHandler(2))
                        .addOnFailureListener(pay2NewDMT, new ResultHandler(1));
                if (locationRes != null) {
                    pay2NewDMT.longitude = locationRes.getLongitude();
                    pay2NewDMT.latitude = locationRes.getLatitude();
                } else {
                    AppUtils.showStatusToast(pay2NewDMT, 3, pay2NewDMT.getResources().getString(R.string.unable_to_get_location));
                }
                break;
            case 7:
                super.onLocationResult(locationResult);
                Location locationRe = locationResult.getLastLocation();
                Pay2NewDMTAddBeneficiary pay2NewDMTAddBeneficiary = (Pay2NewDMTAddBeneficiary) target;
                // This screen's client field is locationClient, as in kinds 1 and 5, while the
                // other screens use fusedLocationClient.
                pay2NewDMTAddBeneficiary.locationClient.removeLocationUpdates(pay2NewDMTAddBeneficiary.locationCallback)
                        .addOnCompleteListener(pay2NewDMTAddBeneficiary, new ResultHandler(6))
                        .addOnSuccessListener(pay2NewDMTAddBeneficiary, new ResultHandler(5))
                        .addOnFailureListener(pay2NewDMTAddBeneficiary, new ResultHandler(4));
                if (locationRe != null) {
                    pay2NewDMTAddBeneficiary.longitude = locationRe.getLongitude();
                    pay2NewDMTAddBeneficiary.latitude = locationRe.getLatitude();
                } else {
                    AppUtils.showStatusToast(pay2NewDMTAddBeneficiary, 3, pay2NewDMTAddBeneficiary.getResources().getString(R.string.unable_to_get_location));
                }
                break;
            // Any kind outside 0 to 7 lands here, including negatives, so a wrong kind shows up as
            // a ClassCastException on the EKYC cast.
            default:
                super.onLocationResult(locationResult);
                Location locationREs = locationResult.getLastLocation();
                EKYC eKYC = (EKYC) target;
                eKYC.fusedLocationClient.removeLocationUpdates(eKYC.locationCallback)
                        .addOnCompleteListener(eKYC, new ResultHandler(14))
                        .addOnSuccessListener(eKYC, new ResultHandler(16))
                        .addOnFailureListener(eKYC, new ResultHandler(15));

                if (locationREs != null) {
                    eKYC.longitude = locationREs.getLongitude();
                    eKYC.latitude = locationREs.getLatitude();
                } else {
                    AppUtils.showStatusToast(eKYC, 3, eKYC.getResources().getString(R.string.unable_to_get_location));
                }
                break;
        }
    }
}
