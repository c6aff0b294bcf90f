/*
 * Holds a candidate pattern center as a ZXing ResultPoint, with its estimated module size and a
 * count that PatternComparator uses for ranking.
 */
package app.detector;

import com.google.zxing.ResultPoint;

public final class FinderPattern extends ResultPoint {
    public final float estimatedModuleSize;
    public final int count;

    public FinderPattern(float x, float y, float estimatedModuleSize, int count) {
        super(x, y);
        this.estimatedModuleSize = estimatedModuleSize;
        this.count = count;
    }
}
