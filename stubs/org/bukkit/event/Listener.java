// Stand-in for the Bukkit API, not the real thing: a class with @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
