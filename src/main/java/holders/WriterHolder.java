package holders;

import registries.WriterRegistry;

public abstract class WriterHolder {
    public static final WriterRegistry registry;

    static {
        // Built once, on first use of the class; the JVM runs this initializer on one thread only.
        registry = new WriterRegistry();
    }
}
