/*
 * Stores primitive floats in a growable array with a separate size count, so slots from size up to
 * elements.length are spare capacity, not contents. Each mutator calls ensureMutable from the
 * superclass first, so EMPTY and any list built with isMutable false reject changes. Reads box
 * values through the List interface. Insertions grow the array when it is full, and removals shift
 * the tail down in place. equals and hashCode work on float bit patterns, whereas indexOf and
 * contains use ==.
 */
package com.google.protobuf;

import androidx.concurrent.futures.CapacityUtils;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class FloatArrayList extends AbstractProtobufList implements FloatList, RandomAccess, PrimitiveNonBoxingCollection {
    /**
     * A shared zero-length, immutable instance; any mutating call on it fails in ensureMutable.
     */
    public static final FloatArrayList EMPTY = new FloatArrayList(new float[0], 0, false);
    public float[] elements;
    /**
     * Number of live elements; entries at and beyond this index are spare capacity.
     */
    public int size;

    public FloatArrayList(float[] elements, int size, boolean isMutable) {
        super(isMutable);
        this.elements = elements;
        this.size = size;
    }

    public final void addFloat(float f) {
        ensureMutable();
        int size = this.size;
        float[] elements = this.elements;
        // Grows only when every slot is in use. The new length comes from CapacityUtils.mulDivAdd
        // applied to the current size, and the first size entries are copied across.
        if (size == elements.length) {
            float[] grown = new float[CapacityUtils.mulDivAdd(size, 3, 2, 1)];
            System.arraycopy(elements, 0, grown, 0, size);
            this.elements = grown;
        }
        // Re-read after the possible reallocation so that the write goes to the current array.
        float[] current = this.elements;
        int index = this.size;
        this.size = index + 1;
        current[index] = f;
    }

    @Override
    public final boolean add(Object o) {
        // Unboxes first, so a null or non-Float argument throws before anything changes.
        addFloat(((Float) o).floatValue());
        return true;
    }

    @Override
    public final void add(int index, Object o) {
        int size;
        float floatValue = ((Float) o).floatValue();
        ensureMutable();
        // index may equal size, which appends. For example, with size 3, indexes 0 to 3 are
        // accepted and 4 throws.
        if (index < 0 || index > (size = this.size)) {
            throw new IndexOutOfBoundsException(CapacityUtils.labeledValue(index, "Index:", ", Size:").append(this.size)
                    .toString());
        }
        float[] elements = this.elements;
        if (size < elements.length) {
            // When there is room, elements from index to size-1 shift right by one in place. For
            // example, inserting into [a,b,c] at 1 copies b and c to slots 2 and 3, then slot 1 is
            // overwritten.
            System.arraycopy(elements, index, elements, index + 1, size - index);
        } else {
            // When the array is full, the head and tail are copied into a new array around an
            // empty slot at index, so no second shift is needed.
            float[] grown = new float[CapacityUtils.mulDivAdd(size, 3, 2, 1)];
            System.arraycopy(elements, 0, grown, 0, index);
            System.arraycopy(this.elements, index, grown, index + 1, this.size - index);
            this.elements = grown;
        }
        this.elements[index] = floatValue;
        this.size++;
        this.modCount++;
    }

    @Override
    public final ProtobufList mutableCopyWithCapacity(int capacity) {
        // The copy can be longer than the contents but never shorter. It is mutable whatever this
        // list's state, and extra slots stay 0.0f until used.
        if (capacity < this.size) {
            throw new IllegalArgumentException();
        }
        return new FloatArrayList(Arrays.copyOf(this.elements, capacity), this.size, true);
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureMutable();
        Charset utf8 = Internal.UTF_8;
        // Forces a NullPointerException for a null collection before any other work.
        collection.getClass();
        if (!(collection instanceof FloatArrayList)) {
            // Other collection types go through the superclass's element-by-element path.
            return super.addAll(collection);
        }
        FloatArrayList floatArrayList = (FloatArrayList) collection;
        int otherSize = floatArrayList.size;
        if (otherSize == 0) {
            return false;
        }
        int size = this.size;
        // Rejects a combined size beyond Integer.MAX_VALUE. The check is written as a subtraction
        // so that it cannot itself overflow.
        if (Integer.MAX_VALUE - size < otherSize) {
            throw new OutOfMemoryError();
        }
        int newSize = size + otherSize;
        float[] elements = this.elements;
        if (newSize > elements.length) {
            // Grows to exactly the new size, with no spare room. For example, adding 5 elements to
            // a size-10 list in a 12-slot array gives a 15-slot array.
            this.elements = Arrays.copyOf(elements, newSize);
        }
        // The source length is read before this.size is updated, so adding a list to itself copies
        // its original contents once.
        System.arraycopy(floatArrayList.elements, 0, this.elements, this.size, floatArrayList.size);
        this.size = newSize;
        this.modCount++;
        return true;
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FloatArrayList)) {
            return super.equals(obj);
        }
        FloatArrayList floatArrayList = (FloatArrayList) obj;
        if (this.size != floatArrayList.size) {
            return false;
        }
        float[] otherElements = floatArrayList.elements;
        for (int i = 0; i < this.size; i++) {
            // Compares bit patterns, so NaN equals NaN while 0.0f and -0.0f differ. hashCode uses
            // the same bits to stay consistent.
            if (Float.floatToIntBits(this.elements[i]) != Float.floatToIntBits(otherElements[i])) {
                return false;
            }
        }
        return true;
    }

    public final void ensureIndexInRange(int index) {
        // Valid read indexes are 0 to size-1, and the message includes both the index and the
        // size.
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(CapacityUtils.labeledValue(index, "Index:", ", Size:").append(this.size)
                    .toString());
        }
    }

    @Override
    public final Object get(int index) {
        ensureIndexInRange(index);
        return Float.valueOf(this.elements[index]);
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        for (int i = 0; i < this.size; i++) {
            // Uses the same 31-multiplier scheme as List.hashCode. For example, a single 0.0f
            // gives 31 * 1 + 0 = 31.
            hash = (hash * 31) + Float.floatToIntBits(this.elements[i]);
        }
        return hash;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Float)) {
            return -1;
        }
        float floatValue = ((Float) obj).floatValue();
        int size = this.size;
        for (int i = 0; i < size; i++) {
            // Uses ==, unlike equals, so NaN is never found and 0.0f matches -0.0f.
            if (this.elements[i] == floatValue) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Object remove(int index) {
        ensureMutable();
        ensureIndexInRange(index);
        float[] elements = this.elements;
        float f = elements[index];
        int size = this.size;
        // Only non-last removals need a shift. The stale value past the new size is left in place.
        if (index < size - 1) {
            System.arraycopy(elements, index + 1, elements, index, (size - index) - 1);
        }
        this.size--;
        this.modCount++;
        return Float.valueOf(f);
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        ensureMutable();
        // Only the order of the bounds is checked. For example, with size 5, removeRange(1, 3)
        // moves slots 3 and 4 down to 1 and 2 and leaves size 3.
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        float[] elements = this.elements;
        System.arraycopy(elements, toIndex, elements, fromIndex, this.size - toIndex);
        this.size -= toIndex - fromIndex;
        this.modCount++;
    }

    @Override
    public final Object set(int index, Object obj) {
        // Unboxes before the mutability and range checks. The slot is overwritten and the old
        // value returned, with size unchanged.
        float floatValue = ((Float) obj).floatValue();
        ensureMutable();
        ensureIndexInRange(index);
        float[] elements = this.elements;
        float f = elements[index];
        elements[index] = floatValue;
        return Float.valueOf(f);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
