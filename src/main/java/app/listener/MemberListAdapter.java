/*
 * Shows each member as one list row filled from a HashMap with member_name, mobile_number and
 * balance entries, and hands row clicks to a SwitchClickListener. The adapter's filter is a
 * ListFilter that is created on the first request and reused after that.
 */
package app.listener;

import app.data.ListFilter;
import app.listeners.SwitchClickListener;
import app.model.ViewUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.recharge.R;
import com.fennotro.recharge.reports.MemberReport;

import java.util.ArrayList;
import java.util.HashMap;

public final class MemberListAdapter extends ArrayAdapter {
    public final Context context;
    public final ArrayList items;
    public ListFilter filter;
    public final int layoutResId;
    public final MemberReport report;
    public String phoneNumber;

    public MemberListAdapter(MemberReport report, Context context, ArrayList items) {
        super(context, R.layout.member_list_item, items);
        this.report = report;
        this.context = context;
        this.items = items;
        this.layoutResId = R.layout.member_list_item;
    }

    @Override
    public final Filter getFilter() {
        if (this.filter == null) {
            this.filter = new ListFilter(this, 2);
        }
        return this.filter;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // The view argument is not used; every call inflates a new row.
        View row = LayoutInflater.from(this.context).inflate(this.layoutResId, null);

        TextView tvName = row.findViewById(R.id.tvName);
        TextView tvMobile = row.findViewById(R.id.tvMobile);
        TextView tvBalance = row.findViewById(R.id.tvBalance);
        ImageView dialImage = row.findViewById(R.id.dialImage);

        // Each item must be a HashMap whose three values are CharSequences, or the casts throw
        // ClassCastException.
        HashMap map = (HashMap) this.items.get(position);
        tvName.setText((CharSequence) map.get("member_name"));
        tvMobile.setText((CharSequence) map.get("mobile_number"));
        tvBalance.setText((CharSequence) map.get("balance"));

        // Built with mode 13, this adapter and this row's mobile TextView.
        row.setOnClickListener(new SwitchClickListener(13, this, tvMobile));

        ViewUtils.applyClickEffect(row);
        return row;
    }
}
