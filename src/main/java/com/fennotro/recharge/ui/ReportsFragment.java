/*
 * Builds a grid of report entries, each pairing a label with an icon, and passes the grid's clicks
 * to ReportItemClickListener along with the label list. Six extra ledger entries appear only when
 * the signed-in user's display id starts with "DT" or "MD".
 */
package com.fennotro.recharge.ui;

import app.listener.ReportItemClickListener;
import app.model.AppUtils;
import app.model.IconListAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.fennotro.recharge.R;

import java.util.ArrayList;

public class ReportsFragment extends Fragment {

    public GridView reportsGrid;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_reports, container, false);

        reportsGrid = view.findViewById(R.id.reportsGrid);

        // Labels here and icons below are parallel lists matched by index in the adapter, so every
        // label added needs an icon at the same position.
        ArrayList<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.recharge));
        items.add(getResources().getString(R.string.retailer_order));
        items.add(getResources().getString(R.string.matm));
        items.add(getResources().getString(R.string.aeps));
        items.add(getResources().getString(R.string.dmt));
        items.add(getResources().getString(R.string.bbps));
        items.add(getResources().getString(R.string.pan_card));
        items.add(getResources().getString(R.string.activation));

        // Reads AppUtils.userProfile.displayId directly, so the profile and its displayId must be
        // set before this view is created, or this line throws. The same test guards the icon
        // block, which keeps both lists at either 8 or 14 entries.
        if (AppUtils.userProfile.displayId.startsWith("DT") || AppUtils.userProfile.displayId.startsWith("MD")) {
            items.add(getResources().getString(R.string.qr_transactions_report));
            items.add(getResources().getString(R.string.imps_ledger_report));
            items.add(getResources().getString(R.string.bank_ledger_report));
            items.add(getResources().getString(R.string.recharge_ledger_report));
            items.add(getResources().getString(R.string.dmt_ledger_report));
            items.add(getResources().getString(R.string.total_ledger_report));
        }

        ArrayList<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.report_recharge);
        icons.add(R.drawable.report_order_item);
        icons.add(R.drawable.report_matm);
        icons.add(R.drawable.report_aeps);
        icons.add(R.drawable.report_dmt);
        icons.add(R.drawable.report_bbps);
        icons.add(R.drawable.report_pan);
        icons.add(R.drawable.report_shop);

        // Must stay identical to the label condition above; if the two differed, the label and
        // icon lists would have different lengths.
        if (AppUtils.userProfile.displayId.startsWith("DT") || AppUtils.userProfile.displayId.startsWith("MD")) {
            icons.add(R.drawable.qr_ledger);
            icons.add(R.drawable.imps_ledger);
            icons.add(R.drawable.bank_ledger);
            icons.add(R.drawable.recharge_ledger);
            icons.add(R.drawable.dmt_ledger);
            icons.add(R.drawable.total_ledger);
        }

        Context context = requireContext();
        // The adapter's fields are assigned directly instead of through a constructor, so all
        // three must be set before setAdapter runs.
        IconListAdapter adapter = new IconListAdapter();
        adapter.context = context;
        adapter.items = items;
        adapter.icons = icons;
        reportsGrid.setAdapter(adapter);

        // Handle item clicks
        reportsGrid.setOnItemClickListener(new ReportItemClickListener(1, this, items));
        return view;
    }
}
