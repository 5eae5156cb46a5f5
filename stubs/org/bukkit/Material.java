// Stand-in for the Bukkit API, not the real thing: the materials that VeinMiner, config.yml, the
// console and the tests name, with the pickaxes' durability.
package org.bukkit;

public enum Material {
    AIR, STONE,
    COAL_ORE, DEEPSLATE_COAL_ORE, IRON_ORE, DEEPSLATE_IRON_ORE, COPPER_ORE, DEEPSLATE_COPPER_ORE,
    GOLD_ORE, DEEPSLATE_GOLD_ORE, REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE, LAPIS_ORE, DEEPSLATE_LAPIS_ORE,
    DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, EMERALD_ORE, DEEPSLATE_EMERALD_ORE,
    WOODEN_PICKAXE(59), STONE_PICKAXE(131), IRON_PICKAXE(250), GOLDEN_PICKAXE(32),
    DIAMOND_PICKAXE(1561), NETHERITE_PICKAXE(2031);

    private final int maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = maxDurability;
    }

    public int getMaxDurability() {
        return maxDurability;
    }
}
