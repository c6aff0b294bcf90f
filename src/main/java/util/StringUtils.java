package util;

public final class StringUtils {
    /** The zero-based ordinal of a one-based style value (1 gives 0). */
    public static int ordinal(int value) {
        return value - 1;
    }
}
