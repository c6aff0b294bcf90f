/*
 * Checks candidate pattern centers in a BitMatrix by scanning vertically through each one. A
 * candidate passes when its column shows a set run between two unset runs, each run within half a
 * module of moduleSize. On its first sighting a passing candidate is only stored in
 * possibleCenters. A later call whose center lies near a stored one with a similar size returns
 * the average of the two. stateCount is scratch space that every call overwrites, so calls on one
 * instance must not overlap.
 */
package app.detector;

import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Iterator;

public final class PatternFinder {

    public final BitMatrix image;
    public final ArrayList<SizedPoint> possibleCenters = new ArrayList<>(5);
    public final int startX;
    public final int startY;
    public final int width;
    public final int height;
    public final float moduleSize;
    /**
     * Vertical run lengths for the current call: [0] is unset pixels above, [1] is the set run,
     * and [2] is unset pixels below.
     */
    public final int[] stateCount;

    public PatternFinder(BitMatrix image, int startX, int startY, int width, int height, float moduleSize) {
        this.image = image;
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
        this.stateCount = new int[3];
    }

    public final boolean hasValidRatio(int[] stateCount) {
        float size = this.moduleSize;
        // Each count must lie strictly within half a module of the size: with moduleSize 4 the
        // integer counts 3 to 5 pass, and 2 or 6 fail.
        float tolerance = size / 2.0f;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(size - stateCount[i]) >= tolerance) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the column around a candidate vertically; returns a confirmed center when it matches
     * an earlier candidate, otherwise records the candidate and returns null.
     */
    public final SizedPoint crossCheckVertical(int startY, int centerX, int[] stateCount) {
        int leftCount = stateCount[0];
        int middleCount = stateCount[1];
        int rightCount = stateCount[2];
        int totalCount = leftCount + middleCount + rightCount;
        // centerX is treated as the end of the right run, so stepping back over that run and half
        // the middle run gives the center. For example, centerX 20 with counts 4, 4, 4 gives x =
        // 14.0.
        float x = (centerX - rightCount) - (middleCount / 2.0f);
        int column = (int) x;
        // Any run longer than twice the horizontal middle run ends that scan, which stops work
        // early over large set or unset areas.
        int maxCount = middleCount * 2;
        BitMatrix bitMatrix = this.image;
        int maxRow = bitMatrix.getHeight();
        int[] counts = this.stateCount;
        counts[0] = 0;
        counts[1] = 0;
        counts[2] = 0;
        int upRow = startY;
        // Counts the set run upward from startY inclusive, so startY must lie on the set run. The
        // limit is checked before each increment, which lets a count reach maxCount + 1 so that
        // the later tests reject it.
        while (upRow >= 0 && bitMatrix.get(column, upRow)) {
            int count = counts[1];
            if (count > maxCount) {
                break;
            }
            counts[1] = count + 1;
            upRow--;
        }
        // The candidate is rejected if the run reaches the top edge, because no upper unset border
        // was found.
        if (upRow >= 0 && counts[1] <= maxCount) {
            while (upRow >= 0 && !bitMatrix.get(column, upRow)) {
                int count = counts[0];
                if (count > maxCount) {
                    break;
                }
                counts[0] = count + 1;
                upRow--;
            }
            if (counts[0] > maxCount) {
                return null;
            }
            // Starts one row below startY, because the upward scan has already counted that row.
            int downRow = startY + 1;
            while (downRow < maxRow && bitMatrix.get(column, downRow)) {
                int count = counts[1];
                if (count > maxCount) {
                    break;
                }
                counts[1] = count + 1;
                downRow++;
            }
            // Reaching the bottom edge rejects the candidate for the same reason as reaching the
            // top.
            if (downRow != maxRow && counts[1] <= maxCount) {
                while (downRow < maxRow && !bitMatrix.get(column, downRow)) {
                    int count = counts[2];
                    if (count > maxCount) {
                        break;
                    }
                    counts[2] = count + 1;
                    downRow++;
                }
                // The vertical total must stay within 40% of the horizontal total: with a
                // horizontal total of 12, vertical totals 8 to 16 pass, and 7 or 17 fail.
                if (counts[2] > maxCount || Math.abs(counts[0] + counts[1] + counts[2] - totalCount) * 5 >= totalCount * 2 || !hasValidRatio(counts)) {
                    return null;
                }
                // downRow is one past the lower unset run, so stepping back over that run and half
                // the set run gives the vertical center.
                float y = (downRow - counts[2]) - (counts[1] / 2.0f);
                if (!Float.isNaN(y)) {
                    // The module size is averaged from the horizontal counts passed in, not from
                    // the vertical ones.
                    float averageSize = (stateCount[0] + stateCount[1] + stateCount[2]) / 3.0f;
                    Iterator<SizedPoint> it = this.possibleCenters.iterator();
                    while (it.hasNext()) {
                        SizedPoint next = it.next();
                        // A match needs both axes within one averaged module, and sizes that
                        // differ by at most 1 or by at most the stored size.
                        if (Math.abs(y - next.getY()) <= averageSize && Math.abs(x - next.getX()) <= averageSize) {
                            float abs = Math.abs(averageSize - next.estimatedModuleSize);
                            if (abs <= 1.0f || abs <= next.estimatedModuleSize) {
                                // Returns the midpoint of the two sightings and their mean size.
                                // The stored entry stays in the list.
                                return new SizedPoint((next.getX() + x) / 2.0f, (next.getY() + y) / 2.0f, (next.estimatedModuleSize + averageSize) / 2.0f);
                            }
                        }
                    }
                    // On a first sighting the point is stored for later matching, and null tells
                    // the caller that nothing is confirmed yet.
                    this.possibleCenters.add(new SizedPoint(x, y, averageSize));
                    return null;
                }
                return null;
            }
            return null;
        }
        return null;
    }
}
