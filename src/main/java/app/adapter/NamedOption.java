/*
 * Holds a name and code pair whose toString returns only the name, so anything that renders it
 * through toString shows just the name.
 */
package app.adapter;

import androidx.annotation.NonNull;

public final class NamedOption {
    public String name;
    public String code;

    @NonNull
    @Override
    public String toString() {
        return this.name;
    }
}
