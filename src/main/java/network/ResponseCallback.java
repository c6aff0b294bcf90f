/*
 * Handles the reply to the profile update upload on its Profile screen. The body is decrypted
 * first, and a failed decryption shows an error dialog. Bare session codes are then tested one by
 * one, each ending in a toast, a PIN screen or a cleared session. Only a reply that is none of
 * them is parsed as JSON with "status" and "error".
 */
package network;

import app.callback.ActivityHolder;
import app.callback.CallbackDispatcher;
import app.dialog.DialogParams;
import app.listeners.DismissDialogListener;
import app.model.AppUtils;
import app.util.StatusCodes;

import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.fennotro.recharge.EnterPIN;
import com.fennotro.recharge.R;
import com.fennotro.recharge.profile.Profile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of the profile update upload (kind 28). The body is decrypted; the session codes are
 * handled first, then the JSON status and error list.
 */
public final class ResponseCallback implements Response.Listener<NetworkResponse> {
    public final ActivityHolder holder;
    public final int kind;

    public ResponseCallback(ActivityHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void onResponse(NetworkResponse response) {
        // The holder's target must be the Profile screen; any other type fails this cast.
        Profile profile = (Profile) holder.target;
        // The bytes are read with the platform default charset before decryption.
        String body = new String(response.data);
        String decrypted = AppUtils.decryptAes(body);
        // decryptAes gives null when the body cannot be decrypted; this case gets a blocking
        // dialog, not a toast.
        if (decrypted == null) {
            showDialog(profile, profile.getResources().getString(R.string.network_error));
        } else if (StatusCodes.matchesCode(10, decrypted) || StatusCodes.matchesCode(-14, decrypted)) {
            AppUtils.showStatusToast(profile, 4, profile.getResources().getString(R.string.warning));
        } else if (StatusCodes.matchesCode(9, decrypted)) {
            AppUtils.showStatusToast(profile, 4, profile.getResources().getString(R.string.api_14));
        } else if (StatusCodes.matchesCode(-10, decrypted)) {
            // Code -10 opens PIN entry on top of the profile screen, which stays open.
            profile.startActivity(new Intent(profile, EnterPIN.class));
        } else if (StatusCodes.matchesCode(-11, decrypted)) {
            AppUtils.showStatusToast(profile, 4, profile.getResources().getString(R.string.api_15));
            // For -11 and -12 the toast is shown first, then all session data is cleared.
            AppUtils.clearAllSessionData(profile);
        } else if (StatusCodes.matchesCode(-12, decrypted)) {
            AppUtils.showStatusToast(profile, 4, profile.getResources().getString(R.string.api_24));
            AppUtils.clearAllSessionData(profile);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(decrypted);
                String status = jsonObject.getString("status");
                // A missing "status" or "error" key throws here and ends in the generic api_1
                // toast.
                JSONArray error = jsonObject.getJSONArray("error");
                // A non-empty error list wins over the status: one line per error in one dialog.
                if (error.length() > 0) {
                    StringBuilder errors = new StringBuilder();
                    // Messages are joined by newlines with none trailing: ["a", "b"] gives "a\nb".
                    for (int i = 0; i < error.length(); i++) {
                        if (i > 0) {
                            errors.append("\n");
                        }
                        errors.append(error.get(i).toString());
                    }
                    showDialog(profile, errors.toString());
                } else if (status.equals("1")) {
                    AppUtils.showStatusToast(profile, 2, profile.getResources().getString(R.string.profile_updated_successfully));
                    profile.finish();
                } else if (status.equals("2")) {
                    // A status other than "1" or "2" with an empty error list shows nothing.
                    AppUtils.showStatusToast(profile, 3, profile.getResources().getString(R.string.profile_not_updated));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showStatusToast(profile, 4, profile.getResources().getString(R.string.api_1));
            }
        }
    }

    /**
     * Builds a non-cancelable error dialog through the dispatcher's DialogParams target, with a
     * single OK button whose listener closes it.
     */
    public static void showDialog(Profile profile, String message) {
        CallbackDispatcher dialog = new CallbackDispatcher(profile);
        ((DialogParams) dialog.getTarget()).position = 2;
        dialog.setTitle(R.string.error);
        ((DialogParams) dialog.getTarget()).message = message;
        ((DialogParams) dialog.getTarget()).cancelable = false;
        dialog.addDialogButton(profile.getResources().getString(R.string.ok), 1, new DismissDialogListener(15));
        dialog.show();
    }
}
