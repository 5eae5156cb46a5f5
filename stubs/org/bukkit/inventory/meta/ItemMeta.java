// Stand-in for the Bukkit API, not the real thing: an item's meta.
package org.bukkit.inventory.meta;

public interface ItemMeta {
}
