package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Looper;

import app.model.AppUtils;
import app.model.RechargeCallbackDispatcher;
import app.model.TransactionRef;

import com.fennotro.recharge.EnterPIN;
import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.LoginActivity;
import com.fennotro.recharge.MainActivity;
import com.fennotro.recharge.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.backend.BackendServer;
import stubs.keystore.AndroidKeyStoreProvider;

/**
 * The host's part under Robolectric, for the tests and the start: what Android and the device give
 * the app at process start (the manifest's content providers, the keystore, runtime permissions,
 * a GPS fix, a network that reaches this machine only), and the backend replacement.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Prepares a fresh device and a reseeded backend; call before the app's first screen. */
    public static Application start() throws Exception {
        AndroidKeyStoreProvider.install();
        ProxySelector.setDefault(new LocalNetwork());
        BackendServer.start();
        // A new process has no request of an earlier run in flight.
        RechargeCallbackDispatcher.getInstance(RuntimeEnvironment.getApplication()).createRequestQueue().cancelAll(request -> true);
        BackendServer.reset();
        // A new process starts with the app's statics as their declarations leave them.
        AppUtils.authToken = "";
        AppUtils.refreshToken = "";
        AppUtils.userProfile = new TransactionRef();
        AppUtils.pendingNotifications = new ArrayList();
        HomeActivity.serviceStatus.clear();
        HomeActivity.initialized = false;

        Application app = RuntimeEnvironment.getApplication();
        // As in a new process: the app's uncaught-exception handler passes on to the platform's,
        // which logs the exception (Robolectric keeps one JVM, where the handlers would pile up).
        com.fennotro.recharge.data.Application application = (com.fennotro.recharge.data.Application) app;
        application.previousExceptionHandler = (thread, e) -> {
            System.err.println("FATAL EXCEPTION: " + thread.getName());
            e.printStackTrace();
        };
        Thread.setDefaultUncaughtExceptionHandler(application.exceptionHandler);
        // The device's notification sound, which screens play after a fingerprint capture.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        for (ProviderInfo provider : info.providers) {
            try {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class))
                        .create(provider);
            } catch (IllegalStateException alreadyStarted) {
                // WorkManager keeps its process-wide instance from an earlier test of this JVM.
            }
        }

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix);
        return app;
    }

    /** Runs the main looper while the network thread works, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** Lets pending replies arrive: idles the main looper for a while. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts the activity that {@code from} asked for, as Android would; null if it asked for none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (from.isFinishing()) {
                // Android stops and destroys a finished screen once the next one shows.
                Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
                instrumentation.callActivityOnPause(from);
                instrumentation.callActivityOnStop(from);
                instrumentation.callActivityOnDestroy(from);
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * From the launcher through the app's own screens: password login as the given seed user, the
     * PIN, then Home. Returns the Home screen.
     */
    public static HomeActivity loginToHome(String mobile, String password, String pin) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = (LoginActivity) await(main);
        login.mobileInput.setText(mobile);
        login.passwordInput.setText(password);
        login.termsCheckBox.setChecked(true);
        login.findViewById(R.id.login).performClick();
        EnterPIN enterPin = (EnterPIN) await(login);
        enterPin.passcodeView.input.setText(pin);
        HomeActivity home = (HomeActivity) await(enterPin);
        settle(300);
        return home;
    }

    /** Waits for the screen that {@code from} opens, and starts it. */
    public static Activity await(Activity from) throws InterruptedException {
        Activity[] next = new Activity[1];
        waitUntil(() -> (next[0] = next(from)) != null, 10000);
        return next[0];
    }

    /** This device's network: the backend on this machine answers, every outside host is refused. */
    static final class LocalNetwork extends ProxySelector {
        private static final Proxy NOWHERE = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9));

        @Override
        public List<Proxy> select(URI uri) {
            String host = uri.getHost();
            boolean local = "127.0.0.1".equals(host) || "localhost".equals(host);
            return Collections.singletonList(local ? Proxy.NO_PROXY : NOWHERE);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }
}
