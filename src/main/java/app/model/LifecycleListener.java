package app.model;

/**
 * Told when the profile in AppUtils.userProfile has been loaded again.
 */
public interface LifecycleListener {
    void onProfileLoaded();
}
