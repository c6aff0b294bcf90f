/*
 * An adapter observer that refreshes a CardSliderIndicator after every change the observed adapter
 * reports, so the indicator keeps up with insertions, removals, moves and updates.
 */
package app.slider;

import androidx.recyclerview.widget.RecyclerView;

import com.github.islamkhsh.CardSliderIndicator;

public final class IndicatorAdapterObserver extends RecyclerView.AdapterDataObserver {

    public final CardSliderIndicator indicator;

    public IndicatorAdapterObserver(CardSliderIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onChanged() {
        indicator.refreshIndicators();
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        indicator.refreshIndicators();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        indicator.refreshIndicators();
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        indicator.refreshIndicators();
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        indicator.refreshIndicators();
    }
}
