/*
 * Serializable pair of a title and a raw, untyped ArrayList of items.
 */
package app.network;

import java.io.Serializable;
import java.util.ArrayList;

public final class ItemList implements Serializable {
    public String title;
    public ArrayList items;
}
