package app.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives the rows parsed from a list reply.
 */
public interface RequestCallback {
    void onResult(ArrayList<HashMap<String, String>> list);
}
