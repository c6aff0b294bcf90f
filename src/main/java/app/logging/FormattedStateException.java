/*
 * IllegalStateException built from a plain message, from a String.format pattern with arguments,
 * or from a wrapped cause.
 */
package app.logging;

public final class FormattedStateException extends IllegalStateException {
    public FormattedStateException(String message) {
        super(message);
    }

    public FormattedStateException(String format, Object... args) {
        super(String.format(format, args));
    }

    public FormattedStateException(Throwable cause) {
        super(cause);
    }
}
