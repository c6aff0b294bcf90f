package app.glide;

import app.cache.CacheFormat;
import app.collection.CompactMap;
import app.delegate.AppDelegate;
import app.errors.LookupException;
import app.errors.ResolveException;
import app.loader.DataLoader;
import app.loader.LoaderFactory;
import app.loader.MultiLoaderFactory;
import app.menu.CompatMenuItem;

import callbacks.ContextHolder;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

import app.model.AlertReceiver;

import java.io.File;

/**
 * The two untyped fields hold different things depending on the use: a receiver and an AppDelegate
 * for registration, a Context and a CompactMap for menu wrapping, or a Context and a data Class
 * for build().
 */
public abstract class ReceiverRegistrar implements LoaderFactory {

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
     * Items that are not CompatMenuItem come back unchanged. Each wrapper is cached per item, so
     * the same item always gets the same wrapper. The map is created on first use.
     */
    public MenuItem wrapMenuItem(MenuItem menuItem) {
        if (!(menuItem instanceof CompatMenuItem)) {
            return menuItem;
        }

        CompatMenuItem wrappable = (CompatMenuItem) menuItem;
        if (((CompactMap) this.host) == null) {
            this.host = new CompactMap(0);
        }

        MenuItem existing = (MenuItem) ((CompactMap) this.host).get(wrappable);
        if (existing == null) {
            existing = new MenuItemWrapperICS((Context) this.state, wrappable);
            ((CompactMap) this.host).put(wrappable, existing);
        }
        return existing;
    }



    @Override
    public DataLoader build(MultiLoaderFactory multiLoader) {
        // In this use, host is the data class and state is the Context.
        Class uriClass = (Class) this.host;
        DataLoader fileLoader = multiLoader.build(File.class, uriClass);
        DataLoader uriLoader = multiLoader.build(Uri.class, uriClass);
        Context context = (Context) this.state;
        return new UriModelLoader(context, fileLoader, uriLoader, uriClass);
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
    public ReceiverRegistrar(CacheFormat activity) {
    	this.state = activity;
    	host = new ContextHolder(activity);
    }



    public ReceiverRegistrar() {}

    public ReceiverRegistrar(AppDelegate activity) {
        host = activity;
    }
}
