/*
 * Serializable plain holder of three strings: label, key and detail.
 */
package app.network;

import java.io.Serializable;

public final class TaggedText implements Serializable {
    public String label;
    public String key;
    public String detail;
}
