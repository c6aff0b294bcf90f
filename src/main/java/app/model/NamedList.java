/*
 * Serializable pairing of a name with a list; the list reference is stored as given, not copied.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class NamedList implements Serializable {
    public final String name;
    public final ArrayList entries;

    public NamedList(String str, ArrayList arrayList) {
        this.name = str;
        this.entries = arrayList;
    }
}
