/*
 * Id-name pair whose toString returns only the name, which list rows display.
 */
package app.data;

public final class SpinnerItem {

    public String id;

    public String name;

    @Override
    public final String toString() {
        return this.name;
    }
}
