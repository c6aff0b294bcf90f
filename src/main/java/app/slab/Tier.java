/*
 * Fixed table of 30 tiers, built once in a static initializer. Each tier has a level, an amount
 * range, a points range and a TierRule of one or more slabs. The constructor derives totalWeight
 * from the rule's slabs, so each rule must be complete before its Tier is created. Array position
 * n holds level n + 1, and levels 25 to 30 are the only ones whose minimums and maximums differ.
 */
package app.slab;

import app.blocks.Slab;

public final class Tier {

    /**
     * Indexed by level minus one, so TIERS[23] is level 24, the tier with the two-slab rule.
     */
    public static final Tier[] TIERS;

    public final int level;
    /**
     * For levels 1 to 24, minAmount equals maxAmount and minPoints equals maxPoints; levels 25 to
     * 30 give real ranges, such as amount 8 to 18 and points 6 to 16 for level 25.
     */
    public final int minAmount;
    public final int maxAmount;
    public final int minPoints;
    public final int maxPoints;
    public final TierRule rule;
    /**
     * Sum over the rule's slabs of (weight + base) * count, computed once in the constructor, so
     * later changes to the rule's fields do not change it.
     */
    public final int totalWeight;

    static {
        Tier[] generatedTiers = new Tier[30];

        generatedTiers[0] = new Tier(
                1, 10, 10, 8, 8,
                new TierRule(5, new Slab(1, 3, 1))
        );
        generatedTiers[1] = new Tier(
                2, 12, 12, 10, 10,
                new TierRule(7, new Slab(1, 5, 1))
        );
        generatedTiers[2] = new Tier(
                3, 14, 14, 12, 12,
                new TierRule(10, new Slab(1, 8, 1))
        );
        generatedTiers[3] = new Tier(
                4, 16, 16, 14, 14,
                new TierRule(12, new Slab(1, 12, 1))
        );
        generatedTiers[4] = new Tier(
                5, 18, 18, 16, 16,
                new TierRule(14, new Slab(1, 18, 1))
        );
        generatedTiers[5] = new Tier(
                6, 20, 20, 18, 18,
                new TierRule(18, new Slab(1, 22, 1))
        );
        generatedTiers[6] = new Tier(
                7, 22, 22, 20, 20,
                new TierRule(20, new Slab(1, 30, 1))
        );
        generatedTiers[7] = new Tier(
                8, 24, 24, 22, 22,
                new TierRule(24, new Slab(1, 36, 1))
        );
        generatedTiers[8] = new Tier(
                9, 26, 26, 24, 24,
                new TierRule(28, new Slab(1, 44, 1))
        );
        // Points fall back here from 24 to 14, again at level 16 and at level 22, and amounts drop
        // from 144 to 8 at level 25, so neither column is sorted across the table.
        generatedTiers[9] = new Tier(
                10, 32, 32, 14, 14,
                new TierRule(36, new Slab(1, 62, 1))
        );
        generatedTiers[10] = new Tier(
                11, 36, 36, 16, 16,
                new TierRule(42, new Slab(1, 86, 1))
        );
        generatedTiers[11] = new Tier(
                12, 40, 40, 18, 18,
                new TierRule(48, new Slab(1, 114, 1))
        );
        generatedTiers[12] = new Tier(
                13, 44, 44, 20, 20,
                new TierRule(56, new Slab(1, 144, 1))
        );
        generatedTiers[13] = new Tier(
                14, 48, 48, 22, 22,
                new TierRule(68, new Slab(1, 174, 1))
        );
        generatedTiers[14] = new Tier(
                15, 52, 52, 24, 24,
                new TierRule(42, new Slab(2, 102, 1))
        );
        generatedTiers[15] = new Tier(
                16, 64, 64, 14, 14,
                new TierRule(56, new Slab(2, 140, 1))
        );
        generatedTiers[16] = new Tier(
                17, 72, 72, 16, 16,
                new TierRule(36, new Slab(4, 92, 1))
        );
        generatedTiers[17] = new Tier(
                18, 80, 80, 18, 18,
                new TierRule(48, new Slab(4, 114, 1))
        );
        generatedTiers[18] = new Tier(
                19, 88, 88, 20, 20,
                new TierRule(56, new Slab(4, 144, 1))
        );
        generatedTiers[19] = new Tier(
                20, 96, 96, 22, 22,
                new TierRule(68, new Slab(4, 174, 1))
        );
        generatedTiers[20] = new Tier(
                21, 104, 104, 24, 24,
                new TierRule(56, new Slab(6, 136, 1))
        );
        generatedTiers[21] = new Tier(
                22, 120, 120, 18, 18,
                new TierRule(68, new Slab(6, 175, 1))
        );
        generatedTiers[22] = new Tier(
                23, 132, 132, 20, 20,
                new TierRule(62, new Slab(8, 163, 1))
        );

        // the only tier whose rule holds two slabs
        Slab firstSlab = new Slab(8, 156, 1);
        Slab secondSlab = new Slab(2, 155, 1);
        // Built with the no-argument constructor and filled directly, because every other rule
        // here comes from the two-argument constructor, which takes a single Slab.
        TierRule mixedRule = new TierRule();
        mixedRule.base = 62;
        mixedRule.slabs = new Slab[]{firstSlab, secondSlab};
        generatedTiers[23] = new Tier(
                24, 144, 144, 22, 22,
                mixedRule
        );

        generatedTiers[24] = new Tier(
                25, 8, 18, 6, 16,
                new TierRule(7, new Slab(1, 5, 1))
        );
        generatedTiers[25] = new Tier(
                26, 8, 32, 6, 14,
                new TierRule(11, new Slab(1, 10, 1))
        );
        generatedTiers[26] = new Tier(
                27, 12, 26, 10, 24,
                new TierRule(14, new Slab(1, 16, 1))
        );
        generatedTiers[27] = new Tier(
                28, 12, 36, 10, 16,
                new TierRule(18, new Slab(1, 22, 1))
        );
        generatedTiers[28] = new Tier(
                29, 16, 36, 14, 16,
                new TierRule(24, new Slab(1, 32, 1))
        );
        generatedTiers[29] = new Tier(
                30, 16, 48, 14, 22,
                new TierRule(28, new Slab(1, 49, 1))
        );

        // The final field is assigned only after all 30 entries exist, so TIERS never exposes a
        // partly filled table.
        TIERS = generatedTiers;
    }

    /**
     * rule must be non-null, and its slabs field must hold a Slab array, since it is cast and
     * iterated; an empty array gives totalWeight 0.
     */
    public Tier(
            int level,
            int minAmount,
            int maxAmount,
            int minPoints,
            int maxPoints,
            TierRule rule
    ) {

        this.level = level;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.minPoints = minPoints;
        this.maxPoints = maxPoints;
        this.rule = rule;

        int totalWeight = 0;
        Slab[] slabs = (Slab[]) rule.slabs;

        for (Slab slab : slabs) {
            // For the level 24 rule with base 62, this adds (w1 + 62) * c1 and then (w2 + 62) *
            // c2, where w and c are each slab's weight and count.
            totalWeight += (slab.weight + rule.base) * slab.count;
        }

        this.totalWeight = totalWeight;
    }

    @Override
    public String toString() {
        // Returns only the level, so TIERS[23] prints as "24".
        return String.valueOf(level);
    }
}
