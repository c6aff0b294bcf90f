package app.slider;

public abstract class SliderAttrs {

    /**
     * Styled attributes are read from these arrays by index, so entry order matters.
     */
    public static final int[] sliderStyleables = {2130969065, 2130969302, 2130969309, 2130969794};
    public static final int[] indicatorStyleables = {2130968654, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814};
    public static final int[] paddingStyleables = {16842948};

}
