/*
 * Tracks when the app moves between foreground and background using activity lifecycle callbacks.
 * While a user is logged in, it reports each move with a request through ViewResourceHelper:
 * ApiUrls.backgroundUrl when the last started activity stops, and ApiUrls.apiUrl when an activity
 * starts again. startedActivityCount, changingConfigurations and backgroundCheckPending carry the
 * state from onActivityStopped to onActivityStarted, and sessionState records which request was
 * sent last so onChecked can compare responses. The same callbacks carry the AppUtils session
 * fields through saved instance state, keep popupReceiver registered for "RechargePopup"
 * broadcasts only while an activity is resumed, and hide the soft keyboard on pause. None of this
 * runs until onCreate registers the callbacks.
 */
package com.fennotro.recharge.data;

import app.model.AlertReceiver;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.ToggleListener;
import app.model.TransactionRef;

import app.network.ViewResourceHelper;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fennotro.recharge.CustomerVerifyEmailOTP;
import com.fennotro.recharge.CustomerVerifyMobileOTP;
import com.fennotro.recharge.EnterPIN;
import com.fennotro.recharge.UserRegVerifyOTP;
import com.fennotro.recharge.VerifyLoginEmailOTP;
import com.fennotro.recharge.VerifyLoginOTP;
import com.fennotro.recharge.VerifyOTP;
import com.fennotro.recharge.others.EditMember;
import com.fennotro.recharge.others.VerifyEmailOTP;
import com.fennotro.recharge.others.VerifyMobileOTP;
import com.fennotro.recharge.profile.Profile;
import com.fennotro.recharge.wallet.AddMoney;

import java.util.ArrayList;
import java.util.HashMap;

public class Application extends android.app.Application implements android.app.Application.ActivityLifecycleCallbacks, ToggleListener {

    /**
     * Counts activities started and not yet stopped; it reaches 0 only when no activity of the app
     * is visible, which onActivityStopped treats as going to the background.
     */
    public int startedActivityCount           = 0;
    /**
     * Copied from the last stopped activity's isChangingConfigurations, so a rotation, which stops
     * the old instance and starts a new one, is not reported as leaving and re-entering the app;
     * it is refreshed only in onActivityStopped, so the start that follows a rotation still sees
     * true.
     */
    public boolean changingConfigurations     = false;
    /**
     * Set when a background request was sent for a logged-in session and cleared once the
     * foreground request goes out, so a return to the app is reported only after a reported
     * departure.
     */
    public Boolean backgroundCheckPending     = false;
    /**
     * Forwards every uncaught exception to the handler saved in onCreate; the lambda reads
     * previousExceptionHandler when it runs, not when this field is built.
     */
    final public Thread.UncaughtExceptionHandler exceptionHandler = (thread, th) -> this.previousExceptionHandler.uncaughtException(thread, th);
    public Activity currentActivity;
    final public AlertReceiver popupReceiver = new AlertReceiver(this, 0);

    public Thread.UncaughtExceptionHandler previousExceptionHandler;

    /**
     * Starts at 0 and is set to stateBackground or stateStarted just before each request, and
     * onChecked compares against it.
     */
    public Integer sessionState = 0;

    final public Integer stateBackground = 1;
    final public Integer stateStarted    = 2;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, so the AppUtils session fields
        // are restored from the keys written in onActivitySaveInstanceState, with casts expecting
        // the same types stored there.
        if (savedInstanceState != null) {
            AppUtils.authToken               = savedInstanceState.getString("USER_ID");
            AppUtils.refreshToken            = savedInstanceState.getString("TOKEN");
            AppUtils.userProfile             = (TransactionRef) savedInstanceState.getSerializable("USER");
            AppUtils.pendingNotifications    = (ArrayList) savedInstanceState.getSerializable("NEWS");
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Unregistering here pairs with the registration in onActivityResumed, so popupReceiver is
        // never registered twice and gets "RechargePopup" broadcasts only while an activity is
        // resumed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(popupReceiver);
        // The keyboard is hidden through the focused view's window token; with no focused view
        // there is nothing to hide.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Holds the last resumed activity; it is not cleared on pause or destroy.
        currentActivity = activity;
        LocalBroadcastManager.getInstance(activity).registerReceiver(popupReceiver, new IntentFilter("RechargePopup"));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Every activity writes the same four AppUtils values, so whichever activity is recreated
        // can restore the whole session in onActivityCreated.
        outState.putString("USER_ID", AppUtils.authToken);
        outState.putString("TOKEN", AppUtils.refreshToken);
        outState.putSerializable("USER", AppUtils.userProfile);
        outState.putSerializable("NEWS", AppUtils.pendingNotifications);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // first activity started again after a logged-in session went to the background
        if (++startedActivityCount == 1 && !changingConfigurations) {
            // Example: the user presses Home on a logged-in screen, the count goes from 1 to 0 and
            // the background request sets backgroundCheckPending; on return the count goes from 0
            // to 1 and this branch sends the foreground request. The activity classes listed here
            // are excluded.
            if (backgroundCheckPending && !AppUtils.authToken.equals("") && !(activity instanceof Profile) && !(activity instanceof AddMoney) && !(activity instanceof EnterPIN) &&
                    !(activity instanceof CustomerVerifyEmailOTP) && !(activity instanceof CustomerVerifyMobileOTP) && !(activity instanceof VerifyEmailOTP) &&
                    !(activity instanceof VerifyMobileOTP) && !(activity instanceof VerifyOTP) && !(activity instanceof UserRegVerifyOTP) && !(activity instanceof EditMember) && !(activity instanceof VerifyLoginOTP) && !(activity instanceof VerifyLoginEmailOTP)) {
                sessionState = stateStarted;
                HashMap<String, String> techParams = new HashMap<>();
                // The request carries an empty parameter map and passes this object as its
                // listener.
                new ViewResourceHelper(activity, activity, ApiUrls.apiUrl, techParams,this, false).enqueueRequest();
                backgroundCheckPending = false;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Read before the decrement so the check below uses the stopping activity's own
        // configuration-change flag.
        changingConfigurations = activity.isChangingConfigurations();
        // last started activity stopped while logged in: the app moved to the background
        if (--startedActivityCount == 0 && !changingConfigurations) {
            // Same exclusion list as in onActivityStarted; stopping on one of these screens does
            // not set backgroundCheckPending, so the later return is not reported either.
            if (!AppUtils.authToken.equals("") && !(activity instanceof Profile) && !(activity instanceof AddMoney) && !(activity instanceof EnterPIN) &&
                    !(activity instanceof CustomerVerifyEmailOTP) && !(activity instanceof CustomerVerifyMobileOTP) && !(activity instanceof VerifyEmailOTP) &&
                    !(activity instanceof VerifyMobileOTP) && !(activity instanceof VerifyOTP) && !(activity instanceof UserRegVerifyOTP) && !(activity instanceof EditMember) && !(activity instanceof VerifyLoginOTP) && !(activity instanceof VerifyLoginEmailOTP)) {
                backgroundCheckPending = true;
                sessionState = stateBackground;
                HashMap<String, String> techParams = new HashMap<>();
                new ViewResourceHelper(activity, activity, ApiUrls.backgroundUrl, techParams,this, false).enqueueRequest();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The previous default handler must be read before exceptionHandler is installed; reading
        // it afterwards would return exceptionHandler itself, and the lambda would call itself.
        previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onChecked(String requestId, boolean isSuccess) {
        // the response is compared but not acted upon in either state
        if (sessionState.compareTo(stateBackground) == 0) {
            // Both branches compare requestId with "1", the text form of stateBackground.
            if (requestId.equals(stateBackground.toString())) {
            }
        } else if (sessionState.compareTo(stateStarted) == 0) {
            if (requestId.equals(stateBackground.toString())) {
            }
        }
    }
}
