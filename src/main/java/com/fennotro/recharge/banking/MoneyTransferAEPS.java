/*
 * Dashboard for the DMT and AePS services, driven by the shared static HomeActivity.serviceStatus
 * list. onCreate records which service the screen was opened for, restores that list from saved
 * state, starts an ApiTask and shows or hides dmtButton and aepsButton by service codes 9 and 16.
 * Each onResume chooses between the not-subscribed message and the content, builds the AePS tile
 * grid and fills or requests the services grid. It then sends the dashboard request, whose
 * response onChecked turns into the slider, the balance and the AePS login flag. onStatusLoaded
 * and onProfileLoaded are callbacks that refill the services grid and the header.
 */
package com.fennotro.recharge.banking;

import app.listeners.AppConfig;

import ui.CarouselItemListener;
import app.recharge.ui.ImageLoadTask;
import app.recharge.ui.MoneyTransferClickListener;

import app.network.ViewResourceHelper;

import services.ServiceStatusListener;

import model.StatusListener;
import app.model.ToggleListener;
import app.model.LifecycleListener;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.CodedLabel;
import app.model.OptionEntry;
import app.model.ViewUtils;

import callbacks.ApiTask;
import callbacks.ContextHolder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.jama.carouselview.CarouselView;
import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;

import base.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoneyTransferAEPS extends BaseActivity implements ServiceStatusListener, StatusListener, LifecycleListener, ToggleListener {
    public LinearLayout notSubscribedLayout;
    public ScrollView contentScroll;
    public AppCompatButton dmtButton, aepsButton;
    public TextView greetingText, balanceText, userNameText, userIdText;
    public CarouselView sliderView;
    public ImageView profileImage;
    public CardView dmtCard, aepsCard;
    public GridLayout servicesGrid, aepsGrid;
    /**
     * initialLoad is set in onCreate and cleared after the first successfully handled dashboard
     * response, so the slider is built once per activity instance. dmtAllowed and aepsAllowed come
     * from onStatusLoaded and decide the extra tile in loadServices.
     */
    public Boolean hasServices = false, initialLoad = false, dmtAllowed = false, aepsAllowed = false, aepsLoginOk = false;
    /**
     * onChecked handles a response only while requestState equals STATE_DONE; onResume sets it
     * just before the dashboard request, and nothing here resets it.
     */
    public Integer requestState = 0;
    public final Integer STATE_DONE = 1;
    public Boolean dmtEnabled = false, aepsEnabled = false;
    public Boolean isDMT = false, isAEPS = false;

    @Override
    public final void onServiceStatus(boolean isDMTEnabled, boolean isAEPSEnabled) {
        this.dmtEnabled = isDMTEnabled;
        this.aepsEnabled = isAEPSEnabled;
        if (this.dmtEnabled || OptionEntry.findEnabledByKey("DMT", HomeActivity.serviceStatus)) {
            this.dmtButton.setVisibility(View.GONE);
        }
        if (this.aepsEnabled || OptionEntry.findEnabledByKey("AePS", HomeActivity.serviceStatus)) {
            this.aepsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onChecked(String response, boolean failed) {
        // compareTo compares the boxed Integers by value rather than by object identity.
        if (!failed && this.requestState.compareTo(this.STATE_DONE) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (this.initialLoad) {
                    JSONArray sliderArray = jsonObject.getJSONArray("slider");
                    ArrayList<String> sliderImages = new ArrayList<>();

                    for (int i = 0; i < sliderArray.length(); ++i) {
                        JSONObject slideObj = sliderArray.getJSONObject(i);
                        sliderImages.add(slideObj.getString("slider_image"));
                    }

                    // An empty slider array leaves the carousel unconfigured instead of showing it
                    // with size 0.
                    if (sliderImages.size() > 0) {
                        this.sliderView.setSize(sliderImages.size());
                        this.sliderView.setCarouselViewListener(new CarouselItemListener(this, sliderImages));
                        this.sliderView.show();
                    }
                }

                String dmtBalance = jsonObject.getString("dmt_balance");
                BigDecimal balance;
                try {
                    // An unparsable balance falls back to zero instead of aborting the update; a
                    // missing dmt_balance key still throws and skips the rest.
                    balance = new BigDecimal(dmtBalance);
                } catch (Exception ignored) {
                    balance = BigDecimal.ZERO;
                }
                // The balance is shown with two decimals, rounded half-up, after the rupee sign.
                // For example, "1234.565" shows as 1234.57 and "abc" shows as 0.00.
                balance = balance.setScale(2, RoundingMode.HALF_UP);
                String formattedBalance = "\u20b9 " + balance;
                this.balanceText.setText(formattedBalance);

                // Only the exact string "1" counts as a successful AePS login.
                this.aepsLoginOk = jsonObject.getString("aeps_login_status").equals("1");

                // This is cleared last, so if parsing fails earlier, the slider is attempted again
                // on the next handled response.
                this.initialLoad = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onProfileLoaded() {
        // Reads the shared AppUtils.userProfile, so the profile must be populated before this
        // callback fires.
        this.userNameText.setText(AppUtils.userProfile.firstName + " " + AppUtils.userProfile.lastName);
        this.userIdText.setText(AppUtils.userProfile.displayId);
        // The photo is fetched only for a non-blank path, which is appended to
        // AppConfig.imageBaseUrl to form the full URL.
        if (!AppUtils.userProfile.profilePhoto.trim().equals("")) {
            new ImageLoadTask(this, 1).execute(AppConfig.imageBaseUrl + AppUtils.userProfile.profilePhoto);
        }
    }

    @Override
    public final void onStatusLoaded(Boolean dmt, Boolean aeps, Boolean vemApp, Boolean vemWeb, Boolean eCommWeb, Boolean eCommApp) {
        // Stores the permissions that gate the fund transfer tile, then rebuilds the services grid
        // with them.
        this.dmtAllowed = dmt;
        this.aepsAllowed = aeps;
        this.loadServices();
    }

    public void onAEPSClick(View view) {
        // The dashboard finishes before opening MoneyTransferInstructions, so Back from there does
        // not return here; the only difference from onDMTClick is the extra that is set.
        finish();
        Intent intent = new Intent(this, MoneyTransferInstructions.class);
        intent.putExtra("AEPSStatus", true);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_aeps);
        this.getSupportActionBar().setTitle(R.string.dmt_and_aeps);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().show();

        // Set before any request so that the first dashboard response builds the slider.
        this.initialLoad = true;
        this.notSubscribedLayout = findViewById(R.id.notSubscribedLayout);
        this.contentScroll = findViewById(R.id.contentScroll);
        this.dmtButton = findViewById(R.id.dmtButton);
        this.aepsButton = findViewById(R.id.aepsButton);

        Intent intent = getIntent();
        // Only one of the two flags is read; onResume later hides the other service's card when
        // one is true.
        if (intent.hasExtra("isDMT")) {
            this.isDMT = intent.getBooleanExtra("isDMT", false);
        } else if (intent.hasExtra("isAEPS")) {
            this.isAEPS = intent.getBooleanExtra("isAEPS", false);
        }

        if (savedInstanceState != null) {
            // Static fields are lost when the process is recreated, so the list is reloaded from
            // the bundle here, before the checks below read it.
            HomeActivity.serviceStatus = (ArrayList) savedInstanceState.getSerializable("SERVICE_STATUS");
        }

        new ApiTask(this, this, new HashMap<>(), this).execute();

        // At this point button visibility depends only on the service codes; onServiceStatus can
        // hide the buttons later.
        if (OptionEntry.findEnabledByCode(9, HomeActivity.serviceStatus)) {
            this.dmtButton.setVisibility(View.VISIBLE);
        } else {
            this.dmtButton.setVisibility(View.GONE);
        }

        if (OptionEntry.findEnabledByCode(16, HomeActivity.serviceStatus)) {
            this.aepsButton.setVisibility(View.VISIBLE);
        } else {
            this.aepsButton.setVisibility(View.GONE);
        }

    }

    public void onDMTClick(View view) {
        finish();
        Intent intent = new Intent(this, MoneyTransferInstructions.class);
        intent.putExtra("DMTStatus", true);
        startActivity(intent);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        HomeActivity.serviceStatus = (ArrayList) savedInstanceState.getSerializable("SERVICE_STATUS");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The screen counts as subscribed when either the DMT key or the AePS key is enabled. The
        // content views are looked up only on this branch, so they stay null for a user who is not
        // subscribed.
        if (OptionEntry.findEnabledByKey("DMT", HomeActivity.serviceStatus) || OptionEntry.findEnabledByKey("AePS", HomeActivity.serviceStatus)) {
            this.hasServices = true;
            this.notSubscribedLayout.setVisibility(View.GONE);
            this.contentScroll.setVisibility(View.VISIBLE);

            this.balanceText = this.findViewById(R.id.balanceText);
            this.sliderView = this.findViewById(R.id.sliderView);
            this.userNameText = this.findViewById(R.id.userNameText);
            this.profileImage = this.findViewById(R.id.profileImage);
            this.dmtCard = this.findViewById(R.id.dmtCard);
            this.aepsCard = this.findViewById(R.id.aepsCard);
            this.userIdText = this.findViewById(R.id.userIdText);
            TextView onboardingText = this.findViewById(R.id.onboardingText);
            LinearLayout onboardingButton = this.findViewById(R.id.onboardingButton);

            this.servicesGrid = this.findViewById(R.id.servicesGrid);
            this.aepsGrid = this.findViewById(R.id.aepsGrid);

            // Show sections based on allowed service types
            if (OptionEntry.findEnabledByCode(9, HomeActivity.serviceStatus) &&
                    OptionEntry.findEnabledByKey("DMT", HomeActivity.serviceStatus)) {

                // The DMT card is shown only when both the code 9 check and the DMT key check
                // pass.
                this.dmtCard.setVisibility(View.VISIBLE);

                // Profile IDs starting with DT or MD first send a member-access request through a
                // ContextHolder; all other users get the services grid built right away.
                if (AppUtils.userProfile.displayId.startsWith("DT") || AppUtils.userProfile.displayId.startsWith("MD")) {

                    ContextHolder holder = new ContextHolder(this, this, this, 8);
                    String url = ApiUrls.memberAccessUrl;
                    HashMap<String, String> hashMap = new HashMap<>();
                    Context context = (Context) holder.context;
                    FragmentActivity fragmentManager = (FragmentActivity) holder.activity;

                    new ViewResourceHelper(context, fragmentManager, url, hashMap, holder, true).enqueueRequest();

                } else {
                    this.loadServices();
                }
            } else {
                this.dmtCard.setVisibility(View.GONE);
            }

            if (OptionEntry.findEnabledByCode(16, HomeActivity.serviceStatus) &&
                    OptionEntry.findEnabledByKey("AePS", HomeActivity.serviceStatus)) {

                this.aepsCard.setVisibility(View.VISIBLE);

                try {
                    // Each CodedLabel pairs a drawable resource, used directly as the tile icon,
                    // with its label text.
                    ArrayList<CodedLabel> serviceList = new ArrayList<>();

                    if (OptionEntry.findEnabledByCode(16, HomeActivity.serviceStatus)) {
                        String moneyWithdrawal = this.getResources().getString(R.string.aeps);
                        serviceList.add(new CodedLabel(R.drawable.dmt_money_withdrawal, moneyWithdrawal));

                        String depositMoneyAePS = this.getResources().getString(R.string.receive_aeps_funds);
                        serviceList.add(new CodedLabel(R.drawable.deposit_money_aeps, depositMoneyAePS));
                    }

                    String bankBalanceEnquiry = this.getResources().getString(R.string.dmt_transaction_history);
                    serviceList.add(new CodedLabel(R.drawable.bank_balance_enquiry, bankBalanceEnquiry));

                    String miniStatement = this.getResources().getString(R.string.dmt_wallet_summary);
                    serviceList.add(new CodedLabel(R.drawable.electronic_mini_statement, miniStatement));

                    // Clear and inflate dynamic services
                    this.aepsGrid.removeAllViews();

                    if (serviceList.size() > 0) {
                        for (int i = 0; i < serviceList.size(); ++i) {
                            // Inflate layout
                            View serviceView = LayoutInflater.from(this).inflate(R.layout.grid_view_layout, null);
                            ImageView icon = serviceView.findViewById(R.id.icon);
                            TextView name = serviceView.findViewById(R.id.name);

                            // Get service data
                            CodedLabel service = serviceList.get(i);
                            final int serviceCode = service.code;
                            final String serviceName = service.label;

                            icon.setImageResource(serviceCode);
                            name.setText(serviceName);

                            // Resize icon for specific service
                            if (serviceName.equals(this.getResources().getString(R.string.aeps))) {
                                // The tile whose label equals the aeps string gets a
                                // 300-pixel-wide icon; the match is by label text read from the
                                // same resource.
                                icon.getLayoutParams().width = 300;
                            }

                            serviceView.setOnClickListener(new MoneyTransferClickListener(this, service, 1));
                            ViewUtils.applyClickEffect(serviceView);


                            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                            // Integer.MIN_VALUE is GridLayout.UNDEFINED, so each tile takes the
                            // next free cell; with weight 1 and width 0, the columns share the row
                            // width equally.
                            param.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1f);
                            param.leftMargin = 5;
                            param.rightMargin = 5;
                            param.width = 0;

                            this.aepsGrid.addView(serviceView, param);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                this.aepsCard.setVisibility(View.GONE);
            }

            // A second ApiTask starts on every resume, separate from the one started in onCreate.
            new ApiTask(this, this, this, false).execute();

            // Applied after the cards were shown, so a screen opened for one service hides the
            // other service's card.
            if (this.isDMT) {
                this.aepsCard.setVisibility(View.GONE);
            } else if (this.isAEPS) {
                this.dmtCard.setVisibility(View.GONE);
            }
        }
        else {
            this.hasServices = false;
            this.notSubscribedLayout.setVisibility(View.VISIBLE);
            this.contentScroll.setVisibility(View.GONE);

            this.greetingText = findViewById(R.id.greetingText);
            // The service_not_enabled string is a format pattern that is filled with the
            // dmt_aeps_service name.
            String greeting = String.format(this.getResources().getString(R.string.service_not_enabled), this.getResources().getString(R.string.dmt_aeps_service));
            this.greetingText.setText(greeting);
        }

        if (this.hasServices) {
            // Setting the state just before sending lets onChecked accept this response; the
            // request runs on every resume, so the balance refreshes whenever the screen returns.
            this.requestState = this.STATE_DONE;
            String url = ApiUrls.moneyTransferDashboardUrl;
            HashMap<String, String> hashMap = new HashMap<>();
            new ViewResourceHelper(this, this, url, hashMap, this, false).enqueueRequest();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The shared static list is stored so that onCreate and onRestoreInstanceState can put it
        // back after recreation.
        outState.putSerializable("SERVICE_STATUS", HomeActivity.serviceStatus);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like Back.
        this.onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void loadServices() {
        try {
            // Called from onResume and onStatusLoaded. It clears servicesGrid before adding tiles,
            // so repeated calls replace the tiles instead of duplicating them.
            ArrayList<CodedLabel> serviceList = new ArrayList<>();

            // Send money appears only when service code 9 is enabled; the four tiles after it are
            // added unconditionally.
            if (OptionEntry.findEnabledByCode(9, HomeActivity.serviceStatus)) {
                serviceList.add(new CodedLabel(R.drawable.money_transfer, this.getResources().getString(R.string.send_money)));
            }

            serviceList.add(new CodedLabel(R.drawable.aeps, this.getResources().getString(R.string.dmt_transaction_history)));
            serviceList.add(new CodedLabel(R.drawable.bank_balance_enquiry, this.getResources().getString(R.string.dmt_wallet_summary)));
            serviceList.add(new CodedLabel(R.drawable.electronic_mini_statement, this.getResources().getString(R.string.dispute_summary)));
            serviceList.add(new CodedLabel(R.drawable.payout_setting, this.getResources().getString(R.string.dmt_fund_request)));

            // The fund transfer tile needs either permission from onStatusLoaded; both start
            // false, so the tile is missing until that callback sets one.
            if (this.dmtAllowed || this.aepsAllowed) {
                serviceList.add(new CodedLabel(R.drawable.onboarding, this.getResources().getString(R.string.fund_transfer_to_dmt)));
            }

            // Add data to servicesGrid
            this.servicesGrid.removeAllViews();

            if (serviceList.size() > 0) {

                for (int i = 0; i < serviceList.size(); ++i) {
                    View serviceView = LayoutInflater.from(this).inflate(R.layout.grid_view_layout, null);
                    ImageView icon = serviceView.findViewById(R.id.icon);
                    TextView name = serviceView.findViewById(R.id.name);

                    final CodedLabel service = serviceList.get(i);
                    final int serviceCode = service.code;
                    final String serviceName = service.label;

                    icon.setImageResource(serviceCode);
                    name.setText(serviceName);
                    // Tiles in this grid pass 0 to MoneyTransferClickListener, while tiles in the
                    // AePS grid pass 1.
                    serviceView.setOnClickListener(new MoneyTransferClickListener(this, service, 0));
                    ViewUtils.applyClickEffect(serviceView);

                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    param.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1f);
                    param.leftMargin = 5;
                    param.rightMargin = 5;
                    param.width = 0;

                    this.servicesGrid.addView(serviceView, param);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
