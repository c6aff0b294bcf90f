package flow;

/**
 * A state change that the holder does not allow; the code tells which.
 */
public final class StateException extends IllegalStateException {
    public final int code;

    public StateException(int code) {
        super("Illegal state transition (" + code + ")");
        this.code = code;
    }
}
