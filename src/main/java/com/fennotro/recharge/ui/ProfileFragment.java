/*
 * Shows the signed-in user's name and display id from AppUtils.userProfile and wires the account
 * and shortcut cards to ProfileClickListener. It starts an ApiTask with this fragment as listener,
 * and onProfileLoaded loads the profile picture once the profile is available. The Refer & Earn
 * block appears only when HomeFragment's dashboard refresh stored an enabled Refer & Earn entry in
 * HomeActivity.serviceStatus.
 */
package com.fennotro.recharge.ui;

import app.model.ApiUrls;

import app.model.AppUtils;
import app.model.LifecycleListener;
import app.model.OptionEntry;
import app.model.ToggleListener;
import app.model.ViewUtils;

import app.listeners2.ProfileClickListener;

import callbacks.ApiTask;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;

public class ProfileFragment extends Fragment implements LifecycleListener, ToggleListener {

    public Context context;
    public TextView nameText, displayIdText, accountText;
    public ImageView profileImage;
    public CardView mobileCard, walletCard, landlineCard, dthCard, shareCard, referCard;
    public LinearLayout referEarnLayout;
    public View referEarnSeparator;

    @Override
    public final void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public final void onProfileLoaded() {
        // Skips the load after detach and when the stored image name is blank or only spaces;
        // otherwise the name is appended to ApiUrls.baseUrl.
        if (context != null && !AppUtils.userProfile.profileImageName.trim().equals("")) {
            String url = ApiUrls.baseUrl + AppUtils.userProfile.profileImageName;
            AppUtils.loadImageInto(requireContext(), profileImage, url);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        nameText = view.findViewById(R.id.nameText);
        displayIdText = view.findViewById(R.id.displayIdText);
        profileImage = view.findViewById(R.id.profileImage);
        accountText = view.findViewById(R.id.accountText);

        walletCard = view.findViewById(R.id.walletCard);
        mobileCard = view.findViewById(R.id.mobileCard);
        landlineCard = view.findViewById(R.id.landlineCard);
        dthCard = view.findViewById(R.id.dthCard);
        shareCard = view.findViewById(R.id.shareCard);

        referEarnLayout = view.findViewById(R.id.referEarnLayout);
        referEarnSeparator = view.findViewById(R.id.separator);
        referCard = view.findViewById(R.id.referCard);

        // Name and id come from the profile stored by HomeFragment's dashboard refresh, so that
        // profile must already be set.
        nameText.setText(AppUtils.userProfile.firstName + " " + AppUtils.userProfile.lastName);
        displayIdText.setText(AppUtils.userProfile.displayId);

        new ApiTask(requireContext(), requireActivity(), ProfileFragment.this, false).execute();

        // The index passed to each listener, 0 to 6, identifies which control was tapped.
        accountText.setOnClickListener(new ProfileClickListener(ProfileFragment.this, 0));
        mobileCard.setOnClickListener(new ProfileClickListener(ProfileFragment.this, 1));
        walletCard.setOnClickListener(new ProfileClickListener(ProfileFragment.this, 2));
        landlineCard.setOnClickListener(new ProfileClickListener(ProfileFragment.this, 3));
        dthCard.setOnClickListener(new ProfileClickListener(ProfileFragment.this, 4));
        shareCard.setOnClickListener(new ProfileClickListener(ProfileFragment.this, 5));

        // The block is visible only when an enabled entry keyed "Refer & Earn" exists in the list
        // that the dashboard refresh fills.
        if (OptionEntry.findEnabledByKey("Refer & Earn", HomeActivity.serviceStatus)) {
            referEarnLayout.setVisibility(View.VISIBLE);
            referEarnSeparator.setVisibility(View.VISIBLE);
        } else {
            referEarnLayout.setVisibility(View.GONE);
            referEarnSeparator.setVisibility(View.GONE);
        }
        // The listener is attached even when the block is hidden, but a view set to GONE receives
        // no taps.
        referCard.setOnClickListener(new ProfileClickListener(ProfileFragment.this, 6));

        ViewUtils.applyClickEffect(accountText, mobileCard, walletCard, landlineCard, dthCard, shareCard, referCard);

        return view;
    }

    @Override
    public final void onChecked(String result, boolean isWallet) {

    }
}
