package app.model;

/**
 * Receives a key together with its new checked state.
 */
public interface ToggleListener {
    void onChecked(String key, boolean checked);
}
