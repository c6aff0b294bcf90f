/*
 * Holds a code and label; toString returns the label for display.
 */
package app.data;

public final class LabeledItem {
    public String code;
    public String label;

    @Override
    public final String toString() {
        return this.label;
    }
}
