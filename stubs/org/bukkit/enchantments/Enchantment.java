// Stand-in for the Bukkit API, not the real thing: the enchantments that VeinMiner reads.
package org.bukkit.enchantments;

public enum Enchantment {
    SILK_TOUCH, DURABILITY
}
