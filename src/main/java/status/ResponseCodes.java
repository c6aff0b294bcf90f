package status;

import app.util.StatusCodes;

public final class ResponseCodes {
    /** True when the reply is the bare code (see app.util.StatusCodes). */
    public static boolean matchesCode(int code, String reply) {
        return StatusCodes.matchesCode(code, reply);
    }
}
