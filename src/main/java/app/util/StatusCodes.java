package app.util;

/**
 * Replies and statuses come as bare code text ("2", "-10"); a JSON reply matches no code.
 */
public final class StatusCodes {

    public static boolean matchesCode(int code, Object value) {
        return String.valueOf(code).equals(String.valueOf(value));
    }
}
