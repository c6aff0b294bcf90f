/*
 * List adapter that renders OperatorInfo rows for the HeavyRefresh screen, showing the operator
 * name, an image loaded from the API base URL plus its path, and a highlight on the row at
 * selectedPosition. Every row is inflated fresh and wired to an ItemClickListener built with this
 * adapter, the row position and type 1.
 */
package app.recharge.ui2;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.OperatorInfo;
import app.model.ViewUtils;
import app.recharge.ui.ItemClickListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennotro.recharge.R;
import com.fennotro.recharge.services.HeavyRefresh;

import java.util.ArrayList;
import java.util.List;

public final class OperatorAdapter extends ArrayAdapter<OperatorInfo> {
    /**
     * The constructor's context cast to HeavyRefresh, used for inflation, drawables and image
     * loading, so the adapter only works with that screen.
     */
    public HeavyRefresh context;
    public int layoutResId;
    public ArrayList<OperatorInfo> items;
    /**
     * Java leaves this at 0 until it is set, so the first row starts out highlighted.
     */
    public int selectedPosition;

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(layoutResId, null);
        ImageView itemImage = convertView.findViewById(R.id.itemImage);
        TextView titleView = convertView.findViewById(R.id.titleView);
        RelativeLayout typeLayout = convertView.findViewById(R.id.typeLayout);
        LinearLayout selectedLayout = convertView.findViewById(R.id.selectedLayout);

        OperatorInfo item = items.get(position);
        titleView.setText(item.name);
        AppUtils.loadImageInto(context, itemImage, ApiUrls.baseUrl + item.imagePath);

        // The selected row gets the yellow circle background and a visible marker. Every other row
        // gets the plain background, and its marker is GONE so it takes no space.
        if (selectedPosition == position) {
            typeLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_box_circle_yellow, null));
            selectedLayout.setVisibility(View.VISIBLE);
        } else {
            typeLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_box_circle, null));
            selectedLayout.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new ItemClickListener(this, position, 1));

        ViewUtils.applyClickEffect(convertView);
        return convertView;
    }

    public OperatorAdapter(@NonNull Context context, int resource, @NonNull List<OperatorInfo> objects) {
        super(context, resource, objects);
        // These casts throw ClassCastException unless the context is a HeavyRefresh and the list
        // is an ArrayList.
        this.context = (HeavyRefresh) context;
        this.layoutResId = resource;
        this.items = (ArrayList<OperatorInfo>) objects;
    }
}
