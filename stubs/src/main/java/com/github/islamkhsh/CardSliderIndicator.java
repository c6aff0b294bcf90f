/** Stand-in for CardSlider's CardSliderIndicator (com.github.islamkhsh), not served by a registry. */
package com.github.islamkhsh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A dot per page of the CardSliderViewPager in the same screen; the dot of the page in view is
 * the dark one.
 */
public class CardSliderIndicator extends LinearLayout {
    private int indicatorsToShow;
    private CardSliderViewPager pager;

    private final RecyclerView.OnScrollListener pageListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                refreshIndicators();
            }
        }
    };

    public CardSliderIndicator(Context context) {
        this(context, null);
    }

    public CardSliderIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorsToShow(int count) {
        this.indicatorsToShow = count;
        refreshIndicators();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This stub links to the first CardSliderViewPager found under the root view; in the
        // library, the pager names its indicator through its cardSlider_indicator attribute.
        pager = findPager(getRootView());
        if (pager != null) {
            pager.addOnScrollListener(pageListener);
        }
        refreshIndicators();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pager != null) {
            pager.removeOnScrollListener(pageListener);
        }
        super.onDetachedFromWindow();
    }

    private static CardSliderViewPager findPager(View view) {
        if (view instanceof CardSliderViewPager) {
            return (CardSliderViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CardSliderViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Redraws the dots: one per page (indicatorsToShow), the current page's dark.
     */
    public void refreshIndicators() {
        removeAllViews();
        int current = pager != null ? pager.getCurrentItem() : 0;
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < indicatorsToShow; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The dots here are fixed grey ovals; the library takes its dot drawables from the
            // defaultIndicator and selectedIndicator attributes.
            dot.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(view, params);
        }
    }
}
