/*
 * Holds two shared LabelProvider instances, kinds 0 and 3, created at class load.
 */
package app.preset;

public final class Presets {

    public static final LabelProvider EMPTY = new LabelProvider(0);

    public static final LabelProvider DEFAULT = new LabelProvider(3);

}
