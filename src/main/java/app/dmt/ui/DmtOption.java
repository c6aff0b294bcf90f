package app.dmt.ui;

public final class DmtOption {
    public String value;
    public String label;
    public String code;
    @Override
    public final String toString() {
        // The dropdown shows the bank name; value holds the bank id.
        return label;
    }
}
