package entries;

/**
 * A registered conversion: from keyType to valueType.
 */
public final class TypeEntry {
    public final Class keyType;
    public final Class valueType;

    public TypeEntry(Class keyType, Class valueType) {
        this.keyType = keyType;
        this.valueType = valueType;
    }
}
