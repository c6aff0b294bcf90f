package stateflow

import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the current state; updates go through compareAndSet so concurrent writers retry.
 */
class StateStore(initial: Any) {
    private val value = AtomicReference(initial)

    fun currentValue(): Any? = value.get()

    fun compareAndSet(expect: Any, update: Any): Boolean = value.compareAndSet(expect, update)
}
