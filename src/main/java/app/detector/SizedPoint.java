package app.detector;

import app.barcode.PointBase;

/**
 * A located point together with the module size estimated there.
 */
public final class SizedPoint extends PointBase {

    public final float estimatedModuleSize;

    public SizedPoint(float x, float y, float estimatedModuleSize) {
        super(x, y);
        this.estimatedModuleSize = estimatedModuleSize;
    }
}
