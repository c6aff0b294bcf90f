package app.dmt.ui;

public final class DmtOption {
    public String value;
    public String label;
    public String code;
    @Override
    public final String toString() {
        // Returns value, not label or code, so anything rendering by toString shows value.
        return value;
    }
}
