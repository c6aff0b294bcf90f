/*
 * Handles clicks on the home screen menu entries. Each instance keeps the fragment and an index
 * fixed at construction, and a click uses that index to choose which activity the fragment starts
 * from its own context. requireContext throws if the fragment is not attached when the click
 * arrives.
 */
package app.listeners2;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.NewsList;
import com.fennotro.recharge.reports.TransactionHistory;
import com.fennotro.recharge.reports.WalletSummary;
import com.fennotro.recharge.ui.HomeFragment;
import com.fennotro.recharge.wallet.AddMoneyMenu;
import com.fennotro.recharge.wallet.Payout;

public final class HomeMenuClickListener implements View.OnClickListener {
    /**
     * Index mapping: 0 opens add money, 1 the news list, 2 transaction history, 3 wallet summary,
     * and any other value payout.
     */
    public final int index;
    public final HomeFragment fragment;

    public HomeMenuClickListener(HomeFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                HomeFragment fragment = this.fragment;
                fragment.startActivity(new Intent(fragment.requireContext(), AddMoneyMenu.class));
                return;
            case 1:
                HomeFragment fragment2 = this.fragment;
                Intent intent = new Intent(fragment2.requireContext(), NewsList.class);
                // The fragment's notifications value is read when the click happens, not at
                // construction, and is passed to the news list under the "NewsList" key.
                intent.putExtra("NewsList", fragment2.notifications);
                fragment2.startActivity(intent);
                return;
            case 2:
                HomeFragment fragment3 = this.fragment;
                fragment3.startActivity(new Intent(fragment3.requireContext(), TransactionHistory.class));
                return;
            case 3:
                HomeFragment fragment4 = this.fragment;
                fragment4.startActivity(new Intent(fragment4.requireContext(), WalletSummary.class));
                return;
            // Any index outside 0 to 3, including a negative one, ends up on the payout screen.
            default:
                HomeFragment fragment5 = this.fragment;
                fragment5.startActivity(new Intent(fragment5.requireContext(), Payout.class));
                return;
        }
    }
}
