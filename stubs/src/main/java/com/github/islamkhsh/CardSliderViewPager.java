/** Stand-in for CardSlider's CardSliderViewPager (com.github.islamkhsh), not served by a registry. */
package com.github.islamkhsh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Pages of its adapter's items side by side, snapping to one page at a time. (A RecyclerView, so
 * setAdapter/getAdapter take a RecyclerView.Adapter.)
 */
public class CardSliderViewPager extends androidx.recyclerview.widget.RecyclerView {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();

    public CardSliderViewPager(Context context) {
        this(context, null);
    }

    public CardSliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * The page in view, 0 before any is laid out.
     */
    public int getCurrentItem() {
        View page = snapHelper.findSnapView(getLayoutManager());
        return page == null ? 0 : getLayoutManager().getPosition(page);
    }
}
