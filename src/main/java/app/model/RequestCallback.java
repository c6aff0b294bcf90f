package app.model;

import java.util.ArrayList;

/**
 * Receives the rows parsed from a list reply.
 */
public interface RequestCallback {
    void onResult(ArrayList list);
}
