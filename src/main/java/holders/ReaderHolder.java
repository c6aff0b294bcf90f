package holders;

import registries.ReaderRegistry;

public abstract class ReaderHolder {
    public static final ReaderRegistry registry;

    static {
        // Built once, on first use of the class; the JVM runs this initializer on one thread only.
        registry = new ReaderRegistry();
    }
}
