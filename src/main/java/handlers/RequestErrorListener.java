/*
 * Shows a network error dialog on Profile for any failed upload. The error's details are not
 * shown, so every failure gives the same text.
 */
package handlers;

import app.callback.ActivityHolder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennotro.recharge.R;
import com.fennotro.recharge.profile.Profile;

import network.ResponseCallback;

/**
 * Transport failure of the profile update upload: the network error dialog.
 */
public final class RequestErrorListener implements Response.ErrorListener {
    public final ActivityHolder holder;
    public final int kind;

    public RequestErrorListener(ActivityHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The holder's target must be the Profile screen, or the cast fails.
        Profile profile = (Profile) holder.target;
        ResponseCallback.showDialog(profile, profile.getResources().getString(R.string.network_error));
    }
}
