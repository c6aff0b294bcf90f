/*
 * Key with a display label; toString returns only the label, or null if it is unset.
 */
package app.model;

public final class LabelPair {
    public String key;
    public String label;

    @Override
    public final String toString() {
        return this.label;
    }
}
