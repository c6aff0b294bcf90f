package app.loader;

import java.util.ArrayDeque;

/**
 * Key of one model in a model cache. Keys handed back to POOL are taken again by obtain, so a
 * lookup makes no new key.
 */
public final class CacheKey {
    public static final ArrayDeque POOL = new ArrayDeque(0);

    public Object model;

    public static CacheKey obtain(Object model) {
        CacheKey key;
        synchronized (POOL) {
            key = (CacheKey) POOL.poll();
        }
        if (key == null) {
            key = new CacheKey();
        }
        key.model = model;
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKey && this.model.equals(((CacheKey) o).model);
    }

    @Override
    public int hashCode() {
        return this.model.hashCode();
    }
}
