package zip;

import io.reactivex.functions.Function;

/**
 * Holds the function that combines an array of values into one result.
 */
public final class ZipperHolder {
    public final Function<Object[], ?> function;

    public ZipperHolder(Function<Object[], ?> function) {
        this.function = function;
    }
}
