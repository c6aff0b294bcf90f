package api;

import android.app.Activity;

import app.model.ApiResponseCallback;
import app.model.AppUtils;
import app.model.ToggleListener;

import app.network.ViewResourceHelper;

import interfaces.IpAddressCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Account verification sent once the public IP is known (ContextHolder kind 9 calls onResponse).
 * The params, already encrypted, go out with the ip; status "1" shows data.name in the screen's
 * confirmation dialog, any other status the server message.
 */
public final class ApiRequest implements ApiResponseCallback, ToggleListener {
    public final int kind;
    public final Activity context;
    public final Activity activity;
    public final String url;
    public final HashMap params;
    public final IpAddressCallback callback;

    public ApiRequest(Activity context, Activity activity, String url, HashMap params, IpAddressCallback callback, int kind) {
        this.kind = kind;
        this.context = context;
        this.activity = activity;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResponse(String ip) {
        params.put("ip", AppUtils.encryptAes(ip));
        new ViewResourceHelper(context, activity, url, params, this, true).enqueueRequest();
    }

    @Override
    public void onChecked(String response, boolean isError) {
        if (!isError) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                    callback.showConfirmDialog(jsonObject.getJSONObject("data").getString("name"));
                } else {
                    AppUtils.showStatusToast(activity, 3, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
