/*
 * Serializable group of items under a title; TabPagerAdapter turns each one into a page.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class ItemBundle implements Serializable {
    public String title;
    public ArrayList items;
}
