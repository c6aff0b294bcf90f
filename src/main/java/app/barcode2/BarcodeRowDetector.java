/*
 * Finds a barcode's two guard patterns in a ZXing BitMatrix and returns their corner points.
 * findPattern slides a window of run-length counters along one row and scores it with
 * patternError. findEdgePoints uses it row by row to find the first and last rows where one
 * pattern holds. detectRows runs findEdgePoints once per pattern and packs the eight corners into
 * one array. One counters array is shared by the calls inside a findEdgePoints, and findPattern
 * zeroes it at the start of each call.
 */
package app.barcode2;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BarcodeRowDetector {
    /**
     * Grid slots for the four corners from the first pattern, taken in findEdgePoints order: top
     * start, top end, bottom start, bottom end.
     */
    public static final int[] slotsFirst = {0, 4, 1, 5};
    public static final int[] slotsSecond = {6, 2, 7, 3};
    public static final int[] patternFirst = {8, 1, 1, 1, 1, 1, 1, 3};
    public static final int[] patternSecond = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    /**
     * Gives 0 for a perfect fit after scaling pattern to the counters' total, and infinity when
     * there are fewer pixels than modules or any run is off by more than 0.8 of a unit. For
     * patternFirst (sum 17) and counters {17,2,2,2,2,2,2,5}, the unit is 2 and the two errors of 1
     * give 2/34, about 0.059. The loops run over counters.length, so pattern must be at least that
     * long.
     */
    public static float patternError(int[] counters, int[] pattern) {
        int total = 0, patternTotal = 0;
        int length = counters.length;
        for (int i = 0; i < length; i++) {
            total += counters[i];
            patternTotal += pattern[i];
        }
        if (total < patternTotal) {
            return Float.POSITIVE_INFINITY;
        }
        float unit = (float) total / patternTotal;
        float maxIndividualVariance = unit * 0.8f;
        float totalVariance = 0.0f;

        for (int i = 0; i < length; i++) {
            float moduleWidth = pattern[i] * unit;
            float absDiff = (counters[i] > moduleWidth) ? (counters[i] - moduleWidth) : (moduleWidth - counters[i]);
            if (absDiff > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += absDiff;
        }
        return totalVariance / total;
    }

    /**
     * Returns {first column, column after the match} for the first window in row that scores below
     * 0.42, or null if none does. Counters alternate, starting with set pixels. When every counter
     * is filled and the score fails, the window moves right by one bar-space pair.
     */
    public static int[] findPattern(BitMatrix matrix, int start, int row, int matrixWidth, int[] pattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        
        int currentOffset = start;
        int leadingQuietness = 0;
        
        // Steps left over set pixels, at most three columns and never past column 0, so a bar that
        // begins just before start is counted whole.
        while (matrix.get(currentOffset, row) && currentOffset > 0) {
            if (leadingQuietness++ >= 3) {
                break;
            }
            currentOffset--;
        }

        int patternCounterIndex = 0;
        int startOffset = currentOffset;
        boolean transposed = false;
        int numCounters = pattern.length;

        while (currentOffset < matrixWidth) {
            boolean currentBit = matrix.get(currentOffset, row);
            if (currentBit != transposed) {
                counters[patternCounterIndex]++;
            } else {
                if (patternCounterIndex == numCounters - 1) {
                    if (patternError(counters, pattern) < 0.42f) {
                        return new int[]{startOffset, currentOffset};
                    }
                    // Drops the oldest bar and space. With 8 counters, 2..7 move to 0..5, 6 and 7
                    // are zeroed, and the current pixel then starts counter 6.
                    startOffset += counters[0];
                    startOffset += counters[1];
                    int shiftLength = patternCounterIndex - 1;
                    System.arraycopy(counters, 2, counters, 0, shiftLength);
                    counters[shiftLength] = 0;
                    counters[patternCounterIndex] = 0;
                    patternCounterIndex--;
                } else {
                    patternCounterIndex++;
                }
                counters[patternCounterIndex] = 1;
                transposed = !transposed;
            }
            currentOffset++;
        }

        // A match that reaches the row's right edge is still accepted, and its end is then the
        // last column rather than one past it.
        if (patternCounterIndex == numCounters - 1 && patternError(counters, pattern) < 0.42f) {
            return new int[]{startOffset, currentOffset - 1};
        }
        return null;
    }

    /**
     * Checks every fifth row from startRow, then walks up one row at a time to the first row that
     * still matches; that row gives corners 0 and 1. It then walks down, keeping rows whose two
     * limits are both within 4 pixels of the last kept row, and stops after 27 misses in a row.
     * All four corners are null when nothing is found or the match spans fewer than 10 rows.
     */
    public static ResultPoint[] findEdgePoints(BitMatrix matrix, int matrixHeight, int matrixWidth, int startRow, int col, int[] pattern) {
        ResultPoint[] corners = new ResultPoint[4];
        int[] counters = new int[pattern.length];
        boolean foundStart = false;

        for (; startRow < matrixHeight; startRow += 5) {
            int[] limits = findPattern(matrix, col, startRow, matrixWidth, pattern, counters);
            if (limits != null) {
                // move up to the first row that still shows the pattern
                while (startRow > 0) {
                    int checkRow = startRow - 1;
                    int[] checkedLimits = findPattern(matrix, col, checkRow, matrixWidth, pattern, counters);
                    if (checkedLimits == null) {
                        break;
                    }
                    limits = checkedLimits;
                    startRow = checkRow;
                }
                corners[0] = new ResultPoint(limits[0], startRow);
                corners[1] = new ResultPoint(limits[1], startRow);
                foundStart = true;
                break;
            }
        }

        int endRow = startRow + 1;
        if (foundStart) {
            int[] prevLimits = {(int) corners[0].getX(), (int) corners[1].getX()};
            int skippedRows = 0;
            
            for (; endRow < matrixHeight; endRow++) {
                int[] currentLimits = findPattern(matrix, prevLimits[0], endRow, matrixWidth, pattern, counters);
                
                if (currentLimits != null && Math.abs(prevLimits[0] - currentLimits[0]) < 5 && Math.abs(prevLimits[1] - currentLimits[1]) < 5) {
                    prevLimits = currentLimits;
                    skippedRows = 0;
                } else {
                    if (skippedRows > 25) {
                        break;
                    }
                    skippedRows++;
                }
            }
            // Backs up to the last kept row: with a match at row r followed by 26 misses, the
            // break comes at r+27, and subtracting 27 gives r.
            endRow -= skippedRows + 1;
            corners[2] = new ResultPoint(prevLimits[0], endRow);
            corners[3] = new ResultPoint(prevLimits[1], endRow);
        }

        if ((endRow - startRow) < 10) {
            Arrays.fill(corners, null);
        }
        return corners;
    }

    /**
     * The second search starts at the first pattern's top-end point, or at 0,0 if there is none.
     * At most one grid is added, and only when slot 0 or slot 3 holds a point.
     */
    public static ArrayList detectRows(BitMatrix matrix) {
        ArrayList result = new ArrayList();
        int matrixHeight = matrix.getHeight();

        if (matrixHeight > 0) {
            ResultPoint[] finalGrid = new ResultPoint[8];
            int matrixWidth = matrix.getWidth();

            ResultPoint[] rawEdges = findEdgePoints(matrix, matrixHeight, matrixWidth, 0, 0, patternFirst);
            int idx = 0;
            while (idx < 4) {
                int targetSlot = slotsFirst[idx];
                finalGrid[targetSlot] = rawEdges[idx];
                idx++;
            }

            int anchorX = 0;
            int anchorY = 0;
            if (finalGrid[4] != null) {
                anchorX = (int) finalGrid[4].getX();
                anchorY = (int) finalGrid[4].getY();
            }

            rawEdges = findEdgePoints(matrix, matrixHeight, matrixWidth, anchorY, anchorX, patternSecond);
            idx = 0;
            while (idx < 4) {
                int slot2 = slotsSecond[idx];
                finalGrid[slot2] = rawEdges[idx];
                idx++;
            }

            if (finalGrid[0] != null || finalGrid[3] != null) {
                result.add(finalGrid);
            }
        }
        return result;
    }
}
