package app.functions;

import java.util.LinkedHashMap;
import java.util.function.Function;

/**
 * Makes the value for a settings key seen for the first time: an empty map of its own settings.
 */
public final class ComputeFactory implements Function<Object, Object> {
    public static final ComputeFactory INSTANCE = new ComputeFactory();

    @Override
    public final Object apply(Object key) {
        return new LinkedHashMap();
    }
}
