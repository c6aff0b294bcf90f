package callbacks;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fennotro.recharge.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.CallbackDispatcher;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.CircleItem;
import app.model.CircleSelectListener;
import app.model.RechargeCallbackDispatcher;
import app.model.ToggleListener;
import app.network.ViewResourceHelper;
import model.StatusListener;

/**
 * Holds a screen's context, activity and listener for one job, picked by kind.
 * 7: reply listener for a list of {id, name} rows, handed to the CircleSelectListener.
 * 8: reply listener for the menu status flags, handed to the StatusListener.
 * 9: execute() looks up the device's public IP; the listener (an ApiResponseCallback) gets it
 * through CallbackDispatcher kind 11.
 * 10: (activity, url, params): execute() posts the request; the screen has gone by the reply.
 */
public final class ContextHolder implements ToggleListener, Response.ErrorListener {
    public final int kind;
    public Object context;
    public Object activity;
    public Object listener;
    public Object params;
    public String url;

    public ContextHolder(Object context, Object activity, Object listener, int kind) {
        this.kind = kind;
        this.context = context;
        this.activity = activity;
        this.listener = listener;
    }

    public ContextHolder(Activity activity, String url, Map params, int kind) {
        this.kind = kind;
        this.context = activity;
        this.activity = activity;
        this.url = url;
        this.params = params;
    }

    public ContextHolder(Object context) {
        this.kind = 0;
        this.context = context;
    }

    public void execute() {
        Context appContext = ((Context) context).getApplicationContext();
        if (kind == 9) {
            StringRequest request = new StringRequest(0, ApiUrls.publicIpUrl, (Response.Listener) new CallbackDispatcher(this, 11), this);
            RechargeCallbackDispatcher.getInstance(appContext).createRequestQueue().add(request);
        } else {
            new ViewResourceHelper((Context) context, (Activity) activity, url, (Map) params, this, false).enqueueRequest();
        }
    }

    @Override
    public void onChecked(String response, boolean failed) {
        if (failed) {
            return;
        }
        try {
            switch (kind) {
                case 7: {
                    ArrayList<CircleItem> rows = new ArrayList<>();
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject row = array.getJSONObject(i);
                        CircleItem item = new CircleItem();
                        item.id = row.getString("id");
                        item.name = row.getString("name");
                        rows.add(item);
                    }
                    ((CircleSelectListener) listener).onCirclesLoaded(rows);
                    return;
                }
                case 8: {
                    JSONObject json = new JSONObject(response);
                    ((StatusListener) listener).onStatusLoaded(
                            json.optString("money_transfer_status").equals("1"), json.optString("aeps_status").equals("1"),
                            json.optString("recharge_status").equals("1"), json.optString("payout_status").equals("1"),
                            json.optString("carousel_status").equals("1"), json.optString("lock_screen_status").equals("1"));
                    return;
                }
                default:
                    // Kind 10: the request screen has already closed; the outcome reaches the user
                    // through the reports and notifications.
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Kind 9: the IP lookup failed.
        Context ctx = (Context) context;
        AppUtils.showStatusToast(ctx, 3, ctx.getResources().getString(R.string.network_error));
    }
}
