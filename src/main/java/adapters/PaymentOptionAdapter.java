/*
 * Renders each PaymentOption as a row with its icon, title, server message and a radio button, and
 * keeps a single selection. A tap stores that row's position, then notifyDataSetChanged redraws
 * every row, so only that one radio is checked.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennotro.recharge.R;

import java.util.ArrayList;

/**
 * Lists PaymentOption rows; a tap on a row makes it the selected one (selectedPosition, -1 for
 * none).
 */
public final class PaymentOptionAdapter extends ArrayAdapter {
    /**
     * -1 matches no row position, so every radio starts unchecked until the first tap.
     */
    public int selectedPosition = -1;
    public Context context;
    public int layoutResource;
    public ArrayList options;

    public PaymentOptionAdapter(Context context, int layoutResource, ArrayList options) {
        super(context, layoutResource, options);
        this.context = context;
        this.layoutResource = layoutResource;
        this.options = options;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call, so every bound value and listener is set anew.
        View row = LayoutInflater.from(context).inflate(layoutResource, parent, false);
        PaymentOption option = (PaymentOption) options.get(position);
        ((ImageView) row.findViewById(R.id.optionIcon)).setImageResource(option.icon);
        ((TextView) row.findViewById(R.id.optionTitle)).setText(option.title);
        ((TextView) row.findViewById(R.id.optionMessage)).setText(option.message);
        ((RadioButton) row.findViewById(R.id.optionSelected)).setChecked(position == selectedPosition);
        // The lambda keeps this row's own position. Redrawing after the change lets the row that
        // was checked before uncheck itself.
        row.setOnClickListener(v -> {
            selectedPosition = position;
            notifyDataSetChanged();
        });
        return row;
    }
}
