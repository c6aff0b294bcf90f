/*
 * Value key pairing a work spec id with its generation; two keys are equal only when both fields
 * match, and the hash mixes the same two fields.
 */
package api;

/**
 * Identifies a work request by its spec id and generation.
 */
public final class WorkKey {
    public final String workSpecId;
    public final int generation;

    public WorkKey(String workSpecId, int generation) {
        this.workSpecId = workSpecId;
        this.generation = generation;
    }

    public String getWorkSpecId() {
        return workSpecId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof WorkKey)) {
            return false;
        }
        WorkKey key = (WorkKey) other;
        // A null workSpecId throws here and in hashCode.
        return workSpecId.equals(key.workSpecId) && generation == key.generation;
    }

    @Override
    public int hashCode() {
        // Example: an id hash of 10 with generation 2 gives 312.
        return workSpecId.hashCode() * 31 + generation;
    }
}
