// Stand-in for the Bukkit API, not the real thing: a world that holds its blocks in memory and
// records what is dropped and spawned in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.inventory.ItemStack;

public class World {

    public record Drop(Location location, ItemStack item) {
    }

    /** Blocks that are not air. */
    public final Map<Block, Material> blocks = new HashMap<>();
    public final List<Drop> drops = new ArrayList<>();
    public final List<ExperienceOrb> orbs = new ArrayList<>();
    private final Set<List<Integer>> unloadedChunks = new HashSet<>();

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return !unloadedChunks.contains(List.of(chunkX, chunkZ));
    }

    public void unloadChunk(int chunkX, int chunkZ) {
        unloadedChunks.add(List.of(chunkX, chunkZ));
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        drops.add(new Drop(location, item));
    }

    /** Only experience orbs are spawned here. */
    public <T> T spawn(Location location, Class<T> type) {
        ExperienceOrb orb = new ExperienceOrb(location);
        orbs.add(orb);
        return type.cast(orb);
    }

    public <T> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        T entity = spawn(location, type);
        function.accept(entity);
        return entity;
    }
}
