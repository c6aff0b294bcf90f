/*
 * Groups resource attribute ids into arrays: one for indicator attributes, one for card-slider
 * attributes, and one holding a single framework attribute.
 */
package app.slider;

import com.fennotro.recharge.R;

public abstract class SliderAttrs {

    public static final int[] sliderStyleables = {R.attr.defaultIndicator, R.attr.indicatorMargin, R.attr.indicatorsToShow, R.attr.selectedIndicator};
    public static final int[] indicatorStyleables = {R.attr.auto_slide_time, R.attr.cardSlider_baseShadow, R.attr.cardSlider_indicator, R.attr.cardSlider_minShadow, R.attr.cardSlider_otherPagesWidth, R.attr.cardSlider_pageMargin, R.attr.cardSlider_smallAlphaFactor, R.attr.cardSlider_smallScaleFactor};
    /**
     * This framework attribute is given as a raw integer id rather than an R constant.
     */
    public static final int[] paddingStyleables = {16842948};

}
