package services;

/**
 * Receives which money transfer services are active for the user.
 */
public interface ServiceStatusListener {
    void onServiceStatus(boolean isDMTEnabled, boolean isAEPSEnabled);
}
