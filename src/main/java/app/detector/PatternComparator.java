/*
 * Orders FinderPattern objects for sorting in one of two modes, fixed at construction. Mode 0 puts
 * higher counts first and breaks ties by putting the module size closest to targetModuleSize
 * first. Any other mode ignores counts and puts the module size farthest from the target first.
 */
package app.detector;

import java.io.Serializable;
import java.util.Comparator;

public final class PatternComparator implements Serializable, Comparator {

    public final int comparisonMode;
    public final float targetModuleSize;

    public PatternComparator(float targetModuleSize, int comparisonMode) {
        this.comparisonMode = comparisonMode;
        this.targetModuleSize = targetModuleSize;
    }

    @Override // java.util.Comparator
    public final int compare(Object o1, Object o2) {
        switch (comparisonMode) {
            // o2's distance is compared against o1's, so the larger distance sorts first: with
            // target 3, sizes 2.5 and 5 order as 5 then 2.5.
            default:
                FinderPattern finderPattern = (FinderPattern) o1;
                float estimatedModuleSize = ((FinderPattern) o2).estimatedModuleSize;
                float f = this.targetModuleSize;
                return Float.compare(Math.abs(estimatedModuleSize - f), Math.abs(finderPattern.estimatedModuleSize - f));
            case 0:
                FinderPattern finderPattern1 = (FinderPattern) o1;
                FinderPattern finderPattern2 = (FinderPattern) o2;
                // The arguments are swapped so that a higher count gives a negative result and
                // sorts first.
                int compare = Integer.compare(finderPattern2.count, finderPattern1.count);
                if (compare == 0) {
                    float estimatedModuleSize1 = finderPattern1.estimatedModuleSize;
                    float f1 = this.targetModuleSize;
                    // With equal counts, o1's distance comes first here, so the closer size sorts
                    // first, the reverse of the default mode.
                    return Float.compare(Math.abs(estimatedModuleSize1 - f1), Math.abs(finderPattern2.estimatedModuleSize - f1));
                }
                return compare;
        }
    }
}
