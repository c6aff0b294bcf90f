/*
 * Handles clicks on the "others" screen menu. The index chooses one of two groups of entries, and
 * within that group the item's label text chooses the destination. Each label is compared with a
 * string resource fetched from the fragment at click time, so labels match only if they were built
 * from the same resources in the current locale. Checks run in a fixed order, the first match
 * launches its screen, and a label that matches nothing is ignored. Some destinations also receive
 * extras taken from fragment flags or from URLs in AppConfig.
 */
package app.listeners2;

import com.fennotro.recharge.R;

import app.listeners.AppConfig;

import app.model.CodedLabel;
import app.model.AppUtils;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.WebViewActivityApp;
import com.fennotro.recharge.others.AppSettings;
import com.fennotro.recharge.others.BankDetails;
import com.fennotro.recharge.others.CustomerBanks;
import com.fennotro.recharge.others.DTHCustomerCare;
import com.fennotro.recharge.others.DisputeSummary;
import com.fennotro.recharge.others.FAQ;
import com.fennotro.recharge.others.FundTransfer;
import com.fennotro.recharge.others.Help;
import com.fennotro.recharge.others.MobileVerification;
import com.fennotro.recharge.others.MyCommission;
import com.fennotro.recharge.others.Packages;
import com.fennotro.recharge.others.Rewards;
import com.fennotro.recharge.others.Support;
import com.fennotro.recharge.reports.MemberTransactionHistory;
import com.fennotro.recharge.ui.OthersFragment;

public final class OthersClickListener implements View.OnClickListener {
    /**
     * 0 selects the help and support group, and any other value selects the account and business
     * group.
     */
    public final int index;
    public final OthersFragment fragment;
    /**
     * Only its label field is read. A null label makes the first equals call throw
     * NullPointerException.
     */
    public final CodedLabel menuItem;

    public OthersClickListener(OthersFragment fragment, CodedLabel menuItem, int index) {
        this.index = index;
        this.fragment = fragment;
        this.menuItem = menuItem;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                CodedLabel menuItem = this.menuItem;
                // String.equals is exact and case-sensitive, so a label that differs from the
                // resource text by case or whitespace falls through to the next check.
                boolean equals = menuItem.label.equals(this.fragment.getResources().getString(R.string.help));
                OthersFragment fragment = this.fragment;
                if (equals) {
                    fragment.startActivity(new Intent(fragment.requireContext(), Help.class));
                    return;
                }
                if (menuItem.label.equals(this.fragment.getResources().getString(R.string.support))) {
                    fragment.startActivity(new Intent(fragment.requireContext(), Support.class));
                    return;
                }
                if (menuItem.label.equals(this.fragment.getResources().getString(R.string.faq))) {
                    fragment.startActivity(new Intent(fragment.requireContext(), FAQ.class));
                    return;
                }
                // Privacy policy and terms both open the same web view activity and differ only in
                // their "Title" and "Url" extras.
                if (menuItem.label.equals(this.fragment.getResources().getString(R.string.privacy_policy))) {
                    Intent intent = new Intent(fragment.requireContext(), WebViewActivityApp.class);
                    intent.putExtra("Title", fragment.getResources().getString(R.string.privacy_policy));
                    // The URL is read from the static AppConfig field on each click, so it
                    // reflects whatever value that field holds at that moment.
                    intent.putExtra("Url", AppConfig.privacyPolicyUrl);
                    fragment.startActivity(intent);
                    return;
                }
                if (menuItem.label.equals(this.fragment.getResources().getString(R.string.rate_us))) {
                    // Rate us does not start an activity through the fragment. It passes the
                    // fragment's context to AppUtils instead.
                    AppUtils.openPlayStoreListing(fragment.requireContext());
                    return;
                }
                if (menuItem.label.equals(this.fragment.getResources().getString(R.string.terms_and_conditions))) {
                    Intent intent2 = new Intent(fragment.requireContext(), WebViewActivityApp.class);
                    intent2.putExtra("Title", fragment.getResources().getString(R.string.terms_and_conditions));
                    intent2.putExtra("Url", AppConfig.termsUrl);
                    fragment.startActivity(intent2);
                    return;
                }
                if (menuItem.label.equals(this.fragment.getResources().getString(R.string.app_settings))) {
                    fragment.startActivity(new Intent(fragment.requireContext(), AppSettings.class));
                    return;
                }
                // A label that matches none of the seven strings in this group produces no action.
                return;
            // Every index other than 0 arrives here, so there is no third group.
            default:
                CodedLabel codedLabel = this.menuItem;
                boolean equals2 = codedLabel.label.equals(this.fragment.getResources().getString(R.string.menu_fund_transfer));
                OthersFragment fragment2 = this.fragment;
                if (equals2) {
                    Intent intent3 = new Intent(fragment2.requireContext(), FundTransfer.class);
                    // is_credit comes from moneyTransferFlag and is_debit from aepsFlag. Both are
                    // read at click time, so later changes to the flags on the fragment take
                    // effect, while is_dmt_wallet is always false from this menu.
                    intent3.putExtra("is_credit", fragment2.moneyTransferFlag);
                    intent3.putExtra("is_debit", fragment2.aepsFlag);
                    intent3.putExtra("is_dmt_wallet", false);
                    fragment2.startActivity(intent3);
                    return;
                }
                if (codedLabel.label.equals(this.fragment.getResources().getString(R.string.my_commission))) {
                    fragment2.startActivity(new Intent(fragment2.requireContext(), MyCommission.class));
                    return;
                }
                if (codedLabel.label.equals(this.fragment.getResources().getString(R.string.bank_details))) {
                    fragment2.startActivity(new Intent(fragment2.requireContext(), BankDetails.class));
                    return;
                }
                if (codedLabel.label.equals(this.fragment.getResources().getString(R.string.mobile_verification))) {
                    fragment2.startActivity(new Intent(fragment2.requireContext(), MobileVerification.class));
                    return;
                }
                if (codedLabel.label.equals(this.fragment.getResources().getString(R.string.dispute))) {
                    fragment2.startActivity(new Intent(fragment2.requireContext(), DisputeSummary.class));
                    return;
                }
                if (codedLabel.label.equals(this.fragment.getResources().getString(R.string.dth_customer_care))) {
                    fragment2.startActivity(new Intent(fragment2.requireContext(), DTHCustomerCare.class));
                    return;
                }
                if (codedLabel.label.equals(this.fragment.getResources().getString(R.string.menu_customer_banks))) {
                    fragment2.startActivity(new Intent(fragment2.requireContext(), CustomerBanks.class));
                    return;
                }
                // Create package opens the packages screen with is_create_package set from
                // rechargeFlag and is_edit_package set from payoutFlag. For example, rechargeFlag
                // true and payoutFlag false pass true and false.
                if (codedLabel.label.equals(this.fragment.getResources().getString(R.string.create_package))) {
                    Intent intent4 = new Intent(fragment2.requireContext(), Packages.class);
                    intent4.putExtra("is_create_package", fragment2.rechargeFlag);
                    intent4.putExtra("is_edit_package", fragment2.payoutFlag);
                    fragment2.startActivity(intent4);
                    return;
                }
                if (codedLabel.label.equals(this.fragment.getResources().getString(R.string.rewards))) {
                    fragment2.startActivity(new Intent(fragment2.requireContext(), Rewards.class));
                    return;
                }
                // Edit member reuses the member transaction history screen and marks it with
                // isEditMember set to true.
                if (codedLabel.label.equals(this.fragment.getResources().getString(R.string.edit_member))) {
                    Intent intent5 = new Intent(fragment2.requireContext(), MemberTransactionHistory.class);
                    intent5.putExtra("isEditMember", true);
                    fragment2.startActivity(intent5);
                    return;
                }
                // None of the ten labels in this group matched, so the click does nothing.
                return;
        }
    }
}
