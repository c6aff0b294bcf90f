/*
 * Takes every extra of the received intent as a ComponentName and stores the named app's label and
 * icon in AddMoney's static upiAppName and upiAppIcon, so with several extras the last one that
 * resolves wins. Each key is handled in its own try, so a value of another type, or an app that
 * cannot be found, is logged and the loop moves on to the next key.
 */
package com.fennotro.recharge.data;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fennotro.recharge.wallet.AddMoney;

import java.util.Objects;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            for (String key : Objects.requireNonNull(intent.getExtras()).keySet()) {
                try {
                    ComponentName componentName = (ComponentName) intent.getExtras().get(key);

                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo(componentName.getPackageName(), PackageManager.GET_META_DATA);
                    AddMoney.upiAppName = (String) pm.getApplicationLabel(ai);
                    AddMoney.upiAppIcon = pm.getApplicationIcon(pm.getApplicationInfo(componentName.getPackageName(), PackageManager.GET_META_DATA));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
