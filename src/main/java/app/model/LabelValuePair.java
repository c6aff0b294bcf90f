/*
 * Serializable holder for a label and value string, both null until set.
 */
package app.model;

import java.io.Serializable;

public final class LabelValuePair implements Serializable {
    public String label;
    public String value;
}
