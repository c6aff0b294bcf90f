/*
 * A header OptionEntry with its items, read as OrderRecord by DialogClickListener.
 */
package app.data;

import app.model.OptionEntry;

import java.util.ArrayList;

public final class PackageGroup {
    public OptionEntry header;
    public ArrayList items;
}
