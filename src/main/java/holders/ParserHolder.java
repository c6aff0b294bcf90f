package holders;

import registries.ParserRegistry;

public abstract class ParserHolder {
    public static final ParserRegistry registry;

    static {
        // Built once, on first use of the class; the JVM runs this initializer on one thread only.
        registry = new ParserRegistry();
    }
}
