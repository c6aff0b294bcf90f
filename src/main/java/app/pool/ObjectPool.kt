/*
 * Keeps reusable objects on a fixed-capacity stack. release pushes onto the top and acquire pops
 * the most recently released object, so reuse is last-in first-out. size counts the filled slots
 * and is the next free index. The array length, 256 by default, is fixed at construction.
 */
package app.pool

import androidx.core.util.Pools.Pool
import com.bumptech.glide.util.pool.FactoryPools.Poolable

open class ObjectPool : Pool<Any> {

    val pool: Array<Any?>;
    var size: Int = 0;

    constructor(maxSize: Int) {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        pool = arrayOfNulls<Any>(maxSize)
    }

    constructor() {
        pool = arrayOfNulls<Any>(256)
    }

    /**
     * Skips the duplicate check that release makes, and silently drops the instance when the pool
     * is full.
     */
    fun addUnchecked(instance: Poolable) {
        var size = size;
        if (size < pool.size) {
            pool[size] = instance
            size++;
            this.size = size
        }
    }

    /**
     * The scan compares by identity, so an equal but distinct object is accepted. When full it
     * returns false instead of throwing: with maxSize 2 and two objects held, a third release
     * returns false.
     */
    override fun release(instance: Any): Boolean {
        var size = size;
        var exists = false;
        var index = 0;
        while (index < size) {
            if (pool[index] === instance) {
                exists = true;
                break;
            }
            index++;
        }
        if (exists) {
            throw IllegalStateException("Already in the pool!")
        }
        if (size < pool.size) {
            pool[size] = instance;
            size++;
            this.size = size
            return true
        }
        return false
    }

    override fun acquire(): Any? {
        var size = size
        if (size > 0) {
            size--
            val result: Any? = pool[size]
            // The vacated slot is nulled so the pool keeps no reference to an object it has handed
            // out.
            pool[size] = null
            this.size--
            return result
        }
        return null
    }
}
