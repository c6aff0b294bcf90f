/*
 * Finds the four corners of a dark region in a binary image by growing a rectangle outward from a
 * small box at a chosen centre. The constructor fixes the starting box and rejects one that does
 * not fit. findCorners then pushes each side outward, testing lines with hasBlackRun, and finally
 * walks short diagonals inward from each corner of the grown box with findBlackAlongLine to pick
 * one black point per corner. Every failure, from a box growing past the image to a corner with no
 * black pixel, ends in NotFoundException.
 */
package app.barcode;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

public final class ViewfinderDetector {
    /**
     * Binary image being searched; set bits count as black.
     */
    public final BitMatrix source;
    public final int width;
    public final int height;
    /**
     * Inclusive edges of the starting box. findCorners copies them into locals and never changes
     * these fields.
     */
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;

    public ViewfinderDetector(BitMatrix bitMatrix, int initSize, int centerX, int centerY) throws NotFoundException {
        this.source = bitMatrix;
        this.height = bitMatrix.getHeight();
        this.width = bitMatrix.getWidth();
        // The box spans initSize rounded down to an even number. With initSize 10 and centre (50,
        // 40), the edges are left 45, right 55, top 35 and bottom 45.
        int halfSize = initSize / 2;
        this.left = centerX - halfSize;
        this.right = centerX + halfSize;
        this.top = centerY - halfSize;
        this.bottom = centerY + halfSize;
        // The box must lie strictly inside the image, because bottom and right are later used as
        // row and column indices.
        if (this.top < 0 || this.left < 0 || this.bottom >= this.height || this.right >= this.width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    public ViewfinderDetector(BitMatrix bitMatrix) throws NotFoundException {
        // The default is a 10-pixel box centred on the image; for a 100 by 80 matrix the centre is
        // (50, 40).
        this(bitMatrix, 10, bitMatrix.getWidth() / 2, bitMatrix.getHeight() / 2);
    }

    /**
     * Scans the inclusive range start..end of row fixed when horizontal, or of column fixed
     * otherwise, and stops at the first set pixel. An empty range (start greater than end) returns
     * false.
     */
    public final boolean hasBlackRun(int start, int end, int fixed, boolean horizontal) {
        BitMatrix bitMatrix = this.source;
        if (horizontal) {
            for (int x = start; x <= end; x++) {
                if (bitMatrix.get(x, fixed)) {
                    return true;
                }
            }
            return false;
        }
        for (int y = start; y <= end; y++) {
            if (bitMatrix.get(fixed, y)) {
                return true;
            }
        }
        return false;
    }

    // Grows the box until all four borders are free of black pixels, then looks for a corner point on each diagonal.
    public final ResultPoint[] findCorners() throws NotFoundException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        // Each foundOnX flag records whether that side has ever met black. Until it has, the side
        // keeps moving outward through white space; after that, the side stops at the first
        // all-white line.
        boolean foundOnRight = false;
        boolean foundOnBottom = false;
        boolean foundOnLeft = false;
        boolean foundAny = false;
        boolean foundOnTop = false;
        // foundInPass starts true to force a first pass. A later pass in which no side met black
        // ends the growth normally.
        boolean foundInPass = true;
        boolean sizeExceeded;
        int width;
        outer:
        while (true) {
            width = this.width;
            if (!foundInPass) {
                sizeExceeded = false;
                break;
            }
            foundInPass = false;
            boolean foundRight = true;
            // The right side moves right while its column holds black or while this side has not
            // yet met black. Reaching the image width aborts the search.
            while ((foundRight || !foundOnRight) && right < width) {
                foundRight = hasBlackRun(top, bottom, right, false);
                if (foundRight) {
                    right++;
                    foundOnRight = true;
                    foundInPass = true;
                    continue;
                }
                if (!foundOnRight) {
                    right++;
                }
            }
            if (right < width) {
                boolean foundBottom = true;
                while (true) {
                    int height = this.height;
                    // This block runs once the bottom side has stopped. If bottom reached the
                    // image height the search aborts; otherwise the left and top sides are grown
                    // in turn before the next pass.
                    if (!foundBottom && foundOnBottom || bottom >= height) {
                        if (bottom >= height) {
                            break;
                        }
                        boolean foundLeft = true;
                        while ((foundLeft || !foundOnLeft) && left >= 0) {
                            // The left side scans column left over rows top..bottom and moves
                            // toward 0 by the same rule as the right side.
                            foundLeft = hasBlackRun(top, bottom, left, false);
                            if (foundLeft) {
                                left--;
                                foundOnLeft = true;
                                foundInPass = true;
                                continue;
                            }
                            if (!foundOnLeft) {
                                left--;
                            }
                        }
                        if (left < 0) {
                            break;
                        }
                        boolean foundTop = true;
                        while ((foundTop || !foundOnTop) && top >= 0) {
                            // The top side scans row top across left..right, a span that includes
                            // what the left and right sides just gained.
                            foundTop = hasBlackRun(left, right, top, true);
                            if (foundTop) {
                                top--;
                                foundInPass = true;
                                foundOnTop = true;
                                continue;
                            }
                            if (!foundOnTop) {
                                top--;
                            }
                        }
                        if (top < 0) {
                            break;
                        }
                        // foundAny marks that some pass met black; the search fails without it.
                        if (foundInPass) {
                            foundAny = true;
                        }
                        continue outer;
                    }
                    foundBottom = hasBlackRun(left, right, bottom, true);
                    if (foundBottom) {
                        bottom++;
                        foundOnBottom = true;
                        foundInPass = true;
                        continue;
                    }
                    if (!foundOnBottom) {
                        bottom++;
                    }
                }
            }
            sizeExceeded = true;
            break;
        }
        // Fails if any side left the image or no side ever met black.
        if (sizeExceeded || !foundAny) {
            throw NotFoundException.getNotFoundInstance();
        }
        // maxSize bounds the diagonal search. For example, left 20 and right 80 allow steps 1 to
        // 59 for each corner.
        int maxSize = right - left;
        ResultPoint point = null;
        int step = 1;
        while (point == null && step < maxSize) {
            // Bottom-left corner: step n tests the diagonal from (left, bottom-n) to (left+n,
            // bottom), moving one pixel further inward each step until a black pixel turns up.
            point = findBlackAlongLine(left, bottom - step, left + step, bottom);
            step++;
        }
        // Top-left, top-right and bottom-right use mirrored diagonals in the same way, and each
        // corner is searched only after the previous one succeeded.
        ResultPoint point2 = null;
        int step2 = 1;
        if (point != null) {
            while (point2 == null && step2 < maxSize) {
                point2 = findBlackAlongLine(left, top + step2, left + step2, top);
                step2++;
            }
            int step3 = 1;
            ResultPoint point3 = null;
            if (point2 != null) {
                while (point3 == null && step3 < maxSize) {
                    point3 = findBlackAlongLine(right, top + step3, right - step3, top);
                    step3++;
                }
                int step4 = 1;
                ResultPoint point4 = null;
                if (point3 != null) {
                    while (point4 == null && step4 < maxSize) {
                        point4 = findBlackAlongLine(right, bottom - step4, right - step4, bottom);
                        step4++;
                    }
                    if (point4 != null) {
                        float x4 = point4.getX();
                        float x1 = point.getX();
                        float x3 = point3.getX();
                        float x2 = point2.getX();
                        float y4 = point4.getY();
                        float y1 = point.getY();
                        float y3 = point3.getY();
                        float y2 = point2.getY();
                        // Returns top-left, bottom-left, top-right and bottom-right, each moved by
                        // one pixel. When bottom-right lies at or to the right of the image
                        // centre, every point moves one pixel toward the box interior; for
                        // example, bottom-right (70, 60) becomes (69, 59). Otherwise the signs
                        // follow the first array as written.
                        return x4 < ((float) width) / 2.0f ? new ResultPoint[]{new ResultPoint(x2 - 1.0f, y2 + 1.0f), new ResultPoint(x1 + 1.0f, y1 + 1.0f), new ResultPoint(x3 - 1.0f, y3 - 1.0f), new ResultPoint(x4 + 1.0f, y4 - 1.0f)} : new ResultPoint[]{new ResultPoint(x2 + 1.0f, y2 + 1.0f), new ResultPoint(x1 + 1.0f, y1 - 1.0f), new ResultPoint(x3 - 1.0f, y3 + 1.0f), new ResultPoint(x4 - 1.0f, y4 - 1.0f)};
                    }
                    throw NotFoundException.getNotFoundInstance();
                }
                throw NotFoundException.getNotFoundInstance();
            }
            throw NotFoundException.getNotFoundInstance();
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Samples the segment at round(length) evenly spaced points starting at the start point and
     * returns the first set pixel. From (20, 57) to (23, 60), the length 4.24 rounds to 4 with
     * steps of 0.75, so it tests (20,57), (21,58), (22,59) and (22,59) again, never (23,60). A
     * rounded length of 0 tests nothing and returns null.
     */
    public final ResultPoint findBlackAlongLine(float fromX, float fromY, float toX, float toY) {
        float dx = fromX - toX;
        float dy = fromY - toY;
        int distance = MathUtils.round((float) Math.sqrt((dy * dy) + (dx * dx)));
        float steps = distance;
        float stepX = (toX - fromX) / steps;
        float stepY = (toY - fromY) / steps;
        for (int i = 0; i < distance; i++) {
            float position = i;
            int x = MathUtils.round((position * stepX) + fromX);
            int y = MathUtils.round((position * stepY) + fromY);
            if (this.source.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }
}
