package app.text;

public final class StringUtils {
    /** The zero-based code of a one-based position or style value (1 gives 0, 2 gives 1...). */
    public static int positionCode(int value) {
        return value - 1;
    }
}
