package app.model;

import java.util.ArrayList;

/**
 * Receives the circle list (CircleItem rows) that ContextHolder kind 7 loads.
 */
public interface CircleSelectListener {
    void onCirclesLoaded(ArrayList circles);
}
