/*
 * Adapter for a list of labelled icons, where items holds the label text and icons the drawable
 * resource ids at the same positions. The caller sets both lists and context before the adapter is
 * attached.
 */
package app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.recharge.R;

import java.util.ArrayList;

public final class IconListAdapter extends BaseAdapter {
    public ArrayList items;
    public ArrayList icons;
    public Context context;

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new icon_item for each position; icons needs at least as many entries as items,
     * each an Integer resource id.
     */
    public final View getView(int position, View view, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.icon_item, null);
        ImageView iconView = itemView.findViewById(R.id.img_icon);
        TextView textView = itemView.findViewById(R.id.txt_icon_label);
        iconView.setImageResource((Integer) icons.get(position));
        textView.setText((CharSequence) items.get(position));
        return itemView;
    }
}
