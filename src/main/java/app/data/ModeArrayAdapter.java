/*
 * An ArrayAdapter whose behaviour is picked by an int mode. Modes 0 and 1 replace filtering with a
 * NullResultFilter of the same mode. Mode 2 keeps default filtering but reports each position as a
 * stable item id. The array constructor always uses mode 2, while the list constructor takes the
 * mode from its caller.
 */
package app.data;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

public final class ModeArrayAdapter extends ArrayAdapter {
    public final int mode;

    public ModeArrayAdapter(Context context, int i, int i2, Object[] objArr) {
        super(context, i, i2, objArr);
        this.mode = 2;
    }

    @Override
    public Filter getFilter() {
        switch (this.mode) {
            case 0:
                return new NullResultFilter(0);
            case 1:
                return new NullResultFilter(1);
            default:
                return super.getFilter();
        }
    }

    @Override
    public long getItemId(int i) {
        switch (this.mode) {
            case 2:
                // The id is the position itself, so the item at position 3 has id 3; hasStableIds
                // reports true to match.
                return (long) i;
            default:
                return super.getItemId(i);
        }
    }

    @Override
    public boolean hasStableIds() {
        switch (this.mode) {
            case 2:
                return true;
            default:
                return super.hasStableIds();
        }
    }

    public ModeArrayAdapter(Context context, int i, int i2, List list, int i3) {
        super(context, i, i2, list);
        this.mode = i3;
    }
}
