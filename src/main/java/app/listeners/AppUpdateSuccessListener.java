/*
 * Handles the result of an in-app update availability check from the home screen. When an update
 * is available and the requested update type is allowed, it starts the Play Core update flow. The
 * what field picks the mode: 0 runs a flexible update after registering the activity's install
 * state listener, and any other value runs an immediate update. A failure to launch the update
 * intent is only logged.
 */
package app.listeners;

import android.content.IntentSender;

import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.fennotro.recharge.HomeActivity;

public final class AppUpdateSuccessListener implements OnSuccessListener {
    public final HomeActivity activity;
    /**
     * Mode selector: 0 means a flexible update, and every other value means an immediate one.
     */
    public final int what;

    public AppUpdateSuccessListener(HomeActivity homeActivity, int i) {
        this.what = i;
        this.activity = homeActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.what) {
            case 0:
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
                HomeActivity homeActivity = this.activity;
                // In Play Core, updateAvailability 2 is UPDATE_AVAILABLE and update type 0 is
                // FLEXIBLE. If either check fails, nothing happens.
                if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(0)) {
                    try {
                        // The state listener is registered before the flow starts, so download
                        // progress and completion reach the activity while the flexible update
                        // runs.
                        homeActivity.appUpdateManager.registerListener(homeActivity.updateListener);
                        // Request code 1 marks the flexible flow in the activity's result handler.
                        homeActivity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, homeActivity, 1);
                        return;
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            default:
                AppUpdateInfo appUpdateInfo2 = (AppUpdateInfo) obj;
                // Type 1 is IMMEDIATE. Unlike mode 0, no install state listener is registered
                // here, and request code 2 separates this flow from the flexible one in the result
                // handler.
                if (appUpdateInfo2.updateAvailability() == 2 && appUpdateInfo2.isUpdateTypeAllowed(1)) {
                    try {
                        HomeActivity homeActivity2 = this.activity;
                        homeActivity2.appUpdateManager.startUpdateFlowForResult(appUpdateInfo2, 1, homeActivity2, 2);
                        return;
                    } catch (IntentSender.SendIntentException e2) {
                        e2.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
