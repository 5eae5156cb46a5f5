// Stand-in for the Bukkit API, not the real thing: a block position in a world, equal by world and
// position; its type lives in the world.
package org.bukkit.block;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public record Block(World world, int x, int y, int z) {

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.blocks.getOrDefault(this, Material.AIR);
    }

    public void setType(Material type) {
        if (type == Material.AIR)
            world.blocks.remove(this);
        else
            world.blocks.put(this, type);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return new Block(world, x + dx, y + dy, z + dz);
    }

    /** One item of the block's own material, whatever the tool; none for air. */
    public Collection<ItemStack> getDrops(ItemStack tool) {
        return getType() == Material.AIR ? List.of() : List.of(new ItemStack(getType(), 1));
    }

    public boolean breakNaturally(ItemStack tool) {
        Collection<ItemStack> drops = getDrops(tool);
        for (ItemStack drop : drops)
            world.dropItemNaturally(getLocation(), drop);
        setType(Material.AIR);
        return !drops.isEmpty();
    }
}
