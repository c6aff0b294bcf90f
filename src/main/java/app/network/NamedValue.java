/*
 * Serializable label and value pair whose toString returns only the label.
 */
package app.network;

import java.io.Serializable;

public final class NamedValue implements Serializable {
    public String label;
    public String value;

    @Override
    public String toString() {
        return label;
    }
}
