package app.callback;

/**
 * Kinds of cached animation files, with their file extensions.
 */
public enum CacheFormat {
    JSON(".json"),
    ZIP(".zip"),
    GZIP(".gz");

    public final String extension;

    CacheFormat(String extension) {
        this.extension = extension;
    }
}
