/*
 * Builds, once at class initialization, an insertion-ordered set holding the Integers 7 and 20.
 * Its capacity is sized through mapCapacity for two entries.
 */
package constants;

import kotlin.collections.MapsKt;

import java.util.LinkedHashSet;

public abstract class AllowedValues {
    public static final LinkedHashSet VALUES;

    static {
        Integer[] numArr = {7, 20};
        LinkedHashSet linkedHashSet = new LinkedHashSet(MapsKt.mapCapacity(2));
        for (int i = 0; i < 2; i++) {
            linkedHashSet.add(numArr[i]);
        }
        VALUES = linkedHashSet;
    }
}
