package app.errors;

/**
 * Thrown when the lookup behind an action name fails.
 */
public class LookupException extends Exception {
    public LookupException(String message) {
        super(message);
    }
}
