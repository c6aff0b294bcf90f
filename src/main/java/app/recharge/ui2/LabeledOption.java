package app.recharge.ui2;

/**
 * A title and detail pair. Only the title is shown when listed.
 */
public final class LabeledOption {
    public String title, detail;

    // Only the title is shown when listed
    @Override
    public final String toString() {
        return title;
    }
}
