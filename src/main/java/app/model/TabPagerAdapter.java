/*
 * Pages one PlansFragment per ItemBundle in the list, passing that bundle's items as the
 * "plansList" argument. It also keeps its own fragment transaction. removeFragment gathers
 * removals into one transaction, started on first use, and finishUpdate commits it at once, with a
 * flag that blocks re-entry.
 */
package app.model;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import app.recharge.ui2.PlansFragment;

public final class TabPagerAdapter extends FragmentStatePagerAdapter {
    public final int behavior;
    public final FragmentManager fragmentManager;
    public FragmentTransaction currentTransaction;
    public final ArrayList pages;
    /**
     * Cleared when removeFragment removes this fragment.
     */
    public Fragment currentPrimaryItem;
    /**
     * True while finishUpdate's commit runs, so a nested call skips committing.
     */
    public boolean executingFinishUpdate;

    public TabPagerAdapter(FragmentManager fragmentManager, int n, ArrayList arrayList) {
        super(fragmentManager);
        this.currentPrimaryItem = null;
        this.fragmentManager = fragmentManager;
        this.behavior = n;
        this.pages = arrayList;
    }

    /** One page per plan group: a PlansFragment showing that group's plans. */
    @Override
    public Fragment getItem(int i) {
        PlansFragment fragment = new PlansFragment();
        Bundle arguments = new Bundle();
        // Every list element must be an ItemBundle, or this cast fails.
        arguments.putSerializable("plansList", ((ItemBundle) pages.get(i)).items);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public final void removeFragment(Fragment fragment) {
        // Removals share one transaction until finishUpdate commits it.
        if (this.currentTransaction == null) {
            FragmentManager manager = this.fragmentManager;
            manager.getClass();
            this.currentTransaction = manager.beginTransaction();
        }
        this.currentTransaction.remove(fragment);
        if (fragment.equals(this.currentPrimaryItem)) {
            this.currentPrimaryItem = null;
        }
    }

    public final void finishUpdate() {
        FragmentTransaction transaction = this.currentTransaction;
        if (transaction != null) {
            if (!this.executingFinishUpdate) {
                try {
                    this.executingFinishUpdate = true;
                    // Throws "This transaction is already being added to the back stack" when it
                    // was meant for the back stack.
                    transaction.commitNowAllowingStateLoss();
                } finally {
                    this.executingFinishUpdate = false;
                }
            }
            // Cleared in every case, so the next removeFragment starts a new transaction.
            this.currentTransaction = null;
        }
    }

    public final void startUpdate(ViewPager viewPager) {
        // A ViewPager without a view id is rejected before any update.
        if (viewPager.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
