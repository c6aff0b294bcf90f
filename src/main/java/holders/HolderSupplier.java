/*
 * Callable that returns one of four shared RxJava schedulers selected by kind. ResultHolder passes
 * instances to the RxJavaPlugins init hooks.
 */
package holders;

import java.util.concurrent.Callable;

public final class HolderSupplier implements Callable {
    public final int kind;

    public HolderSupplier(int i) {
        this.kind = i;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                return ParserHolder.registry;
            case 1:
                return ReaderHolder.registry;
            case 2:
                return WriterHolder.registry;
            // Every kind other than 0, 1 or 2 yields the single-thread scheduler.
            default:
                return ProducerHolder.registry;
        }
    }
}
