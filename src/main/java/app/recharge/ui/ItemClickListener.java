/*
 * Click handler bound to one cell of an operator grid. It stores that cell's position as the
 * adapter's selected position and asks the adapter to refresh.
 */
package app.recharge.ui;

import android.view.View;

import app.recharge.ui2.DthOperatorAdapter;
import app.recharge.ui2.OperatorAdapter;

/**
 * Marks the tapped cell of an operator grid as the chosen one. Mode 1 serves OperatorAdapter, any
 * other mode DthOperatorAdapter.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final Object adapter;
    public final int position;
    public final int mode;

    public ItemClickListener(Object adapter, int position, int mode) {
        this.adapter = adapter;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        // The adapter is cast by mode, so the mode must match the adapter type passed in or the
        // click throws a ClassCastException. notifyDataSetChanged rebinds the cells so that they
        // read the new selection.
        switch (mode) {
            case 1:
                OperatorAdapter operatorAdapter = (OperatorAdapter) adapter;
                operatorAdapter.selectedPosition = position;
                operatorAdapter.notifyDataSetChanged();
                break;
            default:
                DthOperatorAdapter dthOperatorAdapter = (DthOperatorAdapter) adapter;
                dthOperatorAdapter.selectedPosition = position;
                dthOperatorAdapter.notifyDataSetChanged();
                break;
        }
    }
}
