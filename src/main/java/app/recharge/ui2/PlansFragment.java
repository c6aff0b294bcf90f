/*
 * Fragment that shows one list of plans. It reads the plans from its "plansList" argument and
 * binds them to a ListView through a BeneficiaryListAdapter that also receives this fragment.
 */
package app.recharge.ui2;

import app.adapter.BeneficiaryListAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fennotro.recharge.R;

import java.util.ArrayList;

public class PlansFragment extends Fragment {
    public ArrayList plans;
    public ListView listView;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // The fragment must be created with arguments that hold a serializable list under
        // "plansList".
        plans = (ArrayList) getArguments().getSerializable("plansList");

        View view = layoutInflater.inflate(R.layout.plan_listing_fragment, viewGroup, false);
        listView = view.findViewById(R.id.itemsList);
        // Passing this fragment lets a row click return a plan through this fragment's activity.
        BeneficiaryListAdapter recordAdapter = new BeneficiaryListAdapter(this, requireContext(), plans);
        listView.setAdapter(recordAdapter);
        return view;
    }
}
