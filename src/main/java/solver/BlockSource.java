package solver;

/**
 * Gives the 3x3 block of values that a solver works on.
 */
public interface BlockSource {
    IntBlock block();
}
