/*
 * Builds the home screen: it binds the header views, wires the bottom navigation to swap one
 * fragment at a time into fragmentContainer, and hides the type-3 entry points until the dashboard
 * shows them. While creating the screen it checks for a Play flexible update and starts the
 * version check. On API 33 and above it asks for notification permission when that permission is
 * missing. Resuming checks again for a downloaded update, and leaving with back goes through an
 * exit confirmation dialog.
 */
package com.fennotro.recharge;

import app.callback.CallbackDispatcher;

import app.dialog.DialogParams;

import app.listeners.AppUpdateSuccessListener;
import app.listeners.DismissDialogListener;
import app.listeners.HomeDialogListener;
import app.listeners.InstallStateListener;
import app.listeners.SwitchClickListener;
import app.listeners.UpdatePopupClickListener;

import app.model.OptionEntry;
import app.model.RechargeCallbackDispatcher;
import app.model.VersionCheckTask;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.fennotro.recharge.banking.MoneyTransferAEPS;
import com.fennotro.recharge.ui.HomeFragment;
import com.fennotro.recharge.ui.OthersFragment;
import com.fennotro.recharge.ui.ProfileFragment;
import com.fennotro.recharge.ui.ReportsFragment;

import base.BaseActivity;

import java.util.ArrayList;

/**
 * Home screen opened after the PIN. The bottom navigation switches between the home, reports,
 * others and profile fragments; the centre item and the header circle (money transfer and AePS)
 * show only while the dashboard lists an enabled service of type 3.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Filled by HomeFragment from every dashboard reply and read by the other screens.
     */
    public static ArrayList<OptionEntry> serviceStatus = new ArrayList<>();
    /**
     * Set when the home screen is created; the dashboard banner is shown once while it is set.
     */
    public static boolean initialized = false;
    /**
     * Static, so the centre entry points can be shown or hidden without a reference to this
     * activity.
     */
    public static View headerCircle;
    public static BottomNavigationView bottomNav;

    public Binding binding;
    public AppUpdateManager appUpdateManager;
    public InstallStateUpdatedListener updateListener;
    /**
     * Becomes true when the screen is created and false when it is destroyed.
     */
    public boolean isActive = false;

    /**
     * The header views that the menu popup is placed against.
     */
    public static final class Binding {
        public final View anchorLayout;
        public final View menuLayout;

        public Binding(HomeActivity activity) {
            anchorLayout = activity.findViewById(R.id.anchorLayout);
            menuLayout = activity.findViewById(R.id.menuLayout);
        }
    }

    /**
     * Only forwards to showUpdateSnackbar.
     */
    public static void onUpdateDownloaded(HomeActivity activity) {
        showUpdateSnackbar(activity);
    }

    /**
     * Offers to install an update that has finished downloading; the action restarts the app.
     */
    public static void showUpdateSnackbar(HomeActivity activity) {
        // The snackbar is indefinite, so it stays on screen until the user acts on it or it is
        // replaced.
        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.fragmentContainer), R.string.update_downloaded, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.restart, new UpdatePopupClickListener(activity, 1));
        snackbar.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        isActive = true;
        initialized = true;

        binding = new Binding(this);
        headerCircle = findViewById(R.id.headerCircle);
        bottomNav = findViewById(R.id.bottomNav);

        binding.menuLayout.setOnClickListener(new UpdatePopupClickListener(this, 0));
        // The centre circle opens the money transfer and AePS dashboard.
        headerCircle.setOnClickListener(v -> startActivity(new Intent(this, MoneyTransferAEPS.class)));

        // Every tap builds a new fragment. An unknown item id returns false, which leaves the
        // current selection as it is.
        bottomNav.setOnItemSelectedListener(item -> {
            if (item.getItemId() == R.id.navigation_home) {
                showFragment(new HomeFragment());
            } else if (item.getItemId() == R.id.navigation_reports) {
                showFragment(new ReportsFragment());
            } else if (item.getItemId() == R.id.navigation_others) {
                showFragment(new OthersFragment());
            } else if (item.getItemId() == R.id.navigation_profile) {
                showFragment(new ProfileFragment());
            } else {
                return false;
            }
            return true;
        });
        // Hidden until the dashboard reports a service of type 3.
        headerCircle.setVisibility(View.GONE);
        // Index 2 is the middle menu item, the centre slot that matches headerCircle.
        bottomNav.getMenu().getItem(2).setVisible(false);
        // Selecting home only on a fresh start keeps the fragment the system restores after
        // recreation, instead of replacing it with a new home fragment.
        if (savedInstanceState == null) {
            bottomNav.setSelectedItemId(R.id.navigation_home);
        }

        // A flexible update downloads in the background; updateListener offers the restart.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        updateListener = new InstallStateListener(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new AppUpdateSuccessListener(this, 0));

        VersionCheckTask versionCheckTask = new VersionCheckTask();
        versionCheckTask.context = this;
        versionCheckTask.activity = this;
        versionCheckTask.execute();

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // dialog.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            CallbackDispatcher dialog = new CallbackDispatcher(this);
            ((DialogParams) dialog.getTarget()).position = 2;
            dialog.setTitle(R.string.allow_notifications);
            dialog.setMessage(R.string.allow_notifications_message);
            ((DialogParams) dialog.getTarget()).cancelable = false;
            dialog.addDialogButton(getResources().getString(R.string.allow), 3, new HomeDialogListener(this, 1));
            dialog.addDialogButton(getResources().getString(R.string.cancel), 2, new DismissDialogListener(5));
            dialog.show();
        }
    }

    public final void showFragment(Fragment fragment) {
        // replace removes whatever fragment the container holds, so only one tab fragment is
        // attached at a time. commit runs the change asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // An update that finished downloading while the app was away is offered again.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new RechargeCallbackDispatcher(this, 7));
    }

    @Override
    public final void onDestroy() {
        // The flag is cleared before teardown, so checks made during destruction already see the
        // screen as inactive.
        isActive = false;
        // The listener is unregistered so the update manager no longer calls back into this
        // destroyed activity.
        appUpdateManager.unregisterListener(updateListener);
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        MenuItem notificationsItem = menu.findItem(R.id.notifications);
        // A menu item with its own action view does not route taps to onOptionsItemSelected, so
        // the click handler is set on the view itself.
        notificationsItem.getActionView().setOnClickListener(new SwitchClickListener(0, this, notificationsItem));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.notifications) {
            startActivity(new Intent(this, NotificationsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // Back never closes the screen directly; the choice comes from a dialog the user must
        // answer, since it cannot be cancelled.
        CallbackDispatcher dialog = new CallbackDispatcher(this);
        ((DialogParams) dialog.getTarget()).position = 2;
        dialog.setTitle(R.string.exit);
        dialog.setMessage(R.string.are_you_sure_you_want_to_exit);
        ((DialogParams) dialog.getTarget()).cancelable = false;
        dialog.addDialogButton(getResources().getString(R.string.yes), 3, new HomeDialogListener(this, 0));
        dialog.addDialogButton(getResources().getString(R.string.no), 2, new DismissDialogListener(4));
        dialog.show();
    }
}
