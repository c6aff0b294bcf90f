package holders;

import registries.ProducerRegistry;

public abstract class ProducerHolder {
    public static final ProducerRegistry registry;

    static {
        // Built once, on first use of the class; the JVM runs this initializer on one thread only.
        registry = new ProducerRegistry();
    }
}
