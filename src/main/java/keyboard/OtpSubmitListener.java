package keyboard;

/**
 * Called by the in-app keyboard when its submit key is pressed.
 */
public interface OtpSubmitListener {
    void onSubmit();
}
