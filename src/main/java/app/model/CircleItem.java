/*
 * Serializable holder of one circle's id and display name.
 */
package app.model;

import java.io.Serializable;

public final class CircleItem implements Serializable {
    public String id;
    public String name;
}
