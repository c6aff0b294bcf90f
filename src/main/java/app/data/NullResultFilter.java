/*
 * A Filter whose performFiltering returns null in every mode and whose publishResults does
 * nothing, so filtering through it never changes an adapter's contents.
 */
package app.data;

import android.widget.Filter;

public final class NullResultFilter extends Filter {
    /**
     * Stored from the constructor; the filtering methods behave the same for every value.
     */
    public final int mode;

    public NullResultFilter(int i) {
        this.mode = i;
    }

    private final void filterValues(CharSequence charSequence, Filter.FilterResults filterResults) {
    }

    private final void publishValues(CharSequence charSequence, Filter.FilterResults filterResults) {
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        switch (this.mode) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    @Override
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        switch (this.mode) {
        }
    }
}
