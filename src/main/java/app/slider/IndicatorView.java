/*
 * A View that holds a CardSliderIndicator reference and a ratio fixed at 0.5. It adds no drawing
 * or layout code of its own.
 */
package app.slider;

import android.content.Context;
import android.view.View;

import com.github.islamkhsh.CardSliderIndicator;

public final class IndicatorView extends View {

    public final float ratio;
    public final CardSliderIndicator indicator;

    public IndicatorView(CardSliderIndicator indicator, Context context) {
        super(context);
        this.indicator = indicator;
        ratio = .5f;
    }

}
