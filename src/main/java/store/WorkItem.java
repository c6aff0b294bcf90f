package store;

import api.WorkKey;

/**
 * The token of one started work request.
 */
public final class WorkItem {
    public final WorkKey key;

    public WorkItem(WorkKey key) {
        this.key = key;
    }
}
