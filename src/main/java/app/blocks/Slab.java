package app.blocks;

/**
 * One group of a tier rule: count blocks of weight units each.
 */
public final class Slab {
    public final int count;
    public final int weight;
    public final int kind;

    public Slab(int count, int weight, int kind) {
        this.count = count;
        this.weight = weight;
        this.kind = kind;
    }
}
