package solver;

/**
 * A 3x3 block of values, row by row.
 */
public final class IntBlock {
    public final int[] values = new int[9];
}
