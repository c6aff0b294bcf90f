/*
 * Static one-call forwards to WindowInsets.Builder constructors and setters, and to
 * saveAttributeDataForStyleable on RecyclerView and CoordinatorLayout. A caller makes a builder
 * with newBuilder or newBuilderFrom, passes it to the set methods for each inset kind it wants,
 * then builds the result itself. Every forwarded platform method exists only from API 29, so calls
 * must sit behind an SDK check.
 */
package app.glide;

import com.fennotro.recharge.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

public abstract class WindowInsetsBuilders {

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void saveRecyclerAttributes(RecyclerView recyclerView, Context context, int[] attrs, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr) {
        // The trailing 0 is defStyleRes, so no default style resource is recorded.
        recyclerView.saveAttributeDataForStyleable(context, attrs, attributeSet, typedArray, defStyleAttr, 0);
    }

    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }

    public static void setTappableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static WindowInsets.Builder newBuilderFrom(WindowInsets windowInsets) {
        // Starts from all the insets of the given object, so only the kinds passed to the setters
        // afterwards differ from it.
        return new WindowInsets.Builder(windowInsets);
    }

    public static void setMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void saveCoordinatorAttributes(CoordinatorLayout coordinatorLayout, Context context, int[] attrs, AttributeSet attrSet, TypedArray typedArray) {
        // Unlike the RecyclerView variant, the default style attribute is fixed to
        // coordinatorLayoutStyle instead of coming from the caller.
        coordinatorLayout.saveAttributeDataForStyleable(context, attrs, attrSet, typedArray, R.attr.coordinatorLayoutStyle, 0);
    }
}
