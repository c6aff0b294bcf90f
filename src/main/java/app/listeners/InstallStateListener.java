/*
 * Reacts to install state changes of an in-app update by showing the home screen's update snackbar
 * once the update has been downloaded.
 */
package app.listeners;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.fennotro.recharge.HomeActivity;

public final class InstallStateListener implements InstallStateUpdatedListener {
    public final HomeActivity activity;

    public InstallStateListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onStateUpdate(InstallState installState) {
        // In Play Core's InstallStatus, 2 is DOWNLOADING and 11 is DOWNLOADED. Every other status,
        // including failures and cancellations, falls through with no action.
        if (installState.installStatus() == 2) {
            installState.bytesDownloaded();
            installState.totalBytesToDownload();
        } else if (installState.installStatus() == 11) {
            HomeActivity.showUpdateSnackbar(this.activity);
        }
    }
}
