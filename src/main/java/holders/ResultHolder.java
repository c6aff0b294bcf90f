package holders;

import results.ResultCache;

import registries.LocationDefaults;

import factories.HttpClientFactory;

public abstract class ResultHolder {
    public static final ResultCache first;
    public static final ResultCache second;

    static {
        // Only the parser and reader results are kept. The producer and writer lookups are made
        // and their results dropped, in this order.
        HttpClientFactory.obtain(new HolderSupplier(3));
        first = HttpClientFactory.obtain(new HolderSupplier(0));
        second = HttpClientFactory.obtain(new HolderSupplier(1));
        int value = LocationDefaults.value;
        HttpClientFactory.obtain(new HolderSupplier(2));
    }
}
