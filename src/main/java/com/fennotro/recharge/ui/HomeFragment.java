/*
 * Shows the dashboard: balance, sale and commission totals, a scrolling notification line, an
 * image slider and two grids of service tiles. Every resume requests the balance, and the first
 * balance reply after a view is created chains a dashboard request. Both replies reach onChecked
 * through the same listener, which tells them apart by the state field. The dashboard reply
 * rebuilds the shared HomeActivity.serviceStatus list and AppUtils.userProfile, which
 * populateServices and the other fragments then read. dashboardPending keeps onResume from
 * overwriting state while the chained request is outstanding.
 */
package com.fennotro.recharge.ui;

import app.listeners.CommonUtils;

import app.listeners2.HomeMenuClickListener;
import app.listeners2.ServiceClickListener;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.HtmlImageGetter;
import app.model.ImageListAdapter;
import app.model.OptionEntry;
import app.model.StringHolder;
import app.model.ToggleListener;
import app.model.TransactionRef;
import app.model.ViewUtils;

import app.network.ViewResourceHelper;

import app.recharge.ui.ImageLoadTask;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.islamkhsh.CardSliderIndicator;
import com.github.islamkhsh.CardSliderViewPager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fennotro.recharge.HomeActivity;
import com.fennotro.recharge.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements ToggleListener {

    public Context context;
    public TextView commissionText, balanceText, saleText, notificationText;
    public CardSliderIndicator sliderIndicator;
    public CardSliderViewPager sliderViewPager;
    public LinearLayout primarySectionLayout, secondarySectionLayout;
    public GridLayout primaryServicesGrid, secondaryServicesGrid;
    public ShimmerFrameLayout primaryShimmer, secondaryShimmer;
    public CardView leftCard, rightCard, thirdCard, fourthCard;

    /**
     * Selects how onChecked reads the next reply: BALANCE for the balance request sent in
     * onResume, REFRESH for the dashboard request chained after it.
     */
    public Integer state = 0;
    public final Integer BALANCE = 2, REFRESH = 1;
    /**
     * Set true by each onCreateView and cleared after a dashboard reply is handled. A new view
     * therefore gets one dashboard load after its first balance reply, while later resumes refresh
     * only the balance.
     */
    public Boolean reload = false;
    /**
     * True from when the dashboard request is sent until its reply reaches onChecked; onResume
     * skips its balance request meanwhile.
     */
    private boolean dashboardPending = false;

    /**
     * Text notifications (alert_type "1") from the last dashboard reply, also published as
     * AppUtils.pendingNotifications.
     */
    public ArrayList<StringHolder> notifications = new ArrayList<>();


    @Override
    public final void onChecked(String data, boolean status) {
        // Any reply while in REFRESH ends the pending dashboard request, even one with a true
        // status or one arriving after detach, so the next onResume can fetch the balance again.
        if (state.compareTo(REFRESH) == 0) {
            dashboardPending = false;
        }
        // Work proceeds only when status is false; a null context means the fragment is detached,
        // so no views are touched.
        if (!status && context != null) {
            if (state.compareTo(REFRESH) == 0) {
                // The shimmers are swapped back for the grids before parsing, so the grids
                // reappear even when parsing fails.
                primaryServicesGrid.setVisibility(View.VISIBLE);
                secondaryServicesGrid.setVisibility(View.VISIBLE);
                primaryShimmer.setVisibility(View.GONE);
                secondaryShimmer.setVisibility(View.GONE);

                try {
                    // Starts a fresh shared list, so entries from an earlier refresh are dropped
                    // and only those added below remain for populateServices and the other
                    // fragments.
                    HomeActivity.serviceStatus = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject customerDetails = jsonObject.getJSONObject("customer_details");

                    TransactionRef userProfile = new TransactionRef();
                    userProfile.firstName = customerDetails.getString("first_name");
                    userProfile.lastName = customerDetails.getString("last_name");
                    userProfile.displayId = customerDetails.getString("customer_display_id");
                    userProfile.mobile = customerDetails.getString("mobile");
                    userProfile.customerType = customerDetails.getString("customer_type");
                    // email is optional in the reply; without it the field is left unset.
                    if (customerDetails.has("email")) {
                        userProfile.email = customerDetails.getString("email");
                    }
                    AppUtils.userProfile = userProfile;

                    FirebaseCrashlytics.getInstance().setUserId(AppUtils.userProfile.displayId);
                    FirebaseCrashlytics.getInstance().setCustomKey("user_name", AppUtils.userProfile.firstName + " " + AppUtils.userProfile.lastName);

                    String prefix = AppUtils.getReportPrefix(AppUtils.userProfile);
                    // The completion listener is empty, so nothing here reacts to whether the
                    // topic subscription succeeded.
                    FirebaseMessaging.getInstance().subscribeToTopic(prefix).addOnCompleteListener(task -> {
                    });

                    // The DMT and AePS flags are optional; each counts as enabled only for the
                    // exact string "1".
                    if (customerDetails.has("money_transfer_status")) {
                        String dmtStatus = customerDetails.getString("money_transfer_status");
                        OptionEntry dmt = new OptionEntry("DMT", Boolean.valueOf(dmtStatus.equals("1")));
                        HomeActivity.serviceStatus.add(dmt);
                    }

                    if (customerDetails.has("aeps_status")) {
                        String aepsStatus = customerDetails.getString("aeps_status");
                        OptionEntry aeps = new OptionEntry("AePS", Boolean.valueOf(aepsStatus.equals("1")));
                        HomeActivity.serviceStatus.add(aeps);
                    }

                    JSONArray notifications_array = jsonObject.getJSONArray("notifications");
                    notifications = new ArrayList<>();
                    String image = "";
                    // Entries with alert_type "1" become text notes, and any other type is taken
                    // as an image path. A later image entry overwrites an earlier one: types 1, 2,
                    // 1, 2 give two notes and the html_code of the fourth entry.
                    for (int i = 0; i < notifications_array.length(); i++) {
                        JSONObject obj = notifications_array.getJSONObject(i);
                        if (obj.getString("alert_type").equals("1")) {
                            StringHolder holder = new StringHolder();
                            holder.value = obj.getString("html_code");
                            notifications.add(holder);
                        } else {
                            image = obj.getString("html_code");
                        }
                    }
                    AppUtils.pendingNotifications = notifications;

                    // Joins the notes with five tabs between them and none before the first, so
                    // notes "A" and "B" give A, five tabs, then B; no notes give an empty string.
                    String text = "";
                    for (int i = 0; i < AppUtils.pendingNotifications.size(); i++) {
                        if (!text.equals("")) {
                            text += "\t\t\t\t\t";
                        }
                        text += ((StringHolder) AppUtils.pendingNotifications.get(i)).value;
                    }
                    HtmlImageGetter htmlImageGetter = new HtmlImageGetter(requireContext(), notificationText);
                    // Newer platform versions go through CommonUtils.toSpanned; older ones use the
                    // three-argument Html.fromHtml, which is deprecated from Android N. Both
                    // resolve inline images through htmlImageGetter.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        notificationText.setText(CommonUtils.toSpanned(text, htmlImageGetter));
                    } else {
                        notificationText.setText(Html.fromHtml(text, htmlImageGetter, null));
                    }

                    // The image is fetched only once HomeActivity reports it is initialized and a
                    // non-text notification supplied a path, which is appended to ApiUrls.baseUrl.
                    if (HomeActivity.initialized) {
                        if (!image.equals("")) {
                            String url = ApiUrls.baseUrl + image;
                            new ImageLoadTask(HomeFragment.this, 2).execute(url);
                        }
                    }

                    JSONArray services = jsonObject.getJSONArray("services");
                    // Each service becomes an entry whose enabled flag is true only when its
                    // status is exactly "1".
                    for (int i = 0; i < services.length(); i++) {
                        JSONObject service = services.getJSONObject(i);
                        OptionEntry entry = new OptionEntry(
                                service.getString("service"),
                                Boolean.valueOf(service.getString("status").equals("1")),
                                service.getString("service_id"),
                                service.getString("image"),
                                service.getString("type")
                        );
                        HomeActivity.serviceStatus.add(entry);
                    }

                    Boolean emergencyAvailable = false;
                    // Scans every entry, the DMT and AePS ones included, for an enabled entry
                    // whose extra is "3". One match shows the header circle and the third bottom
                    // navigation item; no match hides both.
                    for (OptionEntry optionEntry : HomeActivity.serviceStatus) {
                        if (optionEntry.extra.equals("3") && optionEntry.enabled) {
                            emergencyAvailable = true;
                        }
                    }

                    if (emergencyAvailable) {
                        HomeActivity.headerCircle.setVisibility(View.VISIBLE);
                        HomeActivity.bottomNav.getMenu().getItem(2).setVisible(true);
                    } else {
                        HomeActivity.headerCircle.setVisibility(View.GONE);
                        HomeActivity.bottomNav.getMenu().getItem(2).setVisible(false);
                    }

                    // Runs before Refer & Earn is appended below, so that entry never reaches the
                    // grids or the scan above; ProfileFragment looks it up by key instead.
                    populateServices();

                    JSONObject referEarn = jsonObject.getJSONObject("refer_earn");
                    String referStatus = referEarn.getString("status");
                    OptionEntry referEntry = new OptionEntry("Refer & Earn", Boolean.valueOf(referStatus.equals("1")));
                    HomeActivity.serviceStatus.add(referEntry);

                    JSONArray sliders = jsonObject.getJSONArray("sliders");

                    // With at least one slider the indicator count matches the image count. With
                    // none, both pager and indicator are hidden, and this method never shows them
                    // again.
                    if (sliders.length() > 0) {
                        ArrayList<Object> slider_images = new ArrayList<>();
                        for (int i = 0; i < sliders.length(); i++) {
                            JSONObject obj = sliders.getJSONObject(i);
                            slider_images.add(obj.getString("slider_image"));
                        }

                        sliderIndicator.setIndicatorsToShow(slider_images.size());
                        sliderViewPager.setAdapter(new ImageListAdapter(slider_images, requireContext()));
                    } else {
                        sliderViewPager.setVisibility(View.GONE);
                        sliderIndicator.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requireActivity().invalidateOptionsMenu();
                // After this, balance replies no longer chain a dashboard request until a new view
                // is created.
                reload = false;
            } else if (state.compareTo(BALANCE) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String balance = jsonObject.getString("balance");
                    // Amounts that are not valid decimals show as zero instead of failing the
                    // whole reply, so "abc" becomes "0.00".
                    BigDecimal balanceAmt;
                    try {
                        balanceAmt = new BigDecimal(balance);
                    } catch (Exception e) {
                        balanceAmt = BigDecimal.ZERO;
                    }
                    // Two decimals rounded half up: "12.345" shows as "12.35" and "7" as "7.00".
                    // toPlainString keeps a value such as 1E+3 from printing in exponent form.
                    String balance1 = balanceAmt.setScale(2, RoundingMode.HALF_UP).toPlainString();
                    balanceText.setText(balance1);

                    // sale and commission are optional and parsed the same way; when either is
                    // absent, its text keeps its previous value.
                    if (jsonObject.has("sale")) {
                        String sale = jsonObject.getString("sale");
                        BigDecimal saleAmt;
                        try {
                            saleAmt = new BigDecimal(sale);
                        } catch (Exception e) {
                            saleAmt = BigDecimal.ZERO;
                        }
                        String sale1 = saleAmt.setScale(2, RoundingMode.HALF_UP).toPlainString();
                        saleText.setText(sale1);
                    }

                    if (jsonObject.has("commission")) {
                        String commission = jsonObject.getString("commission");
                        BigDecimal commissionAmt;
                        try {
                            commissionAmt = new BigDecimal(commission);
                        } catch (Exception e) {
                            commissionAmt = BigDecimal.ZERO;
                        }
                        String commission1 = commissionAmt.setScale(2, RoundingMode.HALF_UP).toPlainString();
                        commissionText.setText(commission1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // State switches to REFRESH before sending, so the reply is parsed as a dashboard.
                // dashboardPending stops onResume from switching state back to BALANCE while the
                // request is out.
                if (reload) {
                    HashMap<String, String> params = new HashMap<>();
                    state = REFRESH;
                    dashboardPending = true;
                    // Shimmers stand in for the grids until the REFRESH branch above swaps them
                    // back.
                    primaryServicesGrid.setVisibility(View.GONE);
                    secondaryServicesGrid.setVisibility(View.GONE);
                    primaryShimmer.setVisibility(View.VISIBLE);
                    secondaryShimmer.setVisibility(View.VISIBLE);
                    new ViewResourceHelper(requireContext(), requireActivity(), ApiUrls.dashboardUrl, params, HomeFragment.this, false).enqueueRequest();
                }
            }

        }
    }

    /**
     * Rebuilds both tile grids from HomeActivity.serviceStatus: enabled entries with extra "1" go
     * to the primary grid, "2" to the secondary, and all others are skipped. label is appended to
     * ApiUrls.imageBaseUrl for the icon, and key is the caption. An empty grid hides its whole
     * section, and this method never makes a section visible again.
     */
    public final void populateServices() {
        try {
            primaryServicesGrid.removeAllViews();

            for (OptionEntry optionEntry : HomeActivity.serviceStatus) {
                if (optionEntry.enabled && optionEntry.extra.equals("1")) {
                    View serviceView = LayoutInflater.from(requireContext()).inflate(R.layout.item_dashboard_grid, null);

                    ImageView imageView = serviceView.findViewById(R.id.imageView);
                    TextView textView = serviceView.findViewById(R.id.textView);

                    String url = ApiUrls.imageBaseUrl + optionEntry.label;
                    AppUtils.loadImageInto(requireContext(), imageView, url);
                    textView.setText(optionEntry.key);

                    // The last argument tells the listener which grid the tile belongs to: 0 here,
                    // 1 in the secondary grid.
                    serviceView.setOnClickListener(new ServiceClickListener(HomeFragment.this, optionEntry, 0));
                    ViewUtils.applyClickEffect(serviceView);

                    // Zero width with column weight 1 gives every tile in a row an equal share of
                    // the grid width.
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    params.width = 0;

                    primaryServicesGrid.addView(serviceView, params);
                }
            }

            if (primaryServicesGrid.getChildCount() == 0) {
                primarySectionLayout.setVisibility(View.GONE);
            }

            secondaryServicesGrid.removeAllViews();

            for (OptionEntry optionEntry : HomeActivity.serviceStatus) {
                if (optionEntry.enabled && optionEntry.extra.equals("2")) {
                    View serviceView = LayoutInflater.from(requireContext()).inflate(R.layout.item_dashboard_grid, null);

                    ImageView imageView = serviceView.findViewById(R.id.imageView);
                    TextView textView = serviceView.findViewById(R.id.textView);

                    String url = ApiUrls.imageBaseUrl + optionEntry.label;
                    AppUtils.loadImageInto(requireContext(), imageView, url);
                    textView.setText(optionEntry.key);

                    serviceView.setOnClickListener(new ServiceClickListener(HomeFragment.this, optionEntry, 1));
                    ViewUtils.applyClickEffect(serviceView);

                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    params.width = 0;

                    secondaryServicesGrid.addView(serviceView, params);
                }
            }

            if (secondaryServicesGrid.getChildCount() == 0) {
                secondarySectionLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the reply callbacks can tell whether the fragment is attached; onDetach clears
        // it.
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Each new view asks for one dashboard load, chained after the first balance reply.
        reload = true;

        balanceText = view.findViewById(R.id.balanceText);
        saleText = view.findViewById(R.id.saleText);
        commissionText = view.findViewById(R.id.commissionText);
        sliderViewPager = view.findViewById(R.id.sliderViewPager);
        sliderIndicator = view.findViewById(R.id.sliderIndicator);
        notificationText = view.findViewById(R.id.notificationText);

        primarySectionLayout = view.findViewById(R.id.primarySectionLayout);
        primaryServicesGrid = view.findViewById(R.id.primaryServicesGrid);

        secondarySectionLayout = view.findViewById(R.id.secondarySectionLayout);
        secondaryServicesGrid = view.findViewById(R.id.secondaryServicesGrid);

        primaryShimmer = view.findViewById(R.id.primaryShimmer);
        secondaryShimmer = view.findViewById(R.id.secondaryShimmer);

        leftCard = view.findViewById(R.id.leftCard);
        rightCard = view.findViewById(R.id.rightCard);
        thirdCard = view.findViewById(R.id.thirdCard);
        fourthCard = view.findViewById(R.id.fourthCard);
        // fourthCard starts hidden but still gets a listener below.
        fourthCard.setVisibility(View.GONE);

        // If the layout uses marquee ellipsizing, the text scrolls only while the view is
        // selected.
        notificationText.setSelected(true);

        // The index passed to each listener identifies which control was tapped.
        leftCard.setOnClickListener(new HomeMenuClickListener(HomeFragment.this, 0));
        notificationText.setOnClickListener(new HomeMenuClickListener(HomeFragment.this, 1));
        rightCard.setOnClickListener(new HomeMenuClickListener(HomeFragment.this, 2));
        thirdCard.setOnClickListener(new HomeMenuClickListener(HomeFragment.this, 3));
        fourthCard.setOnClickListener(new HomeMenuClickListener(HomeFragment.this, 4));

        ViewUtils.applyClickEffect(leftCard, notificationText);

        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // While the chained dashboard request is pending, state must stay REFRESH.
        if (dashboardPending) {
            return;
        }

        // Each resume outside a pending refresh re-fetches the balance, and its reply reaches
        // onChecked with state BALANCE.
        HashMap<String, String> params = new HashMap<>();
        state = BALANCE;
        new ViewResourceHelper(requireContext(), requireActivity(), ApiUrls.balanceUrl, params, HomeFragment.this, false).enqueueRequest();
    }
}
