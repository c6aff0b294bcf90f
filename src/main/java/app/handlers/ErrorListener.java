/*
 * Both callbacks only tell the user through a toast and change no EKYC state. The resolution
 * request code is 1, where ActivityHolder uses 100.
 */
package app.handlers;

import android.content.IntentSender;

import app.model.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennotro.recharge.R;
import com.fennotro.recharge.banking.onboarding.pay2new.EKYC;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * EKYC's failures: a failed public-IP request shows the network error; a location-settings check
 * that can be resolved (status 6) asks the user, and the answer returns to EKYC under code 1.
 */
public final class ErrorListener implements Response.ErrorListener, OnFailureListener {
    public final EKYC activity;

    public ErrorListener(EKYC activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        AppUtils.showStatusToast(activity, 3, activity.getResources().getString(R.string.network_error));
    }

    @Override
    public void onFailure(Exception exception) {
        // Assumes an ApiException; any other exception type throws ClassCastException.
        int statusCode = ((ApiException) exception).getStatusCode();
        // Status 6 also has to be a ResolvableApiException for the cast below.
        if (statusCode == 6) {
            try {
                ((ResolvableApiException) exception).startResolutionForResult(activity, 1);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, toast kind 1 says the settings were not
                // changed.
                AppUtils.showStatusToast(activity, 1, activity.getResources().getString(R.string.location_settings_not_changed));
            }
        } else if (statusCode == 8502) {
            // Any other status code shows nothing.
            AppUtils.showStatusToast(activity, 3, activity.getResources().getString(R.string.unable_to_start_location));
        }
    }
}
