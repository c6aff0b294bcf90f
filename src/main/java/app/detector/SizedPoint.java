/*
 * Pairs a ResultPoint position with the estimated module size that PatternFinder uses to match and
 * average candidate centers.
 */
package app.detector;

import com.google.zxing.ResultPoint;

public final class SizedPoint extends ResultPoint {

    public final float estimatedModuleSize;

    public SizedPoint(float x, float y, float estimatedModuleSize) {
        super(x, y);
        this.estimatedModuleSize = estimatedModuleSize;
    }
}
