package callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fennotro.recharge.EnterPIN;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.LifecycleListener;
import app.model.ToggleListener;
import app.model.TransactionRef;
import app.network.ViewResourceHelper;
import services.ServiceStatusListener;

/**
 * (fromLogin, isNotification).execute(activity, context): the session is open, so the PIN screen
 * starts in login mode (told whether a notification opened the app) and the login screens close;
 * after a login the whole back stack goes. (context, activity, LifecycleListener, showDialog).execute(): loads
 * the user's profile into AppUtils.userProfile, then tells the listener. (context, activity,
 * params, ServiceStatusListener).execute(): loads which money transfer services are on.
 */
public final class ApiTask implements ToggleListener {
    public boolean fromLogin;
    public boolean isNotification;
    public Context context;
    public Activity activity;
    public Object listener;
    public HashMap params;
    public boolean showDialog;

    public ApiTask(boolean fromLogin, boolean isNotification) {
        this.fromLogin = fromLogin;
        this.isNotification = isNotification;
    }

    public ApiTask(Context context, Activity activity, Object listener, boolean showDialog) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        this.showDialog = showDialog;
    }

    public ApiTask(Context context, Activity activity, HashMap params, Object listener) {
        this.context = context;
        this.activity = activity;
        this.params = params;
        this.listener = listener;
        this.showDialog = true;
    }

    public void execute(Activity activity, Context context) {
        // The PIN screen opens the home screen once the PIN is checked.
        Intent intent = new Intent(context, EnterPIN.class);
        intent.putExtra("isLogin", true);
        intent.putExtra("IsNotification", isNotification);
        if (fromLogin) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    public void execute() {
        if (params != null) {
            new ViewResourceHelper(context, activity, ApiUrls.serviceStatusUrl, params, this, showDialog).enqueueRequest();
        } else {
            new ViewResourceHelper(context, activity, ApiUrls.profileUrl, new HashMap<String, String>(), this, showDialog).enqueueRequest();
        }
    }

    @Override
    public void onChecked(String response, boolean failed) {
        if (failed) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (params != null) {
                ((ServiceStatusListener) listener).onServiceStatus(json.optString("dmt_status").equals("1"), json.optString("aeps_status").equals("1"));
                return;
            }
            // Each profile field comes under its snake_case name (firstName as first_name), the
            // display id as customer_display_id, as the dashboard reply has it.
            JSONObject details = json.has("customer_details") ? json.getJSONObject("customer_details") : json;
            TransactionRef profile = AppUtils.userProfile;
            for (Field field : TransactionRef.class.getFields()) {
                String key = field.getName().equals("displayId") ? "customer_display_id" : field.getName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
                if (details.has(key)) {
                    field.set(profile, details.getString(key));
                }
            }
            ((LifecycleListener) listener).onProfileLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
