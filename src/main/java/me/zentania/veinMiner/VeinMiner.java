/*
 * Adds vein mining to a Bukkit server. When a permitted player breaks a configured ore with a
 * suitable pickaxe, connected blocks of exactly the same type are found breadth-first and broken
 * too, and each block charges the tool for durability. onEnable loads the config into fields
 * before it registers the block-break listener and the tab completer. onCommand can reload those
 * fields, switch the feature on or off, or print the settings and runtime counters. onMineEvent
 * applies the gates and the cooldown, then calls veinMine, which reads the shared config fields
 * and the processingBlocks set that persists across calls.
 */
package me.zentania.veinMiner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as plugin, block-break listener and tab completer at once, so one instance owns every
 * config field, the cooldowns and the counters.
 */
public final class VeinMiner extends JavaPlugin implements Listener, TabCompleter {

    /**
     * Master switch that onMineEvent checks first. It is copied from defaultEnabled only in
     * onEnable and afterwards changed only by the enable and disable subcommands, so a reload
     * leaves it as it is.
     */
    private boolean veinMinerEnabled = true;
    /**
     * Rebuilt from the "ores" list on each config load; a broken block whose type is absent here
     * is ignored.
     */
    private final Set<Material> oreTypes = new HashSet<>();

    /**
     * Maps a player UUID to the wall-clock millisecond at which that player's cooldown ends.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Block locations claimed by a running vein mine. veinMine skips a neighbour whose location is
     * already present and releases its own entries in a finally block.
     */
    private final Set<Location> processingBlocks = Collections.synchronizedSet(new HashSet<>());

    /**
     * The fields below are filled by loadConfigValues; a maxBlocks of 0 means no limit.
     */
    private int searchRadius;
    private int maxBlocks;
    private boolean dropAtOnce;
    private int cooldown;
    private boolean cdMessage;
    private boolean defaultEnabled;
    private boolean requirePickaxeLevel;
    private boolean requireSneak;
    private boolean diagonalCheck;

    /**
     * Runtime counters held in memory only and reported by the stats subcommand.
     */
    private long totalVeinsMined = 0;
    private long totalBlocksMined = 0;

    private static final int[][] OFFSETS_6 = {
            { 1, 0, 0 }, { -1, 0, 0 },
            { 0, 1, 0 }, { 0, -1, 0 },
            { 0, 0, 1 }, { 0, 0, -1 }
    };
    /**
     * The 26 cells of the 3x3x3 cube around a block, excluding the block itself; used instead of
     * the six face offsets when diagonalCheck is on.
     */
    private static final int[][] OFFSETS_26;
    static {
        List<int[]> list = new ArrayList<>();
        // The three axes each take -1 to 1, giving 27 combinations; dropping the all-zero one
        // leaves 26.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++)
                    if (dx != 0 || dy != 0 || dz != 0)
                        list.add(new int[] { dx, dy, dz });
        OFFSETS_26 = list.toArray(new int[0][0]);
    }

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Must run before the next line, which copies defaultEnabled from the freshly loaded
        // config.
        loadConfigValues();

        this.veinMinerEnabled = this.defaultEnabled;
        this.getServer().getPluginManager().registerEvents(this, this);

        // getCommand returns null when the command is not declared for the plugin, so the
        // completer is attached only if the command exists.
        if (getCommand("veinminer") != null)
            getCommand("veinminer").setTabCompleter(this);

        getLogger().info("Started Vein Miner");
    }

    @Override
    public void onDisable() {
    }

    @EventHandler
    public void onMineEvent(BlockBreakEvent event) {
        // A break already cancelled by another handler is left alone.
        if (event.isCancelled())
            return;

        if (!this.veinMinerEnabled)
            return;

        Player p = event.getPlayer();

        if (this.requireSneak && !p.isSneaking())
            return;

        if (p == null)
            return;

        if (!p.hasPermission("veinminer.use")) {
            return;
        }

        if (!p.isValid() || p.isDead()) {
            return;
        }

        // Only vein ores listed
        Block block = event.getBlock();
        if (block == null)
            return;

        // Only the exact type is matched, here and later for neighbours, so the deepslate and
        // normal variants of an ore never join one vein.
        if (!this.oreTypes.contains(block.getType()))
            return;

        // Must hold a pickaxe and meet level requirement when enabled
        ItemStack held = p.getInventory().getItemInMainHand();
        // Example: with requirePickaxeLevel on, a stone pickaxe (level 1) on diamond ore (needs 2)
        // stops here, and the break goes ahead as a normal single-block break.
        if (!canVeinMineWith(held, block.getType()))
            return;

        UUID uuid = p.getUniqueId();
        if (cooldowns.containsKey(uuid)) {
            // The remaining time is truncated to whole seconds. An expiry 1500 ms away gives 1 and
            // blocks the mine, while 800 ms gives 0 and lets it go ahead early.
            long remaining = (cooldowns.get(uuid) - System.currentTimeMillis()) / 1000;
            if (remaining > 0) {
                if (this.cdMessage) {
                    p.sendMessage("§cVeinMiner is on cooldown for " + remaining + "s!");
                }
                return;
            }
        }

        // Cancelling stops the server from breaking the start block itself. veinMine then queues
        // the start block and breaks it along with the rest, gathering all drops in one place.
        if (this.dropAtOnce)
            event.setCancelled(true);

        // Perform the vein mine
        int blocksMined = veinMine(p, block, this.searchRadius, this.maxBlocks, this.dropAtOnce);

        // A call that mined nothing does not count toward the stats, for example a start block
        // with no matching neighbours when dropAtOnce is off.
        if (blocksMined > 0) {
            totalVeinsMined++;
            totalBlocksMined += blocksMined;
        }

        // The cooldown starts after any attempt that passed the gates, even one that mined no
        // blocks.
        if (cooldown > 0) {
            cooldowns.put(uuid, System.currentTimeMillis() + (cooldown * 1000L));
        }
    }

    /*
     * Vein mine using a BFS and applying tool damage per-block.
     * Returns number of blocks mined by this call.
     */
    private int veinMine(Player player, Block start, int searchRadius, int maxBlocks, boolean dropAtOnce) {
        // Without dropAtOnce the event was not cancelled, so the server breaks the start block. It
        // is put in vein only so it is never revisited, and its matching neighbours are queued
        // directly. With dropAtOnce the start block itself is queued and broken by the loop.
        Material targetType = start.getType();
        Set<Block> vein = new HashSet<>();
        Queue<Block> queue = new LinkedList<>();

        if (dropAtOnce) {
            vein.add(start);
            queue.add(start);
        } else {
            vein.add(start);
            for (int[] off : (diagonalCheck ? OFFSETS_26 : OFFSETS_6)) {
                Block nb = start.getRelative(off[0], off[1], off[2]);
                if (nb.getType() == start.getType()) {
                    vein.add(nb);
                    queue.add(nb);
                }
            }
        }

        if (dropAtOnce) {
            // Claims the start location so that other vein mines skip it while this one runs.
            processingBlocks.add(start.getLocation());
        }

        List<ItemStack> drops = new ArrayList<>();
        int totalExp = 0;
        int blocksMined = 0;

        int[][] offsets = (diagonalCheck ? OFFSETS_26 : OFFSETS_6);

        try {
            while (!queue.isEmpty()) {
                Block current = queue.poll();

                if (current == null)
                    continue;

                World world = current.getWorld();
                if (world == null)
                    continue;

                // The cap is checked again here because blocks queued before the limit was reached
                // can still be waiting.
                if (maxBlocks > 0 && blocksMined >= maxBlocks)
                    break;

                // The tool is read again for every block, since applyToolDamage may have damaged
                // or removed it on the previous step.
                ItemStack tool = player.getInventory().getItemInMainHand();

                // A block that fails the level check is neither broken nor expanded, so ore
                // reachable only through it is not mined.
                if (requirePickaxeLevel) {
                    int toolLevel = getPickaxeLevel(tool != null ? tool.getType() : null);
                    int required = getRequiredPickaxeLevelForOre(current.getType());
                    if (toolLevel < required) {
                        continue;
                    }
                }

                if (dropAtOnce) {
                    // getDrops with the held tool returns what breaking the block with that tool
                    // would yield; the block is then set to air, so only this list is dropped.
                    drops.addAll(current.getDrops(tool));

                    boolean hasSilk = tool != null && tool.containsEnchantment(Enchantment.SILK_TOUCH);
                    if (!hasSilk) {
                        totalExp += getExperienceFor(current.getType());
                    }

                    current.setType(Material.AIR);
                } else {
                    Collection<ItemStack> naturalDrops = current.getDrops(tool);
                    // Experience is spawned only when the tool yields drops, so a block that drops
                    // nothing with this tool gives no orb.
                    if (!naturalDrops.isEmpty()) {
                        if (tool == null || !tool.containsEnchantment(Enchantment.SILK_TOUCH)) {
                            int xp = getExperienceFor(current.getType());
                            if (xp > 0) {
                                // Offset by half a block so the orb appears at the centre of the
                                // broken block rather than at its corner.
                                ExperienceOrb orb = current.getWorld().spawn(current.getLocation().add(0.5, 0.5, 0.5),
                                        ExperienceOrb.class);
                                orb.setExperience(xp);
                            }
                        }
                    }
                    current.breakNaturally(tool);
                }

                // Charges one durability point per block, including the first. It returns false
                // when the tool broke or the hand is empty.
                boolean toolOK = applyToolDamage(player, 1);

                blocksMined++;

                // The block that broke the tool is still counted, and then the search stops.
                if (!toolOK)
                    break;

                // At the cap the block is not expanded; the loop then ends at its top check or
                // when the queue empties.
                if (maxBlocks > 0 && blocksMined >= maxBlocks)
                    continue;

                int baseX = current.getX();
                int baseY = current.getY();
                int baseZ = current.getZ();

                for (int[] off : offsets) {
                    int nx = baseX + off[0];
                    int ny = baseY + off[1];
                    int nz = baseZ + off[2];

                    // An arithmetic shift by 4 divides by 16, rounding toward negative infinity,
                    // so x = -1 gives chunk -1 and x = 17 gives chunk 1.
                    int chunkX = nx >> 4;
                    int chunkZ = nz >> 4;
                    // Neighbours in unloaded chunks are skipped, so the search neither loads
                    // chunks nor crosses into them.
                    if (!world.isChunkLoaded(chunkX, chunkZ)) {
                        continue;
                    }

                    Block neighbor;
                    try {
                        neighbor = world.getBlockAt(nx, ny, nz);
                    } catch (ArrayIndexOutOfBoundsException aioobe) {
                        continue;
                    }

                    if (neighbor != null && neighbor.getType() == targetType && !vein.contains(neighbor)) {
                        Location nloc = neighbor.getLocation();
                        // add returns false when another running vein mine already claimed this
                        // location, so the block is left to that one.
                        if (!processingBlocks.add(nloc)) {
                            continue;
                        }
                        // The vein set already holds the blocks mined, so it alone is counted.
                        // For example, maxBlocks 10 with a vein of 10 releases the neighbour and
                        // does not queue it.
                        if (maxBlocks > 0 && vein.size() >= maxBlocks) {
                            // The claim taken just above is released because this block will not
                            // be mined.
                            processingBlocks.remove(nloc);
                            continue;
                        }

                        // vein holds every block queued so far, mined or not, and also serves as
                        // the visited set, so the size check above caps how many blocks enter the
                        // queue.
                        vein.add(neighbor);
                        queue.add(neighbor);
                    }
                }
            }

            // Everything is dropped at the start block's location, so the whole vein's loot
            // appears in one spot.
            if (dropAtOnce && !drops.isEmpty()) {
                for (ItemStack drop : drops) {
                    if (drop != null && drop.getAmount() > 0) {
                        start.getWorld().dropItemNaturally(start.getLocation(), drop);
                    }
                }

                if (totalExp > 0) {
                    // spawn experience orb safe
                    final int expToSpawn = totalExp;
                    try {
                        // The consumer sets the orb's experience before the orb enters the world.
                        // Any failure while spawning is swallowed, so the method still returns the
                        // mined count.
                        start.getWorld().spawn(start.getLocation(),
                                ExperienceOrb.class,
                                orb -> orb.setExperience(expToSpawn));
                    } catch (Throwable t) {
                    }
                }
            }

            // return number of blocks mined for stats
            return blocksMined;
        } finally {
            // cleanup: remove any locations we added from the global processing set
            for (Block b : vein) {
                // Runs even if the loop throws, so no location stays claimed. Removing a location
                // that was never added, such as a start neighbour's, has no effect.
                processingBlocks.remove(b.getLocation());
            }
        }
    }

    /*
     * Experience mapping for some common ores.
     */
    private int getExperienceFor(Material mat) {
        // nextInt(origin, bound) excludes the bound, so coal gives 0 to 2, diamond and emerald 3
        // to 7, redstone 1 to 5 and lapis 2 to 5; every other type gives 0.
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        switch (mat) {
            case COAL_ORE:
            case DEEPSLATE_COAL_ORE:
                return rnd.nextInt(0, 3);
            case DIAMOND_ORE:
            case DEEPSLATE_DIAMOND_ORE:
            case EMERALD_ORE:
            case DEEPSLATE_EMERALD_ORE:
                return rnd.nextInt(3, 8);
            case REDSTONE_ORE:
            case DEEPSLATE_REDSTONE_ORE:
                return rnd.nextInt(1, 6);
            case LAPIS_ORE:
            case DEEPSLATE_LAPIS_ORE:
                return rnd.nextInt(2, 6);
            default:
                return 0;
        }
    }

    /*
     * Check if the held item is a pickaxe.
     */
    private boolean isHoldingPickaxe(ItemStack tool) {
        if (tool == null)
            return false;

        Material t = tool.getType();
        if (t == Material.AIR)
            return false;

        // Any material whose name ends in _PICKAXE counts, whatever its tier.
        return t.name().endsWith("_PICKAXE") || t == Material.NETHERITE_PICKAXE;
    }

    /**
     * Maps a pickaxe to a tier that is compared with getRequiredPickaxeLevelForOre. Golden shares
     * wood's tier 0, and any non-pickaxe, null included, gets -1, so it meets no requirement.
     */
    private int getPickaxeLevel(Material mat) {
        if (mat == null)
            return -1;

        switch (mat) {
            case WOODEN_PICKAXE:
                return 0;
            case STONE_PICKAXE:
                return 1;
            case IRON_PICKAXE:
                return 2;
            case DIAMOND_PICKAXE:
                return 3;
            case NETHERITE_PICKAXE:
                return 4;
            case GOLDEN_PICKAXE:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Tier needed per ore: coal 0; iron, copper and lapis 1; gold, diamond, emerald and redstone
     * 2. Any type not listed needs 1.
     */
    private int getRequiredPickaxeLevelForOre(Material ore) {
        switch (ore) {
            case IRON_ORE:
            case DEEPSLATE_IRON_ORE:
            case COPPER_ORE:
            case DEEPSLATE_COPPER_ORE:
            case LAPIS_ORE:
            case DEEPSLATE_LAPIS_ORE:
                return 1;
            case COAL_ORE:
            case DEEPSLATE_COAL_ORE:
                return 0;
            case GOLD_ORE:
            case DEEPSLATE_GOLD_ORE:
            case DIAMOND_ORE:
            case DEEPSLATE_DIAMOND_ORE:
            case EMERALD_ORE:
            case DEEPSLATE_EMERALD_ORE:
            case REDSTONE_ORE:
            case DEEPSLATE_REDSTONE_ORE:
                return 2;
            default:
                return 1; // stone pickaxe minimum
        }
    }

    /*
     * Returns true if the item can vein-mine the given ore type
     */
    private boolean canVeinMineWith(ItemStack tool, Material ore) {
        // Gate used by onMineEvent. It always requires a pickaxe and checks the tier only when
        // requirePickaxeLevel is on; veinMine repeats the tier check for each block.
        if (tool == null)
            return false;
        if (!isHoldingPickaxe(tool))
            return false;

        if (!this.requirePickaxeLevel)
            return true;

        int toolLevel = getPickaxeLevel(tool.getType());
        int req = getRequiredPickaxeLevelForOre(ore);
        return toolLevel >= req;
    }

    /*
     * Damage the player's main-hand item by amount accounting for Unbreaking.
     * Returns true if tool still usable, false if broken.
     */
    private boolean applyToolDamage(Player player, int amount) {
        // Creative players never lose durability, and an empty main hand returns false, which ends
        // veinMine's loop.
        if (player == null)
            return false;
        if (player.getGameMode() == GameMode.CREATIVE)
            return true;

        ItemStack item = player.getInventory().getItemInMainHand();
        if (item == null || item.getType() == Material.AIR)
            return false;

        ItemMeta meta = item.getItemMeta();
        // An item whose meta cannot take damage is treated as unbreakable and keeps working.
        if (!(meta instanceof Damageable dmg))
            return true;

        int maxDurability = item.getType().getMaxDurability();
        if (maxDurability <= 0)
            return true;

        // Enchantment.DURABILITY is Unbreaking in the Bukkit API; the level is 0 when the item
        // lacks it.
        int unbreaking = item.getEnchantmentLevel(Enchantment.DURABILITY);

        for (int i = 0; i < amount; i++) {
            boolean consume = true;
            if (unbreaking > 0) {
                int chance = unbreaking + 1;
                // chance: 1/(level+1)
                if (ThreadLocalRandom.current().nextInt(chance) != 0) {
                    consume = false;
                }
            }

            if (consume) {
                int current = dmg.getDamage() + 1;
                // Reaching the material's maximum removes the item: with a maximum of 250 and a
                // damage of 249, the new value 250 clears the hand and returns false.
                if (current >= maxDurability) {
                    player.getInventory().setItemInMainHand(null);
                    player.updateInventory();
                    return false;
                } else {
                    dmg.setDamage(current);
                    // The meta is written back because changes made to a meta object do not reach
                    // the item until it is set.
                    item.setItemMeta(dmg);
                }
            }
        }

        return true;
    }

    /*
     * Command executor for /veinminer and /vm
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Handles only the veinminer and vm names; returning false for any other name lets the
        // server show that command's usage.
        if (!(command.getName().equalsIgnoreCase("veinminer") || command.getName().equalsIgnoreCase("vm"))) {
            return false;
        }

        // Exactly one argument selects a subcommand, and anything else falls through to the usage
        // line below. Every branch returns true after its own permission check.
        if (args.length == 1) {
            String sub = args[0].toLowerCase(Locale.ROOT);
            switch (sub) {
                case "reload":
                    if (!sender.hasPermission("veinminer.reload")) {
                        sender.sendMessage("§cYou do not have permission to reload VeinMiner.");
                        return true;
                    }
                    // reloadConfig rereads the file and loadConfigValues copies it into the
                    // fields. A reload does not change the enabled switch.
                    reloadConfig();
                    loadConfigValues();
                    sender.sendMessage("§aVeinMiner config reloaded!");
                    getLogger().info("VeinMiner config reloaded by " + sender.getName());
                    return true;

                case "disable":
                    if (!sender.hasPermission("veinminer.toggle")) {
                        sender.sendMessage("§cYou do not have permission to disable VeinMiner.");
                        return true;
                    }
                    this.veinMinerEnabled = false;
                    sender.sendMessage("§cVeinMiner has been disabled!");
                    getLogger().info("VeinMiner disabled by " + sender.getName());
                    return true;

                case "enable":
                    if (!sender.hasPermission("veinminer.toggle")) {
                        sender.sendMessage("§cYou do not have permission to enable VeinMiner.");
                        return true;
                    }
                    this.veinMinerEnabled = true;
                    sender.sendMessage("§aVeinMiner has been enabled!");
                    getLogger().info("VeinMiner enabled by " + sender.getName());
                    return true;

                case "stats":
                    if (!sender.hasPermission("veinminer.stats")) {
                        sender.sendMessage("§cYou do not have permission to view VeinMiner stats.");
                        return true;
                    }
                    sender.sendMessage("§6VeinMiner stats:");
                    sender.sendMessage(" §7Enabled: §e" + this.veinMinerEnabled);
                    sender.sendMessage(" §7Search radius: §e" + this.searchRadius);
                    sender.sendMessage(" §7Max blocks: §e" + (this.maxBlocks == 0 ? "unlimited" : this.maxBlocks));
                    sender.sendMessage(" §7Drop at once: §e" + this.dropAtOnce);
                    sender.sendMessage(" §7Diagonal check: §e" + this.diagonalCheck);
                    sender.sendMessage(" §7Cooldown (s): §e" + this.cooldown);
                    sender.sendMessage(" §7Total veins mined (runtime): §e" + totalVeinsMined);
                    sender.sendMessage(" §7Total blocks mined (runtime): §e" + totalBlocksMined);

                    // The guard keeps the average from being printed as NaN when no vein has been
                    // counted yet.
                    if (totalVeinsMined > 0) {
                        sender.sendMessage(" §7Avg blocks/vein: §e" + (totalBlocksMined / (double) totalVeinsMined));
                    }
                    return true;

                default:
                    sender.sendMessage("§eUsage: /veinminer <reload|disable|enable|stats>");
                    return true;
            }
        }

        sender.sendMessage("§eUsage: /veinminer <reload|disable|enable|stats>");
        return true;
    }

    private void loadConfigValues() {
        // Cleared first so that ores removed from the config stop being mined after a reload.
        this.oreTypes.clear();

        for (String matName : getConfig().getStringList("ores")) {
            try {
                // Names are upper-cased before lookup, so "iron_ore" matches IRON_ORE. An unknown
                // name is logged and skipped rather than failing the whole load.
                this.oreTypes.add(Material.valueOf(matName.toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException e) {
                getLogger().warning("Invalid material in config: " + matName);
            }
        }

        // Negative numbers are clamped to 0, which for maxBlocks means unlimited and for cooldown
        // means none.
        this.searchRadius = Math.max(0, getConfig().getInt("searchRadius", 1));
        this.maxBlocks = Math.max(0, getConfig().getInt("maxBlocks", 100));
        this.dropAtOnce = getConfig().getBoolean("dropAtOnce", false);
        this.cooldown = Math.max(0, getConfig().getInt("cooldown", 0));
        this.cdMessage = getConfig().getBoolean("cooldownMessage", true);
        this.defaultEnabled = getConfig().getBoolean("defaultEnabled", true);
        this.requirePickaxeLevel = getConfig().getBoolean("requirePickaxeLevel", true);
        this.requireSneak = getConfig().getBoolean("requireSneak", false);
        this.diagonalCheck = getConfig().getBoolean("diagonalCheck", false);
    }

    /*
     * Tab completion
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Suggests only for the first argument, and only the subcommands the sender has permission
        // for.
        if (!(command.getName().equalsIgnoreCase("veinminer") || command.getName().equalsIgnoreCase("vm"))) {
            return Collections.emptyList();
        }

        if (args.length == 1) {
            List<String> completions = new ArrayList<>();

            if (sender.hasPermission("veinminer.reload")) {
                completions.add("reload");
            }
            if (sender.hasPermission("veinminer.toggle")) {
                completions.add("disable");
                completions.add("enable");
            }
            if (sender.hasPermission("veinminer.stats")) {
                completions.add("stats");
            }

            String typed = args[0].toLowerCase(Locale.ROOT);

            // Keeps the entries that start with what was typed, ignoring case. Typing "e" leaves
            // only "enable", and an empty argument leaves every permitted entry.
            completions.removeIf(s -> !s.toLowerCase(Locale.ROOT).startsWith(typed));

            return completions;
        }

        return Collections.emptyList();
    }
}
