package app.model;

import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;

import app.listeners.OtpTouchListener;

public final class ViewUtils {

    /**
     * Gives each view the press effect that the dialog buttons have (OtpTouchListener kind 11).
     */
    public static void applyClickEffect(View... views) {
        for (View view : views) {
            view.setOnTouchListener(new OtpTouchListener(11));
        }
    }

    /**
     * Ends the loading shimmer once a reply is in, and starts the list the reply is read into.
     */
    public static <T> ArrayList<T> hideShimmerAndCreateList(ShimmerFrameLayout shimmer, int visibility) {
        shimmer.stopShimmer();
        shimmer.setVisibility(visibility);
        return new ArrayList<>();
    }
}
