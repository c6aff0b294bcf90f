/*
 * Builds the More screen: a grid of account actions and a fixed list of information links. Grid
 * content depends on the user's display id prefix. For "DT" or "MD" ids it also depends on four
 * service flags from the menu status endpoint, and the grid is filled only when onStatusLoaded
 * delivers them. Other users get the grid at once. Both paths read AppUtils.userProfile, which
 * must be set before the view is created.
 */
package com.fennotro.recharge.ui;

import androidx.core.content.ContextCompat;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.CodedLabel;
import model.StatusListener;
import app.model.ViewUtils;

import app.listeners2.OthersClickListener;

import app.network.ViewResourceHelper;

import callbacks.ContextHolder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fennotro.recharge.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OthersFragment extends Fragment implements StatusListener {

    public Context context;
    public GridLayout menuGrid;
    public LinearLayout listLayout;

    /**
     * Set by onStatusLoaded and read by populateMenu. They stay false for users whose id does not
     * start with "DT" or "MD", for whom populateMenu never consults them.
     */
    public Boolean moneyTransferFlag = false, aepsFlag = false, rechargeFlag = false, payoutFlag = false;

    @Override
    public final void onDetach() {
        super.onDetach();
        this.context = null;
    }

    /**
     * Collects the tiles in display order, then replaces the grid's children. Users without those
     * prefixes always get six tiles. "DT"/"MD" users get two more, plus one when money transfer or
     * AePS is on and one when recharge or payout is on, so eight to ten in all.
     */
    public final void populateMenu() {
        ArrayList<CodedLabel> services = new ArrayList<>();

        if (AppUtils.userProfile.displayId.startsWith("DT") || AppUtils.userProfile.displayId.startsWith("MD")) {
            if (moneyTransferFlag || aepsFlag) {
                String label = getResources().getString(R.string.microatm);
                services.add(new CodedLabel(R.drawable.ic_atm, label));
            }
        }

        String label = getResources().getString(R.string.my_wallet);
        services.add(new CodedLabel(R.drawable.ic_wallet, label));

        String loadMoney = getResources().getString(R.string.load_money);
        services.add(new CodedLabel(R.drawable.ic_funds, loadMoney));

        if (AppUtils.userProfile.displayId.startsWith("DT") || AppUtils.userProfile.displayId.startsWith("MD")) {
            String fundTransfer = getResources().getString(R.string.mobile_verification);
            services.add(new CodedLabel(R.drawable.ic_share, fundTransfer));

            String editMember = getResources().getString(R.string.edit_member);
            services.add(new CodedLabel(R.drawable.ic_person, editMember));
        }

        String showQRCode = getResources().getString(R.string.show_qr_code);
        services.add(new CodedLabel(R.drawable.ic_qr_code, showQRCode));

        String payment = getResources().getString(R.string.payment);
        services.add(new CodedLabel(R.drawable.ic_agreement, payment));

        String card = getResources().getString(R.string.menu_customer_banks);
        services.add(new CodedLabel(R.drawable.ic_credit_card, card));

        if (AppUtils.userProfile.displayId.startsWith("DT") || AppUtils.userProfile.displayId.startsWith("MD")) {
            if (rechargeFlag || payoutFlag) {
                String addMoney = getResources().getString(R.string.create_package);
                services.add(new CodedLabel(R.drawable.ic_add_circle, addMoney));
            }
        }

        String binding = getResources().getString(R.string.qr_code_bind);
        services.add(new CodedLabel(R.drawable.ic_bind, binding));


        // Clearing first means a repeated call, such as a second status reply, replaces the tiles
        // instead of appending duplicates.
        menuGrid.removeAllViews();
        for (int i = 0; i < services.size(); i++) {

            View serviceView = LayoutInflater.from(requireContext()).inflate(R.layout.item_others_grid, null);

            ImageView imageView = serviceView.findViewById(R.id.imageView);
            TextView textView = serviceView.findViewById(R.id.textView);
            View separator = serviceView.findViewById(R.id.separator);

            CodedLabel item = services.get(i);
            imageView.setImageResource(item.code);
            textView.setText(item.label);
            // Separator colours alternate by position: indexes 0, 2 and 4 use col_trip, and 1, 3
            // and 5 use col_trip_2.
            if (i % 2 == 0) {
                separator.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.col_trip));
            } else {
                separator.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.col_trip_2));
            }
            // Mode 1 marks a grid tile; the list below passes 0 to the same listener type.
            serviceView.setOnClickListener(new OthersClickListener(OthersFragment.this, item, 1));
            ViewUtils.applyClickEffect(serviceView);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Zero width with column weight 1 splits each row evenly between its tiles.
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.width = 0;

            menuGrid.addView(serviceView, params);
        }
    }

    @Override
    public final void onStatusLoaded(Boolean moneyTransferStatus, Boolean aepsStatus, Boolean rechargeStatus, Boolean payoutStatus, Boolean carousel, Boolean lockScreen) {
        // A status reply after onDetach is dropped, since populateMenu needs a context and
        // resources.
        if (context != null) {
            this.moneyTransferFlag = moneyTransferStatus;
            this.aepsFlag = aepsStatus;
            this.rechargeFlag = rechargeStatus;
            this.payoutFlag = payoutStatus;

            populateMenu();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_others, container, false);

        menuGrid = view.findViewById(R.id.menuGrid);
        listLayout = view.findViewById(R.id.listLayout);

        // For these prefixes the grid stays empty until the status reply reaches onStatusLoaded;
        // other users are populated immediately with every flag false.
        if (AppUtils.userProfile.displayId.startsWith("DT") || AppUtils.userProfile.displayId.startsWith("MD")) {
            // The holder loads the menu status and reports it back through onStatusLoaded
            ContextHolder holder = new ContextHolder(requireContext(), requireActivity(), OthersFragment.this, 8);

            new ViewResourceHelper((Context) holder.context, (FragmentActivity) holder.activity, ApiUrls.menuStatusUrl, new HashMap<>(), holder, true).enqueueRequest();
        } else {
            populateMenu();
        }

        // Seven fixed entries, the same for every user, fill the vertical list.
        ArrayList<CodedLabel> services = new ArrayList<>();

        String label = getResources().getString(R.string.about_us);
        services.add(new CodedLabel(R.drawable.ic_about, label));

        String referEarn = getResources().getString(R.string.notice_board);
        services.add(new CodedLabel(R.drawable.ic_notification, referEarn));

        String helpDesk = getResources().getString(R.string.banking_complaint);
        services.add(new CodedLabel(R.drawable.ic_help_desk, helpDesk));

        String loyalty = getResources().getString(R.string.reports);
        services.add(new CodedLabel(R.drawable.ic_reports, loyalty));

        String bank_details = getResources().getString(R.string.bank_a_c_details);
        services.add(new CodedLabel(R.drawable.ic_bank_account, bank_details));

        String termsPrivacy = getResources().getString(R.string.terms_and_privacy_policy);
        services.add(new CodedLabel(R.drawable.ic_terms_and_privacy_policy, termsPrivacy));

        String disclaimer = getResources().getString(R.string.disclaimer);
        services.add(new CodedLabel(R.drawable.ic_disclaimer, disclaimer));


        // Drops any children the layout already holds before adding the entries.
        listLayout.removeAllViews();
        for (int i = 0; i < services.size(); i++) {

            View serviceView = LayoutInflater.from(requireContext()).inflate(R.layout.item_more_list, null);

            ImageView imageView = serviceView.findViewById(R.id.imageView);
            TextView textView = serviceView.findViewById(R.id.textView);

            CodedLabel item = services.get(i);
            imageView.setImageResource(item.code);
            textView.setText(item.label);
            serviceView.setOnClickListener(new OthersClickListener(OthersFragment.this, item, 0));
            ViewUtils.applyClickEffect(serviceView);

            listLayout.addView(serviceView);
        }

        return view;
    }
}
