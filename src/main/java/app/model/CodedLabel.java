/*
 * Immutable pairing of an integer code with a display label; the constructor takes the code first.
 */
package app.model;

public final class CodedLabel {
    public final String label;
    public final int code;

    public CodedLabel(int n, String str) {
        this.code = n;
        this.label = str;
    }
}
