package app.errors;

/**
 * Thrown when an action name can't be resolved.
 */
public class ResolveException extends Exception {
    public ResolveException(String message) {
        super(message);
    }
}
