package app.listener;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;

import com.fennotro.recharge.reports.TodaysSalesReport;

/**
 * Runs once after the summary grid is laid out and gives every card an equal share of the grid's
 * width, one column each.
 */
public final class SummaryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    public final TodaysSalesReport report;

    public SummaryLayoutListener(TodaysSalesReport report, int mode) {
        this.mode = mode;
        this.report = report;
    }

    @Override
    public final void onGlobalLayout() {
        GridLayout grid = this.report.summaryGrid;
        grid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int columns = Math.max(grid.getColumnCount(), 1);
        int width = (grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / columns;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            ViewGroup.LayoutParams params = card.getLayoutParams();
            params.width = width;
            card.setLayoutParams(params);
        }
    }
}
