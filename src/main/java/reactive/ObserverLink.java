package reactive;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The parent side of an inner Maybe subscription: holds the current Disposable and the observer
 * that receives the inner source's signals.
 */
public final class ObserverLink extends AtomicReference<Disposable> {
    public final MaybeObserver downstream;

    public ObserverLink(MaybeObserver downstream) {
        this.downstream = downstream;
    }
}
