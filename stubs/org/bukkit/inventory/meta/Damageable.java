// Stand-in for the Bukkit API, not the real thing: the meta of an item that takes damage.
package org.bukkit.inventory.meta;

public class Damageable implements ItemMeta {

    private int damage;

    public Damageable(int damage) {
        this.damage = damage;
    }

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }
}
