package app.glide;

import android.app.Activity;
import app.delegate.AppDelegate;
import app.errors.LookupException;
import app.errors.ResolveException;

import callbacks.ContextHolder;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenuItem;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import app.model.AlertReceiver;

import java.io.File;

/**
 * The two untyped fields hold different things depending on the use: a receiver and an AppDelegate
 * for registration, a Context and a SimpleArrayMap for menu wrapping, or a Context and a data Class
 * for build().
 */
public abstract class ReceiverRegistrar implements ModelLoaderFactory {

    public Object state;
    public Object host;

    public ReceiverRegistrar(Object state, Object host) {
        this.state = state;
        this.host = host;
    }

    public ReceiverRegistrar(Context context) {
        this.state = context;
    }

    /**
     * IllegalArgumentException is ignored so that unregistering a receiver that is not registered
     * does not throw. state is cleared either way, so a second call does nothing.
     */
    public void unregister() {
        Object receiver = this.state;
        if (receiver != null) {
            try {
                AlertReceiver alertReceiver = (AlertReceiver) receiver;
                AppDelegate activity = (AppDelegate) this.host;
                activity.context.unregisterReceiver(alertReceiver);
            } catch (IllegalArgumentException ignored) {}
            this.state = null;
        }
    }

    /**
     * Items that are not SupportMenuItem come back unchanged. Each wrapper is cached per item, so
     * the same item always gets the same wrapper. The map is created on first use.
     */
    public MenuItem wrapMenuItem(MenuItem menuItem) {
        if (!(menuItem instanceof SupportMenuItem)) {
            return menuItem;
        }

        SupportMenuItem wrappable = (SupportMenuItem) menuItem;
        if (((SimpleArrayMap) this.host) == null) {
            this.host = new SimpleArrayMap(0);
        }

        MenuItem existing = (MenuItem) ((SimpleArrayMap) this.host).get(wrappable);
        if (existing == null) {
            existing = new MenuItemWrapperICS((Context) this.state, wrappable);
            ((SimpleArrayMap) this.host).put(wrappable, existing);
        }
        return existing;
    }



    @Override
    public ModelLoader build(MultiModelLoaderFactory multiLoader) {
        // In this use, host is the data class and state is the Context.
        Class uriClass = (Class) this.host;
        ModelLoader fileLoader = multiLoader.build(File.class, uriClass);
        ModelLoader uriLoader = multiLoader.build(Uri.class, uriClass);
        Context context = (Context) this.state;
        return new UriModelLoader(context, fileLoader, uriLoader, uriClass);
    }

    @Override
    public void teardown() {
        // Holds nothing that needs releasing.
    }

    public abstract IntentFilter getIntentFilter();

    public abstract void reset();

    public abstract String getActionName() throws ResolveException, LookupException;

    public abstract int getRequestCode();

    public void register() {
        // Unregistering first means one instance never has two registrations at once.
        unregister();

        IntentFilter filter = getIntentFilter();
        // With no actions, the method returns while nothing is registered.
        if (filter.countActions() == 0) {
            return;
        }

        // unregister() has just nulled state, so a new receiver is created on every registration.
        if (((AlertReceiver) this.state) == null) {
            this.state = new AlertReceiver(this, 3);
        }
        ((AppDelegate) this.host).context.registerReceiver((AlertReceiver) this.state, filter);
    }
    public ReceiverRegistrar(Activity activity) {
    	this.state = activity;
    	host = new ContextHolder(activity);
    }



    public ReceiverRegistrar() {}

    public ReceiverRegistrar(AppDelegate activity) {
        host = activity;
    }
}
