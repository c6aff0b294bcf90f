/*
 * Checks the store for a newer release. doInBackground downloads the app's store page with Jsoup
 * when the network is up and takes the version text with a CSS selector. onPostExecute, on the
 * main thread, compares it with the installed versionName and shows a non-cancelable update dialog
 * when they differ. The fields carry the result between the two steps, and context and activity
 * must be set before execute.
 */
package app.model;

import com.fennotro.recharge.R;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import app.callback.CallbackDispatcher;
import org.jsoup.Connection;
import app.dialog.DialogParams;
import org.jsoup.Jsoup;
import app.listeners.HomeDialogListener;
import org.jsoup.nodes.Element;
import app.network.NetworkUtils;
import org.jsoup.select.Elements;
import com.fennotro.recharge.HomeActivity;

public final class VersionCheckTask extends AsyncTask<String, Void, String> {

    public Context context;
    public String latestVersion;
    public HomeActivity activity;
    public boolean updateAvailable;
    public boolean fetchSucceeded;
    public String fetchedVersion;

    @Override
    public final String doInBackground(String... urls) {
        try {
            fetchSucceeded = false;

            if (NetworkUtils.isConnected(context)) {
                // The app's store page, read from the settings (this machine).
                Connection builder = Jsoup.connect(ApiUrls.storePageUrl + context.getPackageName());
                // Gives Jsoup 60 seconds before it throws, which the catch treats as a failed
                // check.
                builder.timeout(60000);

                // Reads the version text from the fetched page
                Elements ownText = builder.get().select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)");
                // When the selector matches nothing, ownText is called on null, and the
                // NullPointerException leaves fetchSucceeded false, so no dialog appears.
                fetchedVersion = (ownText.isEmpty() ? null : (Element) ownText.get(0)).ownText();
                fetchSucceeded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fetchSucceeded = false;
            return fetchedVersion;
        } catch (Throwable throwable) {
            fetchSucceeded = false;
            return fetchedVersion;
        }

        return fetchedVersion;
    }

    public final void onPostExecute(String data) {
        if (fetchSucceeded) {
            latestVersion = data;
            final Context ctx = context;
            PackageManager m = ctx.getPackageManager();

            PackageInfo p;
            try {
                p = m.getPackageInfo(ctx.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                p = null;
            }
            // Any difference in this case-insensitive text comparison counts as an update, whether
            // the store version is higher or lower; "1.2.0" against "1.2" also differs.
            if (p.versionName.equalsIgnoreCase(latestVersion)) {
                updateAvailable = false;
            } else {
                updateAvailable = true;
            }
            if (updateAvailable) {
                CallbackDispatcher updateDialog = new CallbackDispatcher(activity);
                ((DialogParams) updateDialog.getTarget()).position = 2;
                updateDialog.setTitle(R.string.app_name);
                updateDialog.setMessage(R.string.update_message);
                ((DialogParams) updateDialog.getTarget()).cancelable = false;
                // Update and cancel buttons, each handled by a HomeDialogListener on the home
                // activity.
                updateDialog.addDialogButton(activity.getResources().getString(R.string.update), 3, new HomeDialogListener(activity, 2));
                updateDialog.addDialogButton(activity.getResources().getString(R.string.cancel), 2, new HomeDialogListener(activity, 3));
                updateDialog.show();
            }
        }
    }

    public final void onPreExecute() {
        super.onPreExecute();
    }
}
