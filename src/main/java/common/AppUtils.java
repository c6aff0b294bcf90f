package common;

import app.util.StatusCodes;

/**
 * The reply-code check and name joining as CallbackDispatcher calls them.
 */
public final class AppUtils {
    /** True when the reply is the bare code (see app.util.StatusCodes). */
    public static boolean hasErrorCode(int code, String reply) {
        return StatusCodes.matchesCode(code, reply);
    }

    public static String joinParts(String first, String second, String third) {
        return first + second + third;
    }
}
