// Stand-in for the Bukkit API, not the real thing: an item with a type, an amount, enchantments and
// a damage, which a Damageable meta carries back through setItemMeta.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private final int amount;
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();
    private int damage;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void addEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public boolean containsEnchantment(Enchantment enchantment) {
        return enchantments.containsKey(enchantment);
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    /** A copy: changes count only once it is set back. Air has none. */
    public ItemMeta getItemMeta() {
        return type == Material.AIR ? null : new Damageable(damage);
    }

    public void setItemMeta(ItemMeta meta) {
        damage = meta instanceof Damageable d ? d.getDamage() : 0;
    }
}
