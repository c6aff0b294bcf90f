package app.model;

import java.util.ArrayList;

/**
 * Receives the state list that AccountFetcher loads: LabelPair items, key = state id, label = name.
 */
public interface ResponseListener {
    void onListLoaded(ArrayList list);
}
