package app.iteration;

import java.util.Iterator;

/**
 * An iterator that CommonUtils.toSpliterator wraps: no nulls, no repeats, a fixed order.
 */
public interface IteratorSource extends Iterator {
}
