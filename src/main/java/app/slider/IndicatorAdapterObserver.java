package app.slider;

import androidx.recyclerview.widget.RecyclerView;

import com.github.islamkhsh.CardSliderIndicator;

/**
 * Every adapter change, whatever its kind, ends in the same indicator call, so the indicator is
 * refreshed as a whole.
 */
public final class IndicatorAdapterObserver extends RecyclerView.AdapterDataObserver {

    public final CardSliderIndicator indicator;

    public IndicatorAdapterObserver(CardSliderIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onChanged() {
        int unused = CardSliderIndicator.p;
        indicator.b();
    }

    /**
     * Positions and counts are ignored here and in the other overrides.
     */
    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        int unused = CardSliderIndicator.p;
        indicator.b();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        int unused = CardSliderIndicator.p;
        indicator.b();
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        int unused = CardSliderIndicator.p;
        indicator.b();
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        int unused = CardSliderIndicator.p;
        indicator.b();
    }
}
