/*
 * Keeps MobilePlansActivity's view pager in step with its tab bar by moving to the page at the
 * selected tab's index, while reselecting or leaving a tab does nothing.
 */
package app.recharge.ui2;

import com.google.android.material.tabs.TabLayout;
import com.fennotro.recharge.services.MobilePlansActivity;

public final class PlansTabListener implements TabLayout.OnTabSelectedListener {
    public final MobilePlansActivity plansActivity;

    public PlansTabListener(MobilePlansActivity plansActivity) {
        this.plansActivity = plansActivity;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        plansActivity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}
