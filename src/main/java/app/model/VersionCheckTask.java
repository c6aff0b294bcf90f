package app.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import app.callback.CallbackDispatcher;
import app.client.HttpClientFactory;
import app.dialog.DialogParams;
import app.graph.ElementList;
import app.listeners.HomeDialogListener;
import app.network.HttpClientBuilder;
import app.network.NetworkUtils;
import app.node.GraphLink;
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
            fetchSucceeded = true;

            if (NetworkUtils.isConnected(context)) {
                HttpClientBuilder builder = HttpClientFactory.create();
                builder.request.timeoutMillis = 60000;

                // Reads the version text from the fetched page
                ElementList ownText = builder.execute().select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)");
                fetchedVersion = (ownText.isEmpty() ? null : (GraphLink) ownText.get(0)).ownText();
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
            if (p.versionName.equalsIgnoreCase(latestVersion)) {
                updateAvailable = false;
            } else {
                updateAvailable = true;
            }
            if (updateAvailable) {
                CallbackDispatcher updateDialog = new CallbackDispatcher(activity);
                ((DialogParams) updateDialog.params).dialogType = 2;
                updateDialog.setTitle(2132017235);
                updateDialog.setMessage(2132017237);
                ((DialogParams) updateDialog.params).cancelable = false;
                updateDialog.addButton(activity.getResources().getString(2132018116), 3, new HomeDialogListener(activity, 2));
                updateDialog.addButton(activity.getResources().getString(2132017319), 2, new HomeDialogListener(activity, 3));
                updateDialog.show();
            }
        }
    }

    public final void onPreExecute() {
        super.onPreExecute();
    }
}
