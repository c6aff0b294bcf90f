/** Stand-in for carouselview's CarouselViewListener (com.jama.carouselview), not served by a registry. */
package com.jama.carouselview;

import android.view.View;

/**
 * Fills the item view (an ImageView) of the given position.
 */
public interface CarouselViewListener {
    void onBindView(View view, int position);
}
