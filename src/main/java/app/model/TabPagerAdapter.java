package app.model;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import pager.BasePagerAdapter;

public final class TabPagerAdapter extends BasePagerAdapter {
    public final int behavior;
    public final FragmentManager fragmentManager;
    public BackStackRecord currentTransaction;
    public final ArrayList pages;
    public Fragment currentPrimaryItem;
    public boolean executingFinishUpdate;

    public TabPagerAdapter(FragmentManager fragmentManager, int n, ArrayList arrayList) {
        this.currentPrimaryItem = null;
        this.fragmentManager = fragmentManager;
        this.behavior = n;
        this.pages = arrayList;
    }

    @Override
    public final void removeFragment(Fragment fragment) {
        if (this.currentTransaction == null) {
            FragmentManager manager = this.fragmentManager;
            manager.getClass();
            this.currentTransaction = new BackStackRecord(manager);
        }
        this.currentTransaction.f(fragment);
        if (fragment.equals(this.currentPrimaryItem)) {
            this.currentPrimaryItem = null;
        }
    }

    @Override
    public final void finishUpdate() {
        BackStackRecord transaction = this.currentTransaction;
        if (transaction != null) {
            if (!this.executingFinishUpdate) {
                try {
                    this.executingFinishUpdate = true;
                    if (transaction.g) {
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    }
                    transaction.h = false;
                    transaction.q.y(transaction, true);
                } finally {
                    this.executingFinishUpdate = false;
                }
            }
            this.currentTransaction = null;
        }
    }

    @Override
    public final void startUpdate(ViewPager viewPager) {
        if (viewPager.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
