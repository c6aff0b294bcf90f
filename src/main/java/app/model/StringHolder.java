/*
 * Serializable mutable wrapper for one string; toString returns it, or null if it is unset.
 */
package app.model;

import java.io.Serializable;

public final class StringHolder implements Serializable {
    public String value;

    @Override
    public final String toString() {
        return this.value;
    }
}
