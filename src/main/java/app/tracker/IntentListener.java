package app.tracker;

import android.content.Intent;

/**
 * Handed each broadcast that a tracker registered for.
 */
public interface IntentListener {
    void handleIntent(Intent intent);
}
