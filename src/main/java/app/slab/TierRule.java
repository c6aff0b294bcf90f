package app.slab;

import app.blocks.Slab;

/**
 * The base every slab of a tier adds to its weight, and the slabs themselves.
 */
public final class TierRule {
    public int base;
    public Slab[] slabs;

    public TierRule() {
    }

    public TierRule(int base, Slab slab) {
        this.base = base;
        this.slabs = new Slab[]{slab};
    }
}
