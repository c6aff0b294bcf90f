/*
 * Each kind casts target to one screen class, so pairing a kind with the wrong target throws
 * ClassCastException on click. Kinds 0 to 4 and 6 leave the permission work entirely to the
 * screen. Kind 5 checks fine location itself: it requests the permission when it is missing and
 * calls requestLocation when it is already granted. No kind reads the which argument.
 */
package app.adapter;

import android.content.DialogInterface;

import androidx.biometric.BiometricViewModel;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennotro.recharge.banking.aeps.pay2new.AEPSLogin;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary;
import com.fennotro.recharge.banking.aeps.pay2new.Pay2NewAEPSSettlement;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.recharge.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.fennotro.recharge.banking.onboarding.pay2new.EKYC;

import java.lang.ref.WeakReference;

/**
 * Kind chooses the target type and action. Kinds 0 to 6 ask a host screen about location
 * permission. Kind 7 weakly holds a BiometricViewModel; the negative-button call that kind 7 and
 * higher kinds made is package-private in androidx.biometric, whose own listener makes it.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The two-argument constructor accepts any value, while the BiometricViewModel constructor
     * fixes it at 7; values above 7 do nothing on click.
     */
    public final int kind;
    /**
     * Holds a screen instance for kinds 0 to 6 or a WeakReference for kind 7; the class it must
     * have depends on kind.
     */
    public final Object target;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                int none = AEPSLogin.NONE;
                ((AEPSLogin) target).requestLocationPermission();
                return;
            case 1:
                int defaultCode = Pay2NewAEPSActivity.defaultCode;
                ((Pay2NewAEPSActivity) target).requestLocationPermission();
                return;
            case 2:
                int beneficiaryState = Pay2NewAEPSAddBeneficiary.INITIAL_STATE;
                ((Pay2NewAEPSAddBeneficiary) target).requestLocationPermission();
                return;
            case 3:
                int defaultValue = Pay2NewAEPSSettlement.defaultValue;
                ((Pay2NewAEPSSettlement) target).checkLocationPermission();
                return;
            case 4:
                int dmtState = Pay2NewDMT.NO_REQUEST;
                ((Pay2NewDMT) target).checkLocationPermission();
                return;
            case 5:
                int zero = Pay2NewDMTAddBeneficiary.ZERO;
                Pay2NewDMTAddBeneficiary addBeneficiary = (Pay2NewDMTAddBeneficiary) target;
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) once fine location is
                // allowed; any other value means the permission still has to be requested.
                if (ContextCompat.checkSelfPermission(addBeneficiary, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    // Whether or not a rationale is due, the request goes out with code 101, so
                    // the screen's onRequestPermissionsResult gets that code in both cases.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(addBeneficiary, "android.permission.ACCESS_FINE_LOCATION")) {
                        ActivityCompat.requestPermissions(addBeneficiary, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 101);
                        return;
                    }
                    ActivityCompat.requestPermissions(addBeneficiary, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 101);
                    return;
                }
                // The permission is already held, so location is fetched without a prompt.
                addBeneficiary.requestLocation();
                return;
            case 6:
                int ekycState = EKYC.DEFAULT_STATE;
                ((EKYC) target).checkLocationPermission();
                return;
            case 7:
                WeakReference weakReference = (WeakReference) target;
                if (weakReference.get() != null) {
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * A WeakReference lets this listener outlive the view model without keeping it reachable.
     */
    public DialogClickListener(BiometricViewModel model) {
        this.kind = 7;
        this.target = new WeakReference<>(model);
    }
}
