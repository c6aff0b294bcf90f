/*
 * Serializable mutable holder for three strings, primary to tertiary, with no checks.
 */
package app.model;

import java.io.Serializable;

public final class TextTriple implements Serializable {
    public String primary;
    public String secondary;
    public String tertiary;
}
