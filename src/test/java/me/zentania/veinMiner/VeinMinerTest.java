/*
 * Tests the vein-mining plugin end to end against the in-memory Server, World and Player. Before
 * every test, start() hooks a log handler, loads the plugin into a fresh temporary plugins folder
 * and puts an iron pickaxe in the player's hand; stop() unhooks the handler. Each test builds ore
 * with place and breaks it through breakAt, which fires a BlockBreakEvent. It then checks
 * world.blocks, world.drops, world.orbs, the pickaxe damage and player.messages. Settings change
 * through set or edit, which rewrite config.yml on disk and then run "vm reload" as an op, so a
 * setting takes effect only after that reload.
 */
package me.zentania.veinMiner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads VeinMiner on the stand-in server, as the console does, and plays it as a player and an admin. */
class VeinMinerTest {

    private static final Material D = Material.DIAMOND_ORE;

    /**
     * JUnit makes a new empty folder for each test, so each test starts from a freshly written
     * config.yml and edits do not carry over between tests.
     */
    @TempDir
    Path plugins;
    private Server server;
    private World world;
    private Player player;
    private Path config;
    /**
     * Holds the level and message of each record, such as "INFO Started Vein Miner", so that
     * assertions can match whole lines.
     */
    private final List<String> log = new ArrayList<>();
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getLevel() + " " + record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @BeforeEach
    void start() throws Exception {
        // The handler must be hooked before loadPlugin, or it would miss the start-up message.
        Logger.getLogger("VeinMiner").addHandler(handler);
        server = new Server(plugins.toFile());
        server.loadPlugin();
        world = server.world;
        player = server.player;
        // Server puts the data folder at plugins/<name in plugin.yml>, so this path holds only
        // while that name is VeinMiner.
        config = plugins.resolve("VeinMiner/config.yml");
        hold(new ItemStack(Material.IRON_PICKAXE, 1));
    }

    @AfterEach
    void stop() {
        // The logger is looked up by name and outlives each test instance, so without this its
        // handlers would pile up from test to test.
        Logger.getLogger("VeinMiner").removeHandler(handler);
    }

    @Test
    void startWritesDefaultConfigAndSkipsUnknownOres() throws IOException {
        assertTrue(log.contains("INFO Started Vein Miner"));
        // Entries 2 through 6 of the stats reply hold the config values; asOp lets the non-op
        // player read them.
        assertEquals(List.of(" §7Search radius: §e1", " §7Max blocks: §e100", " §7Drop at once: §efalse",
                " §7Diagonal check: §efalse", " §7Cooldown (s): §e0"), asOp("vm stats").subList(2, 7));

        // Swapping iron ore for an unknown name makes the reload log the warning and stops iron
        // ore from vein-mining.
        edit("  - IRON_ORE\n", "  - mithril_ore\n");
        assertTrue(log.contains("WARNING Invalid material in config: mithril_ore"));
        assertFalse(veinMined());
        // A lower-case iron_ore brings vein mining back while the bad entry stays in the list, so
        // names are matched whatever their case.
        edit("  - mithril_ore\n", "  - mithril_ore\n  - iron_ore\n");
        assertTrue(veinMined());
    }

    @Test
    void minesTheFaceConnectedVeinWithWearDropsAndExperience() {
        // Four face-joined blocks: (0,0,0), (0,1,0), (0,1,1) and (1,1,1).
        place(D, 0, 0, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1);
        place(D, 1, 2, 2); // diagonal to the vein
        place(D, -1, 1, 0); // beside the vein, in an unloaded chunk
        // x = -1 falls in chunk -1 (x >> 4), so the block placed there sits in an unloaded chunk.
        world.unloadChunk(-1, 0);
        place(Material.COAL_ORE, 1, 0, 0);

        breakAt(0, 0, 0);

        assertEquals(Set.of(world.getBlockAt(1, 2, 2), world.getBlockAt(-1, 1, 0), world.getBlockAt(1, 0, 0)),
                world.blocks.keySet());
        // One diamond for each of the four mined blocks.
        assertEquals(4, world.drops.stream().filter(drop -> drop.item().getType() == D).count());
        // Orbs come only for the three blocks beyond the broken one, each at its block plus 0.5 on
        // every axis: (0,1,1) gives (0.5,1.5,1.5).
        assertEquals(Set.of(new Location(world, 0.5, 1.5, 0.5), new Location(world, 0.5, 1.5, 1.5),
                new Location(world, 1.5, 1.5, 1.5)),
                world.orbs.stream().map(ExperienceOrb::getLocation).collect(Collectors.toSet()));
        world.orbs.forEach(orb -> assertTrue(orb.getExperience() >= 3 && orb.getExperience() <= 7));
        // Three points of wear for four blocks mined; breakNaturally adds no wear for the broken
        // block.
        assertEquals(3, damage());
    }

    @Test
    void dropAtOnceCancelsTheBreakAndDropsEverythingAtTheStartBlock() throws IOException {
        set("dropAtOnce", true);
        place(D, 0, 0, 0, 0, 1, 0, 0, 2, 0);
        // The event is built by hand rather than through breakAt, so that it can be inspected
        // after the listeners have run.
        BlockBreakEvent event = new BlockBreakEvent(world.getBlockAt(0, 0, 0), player);

        server.getPluginManager().callEvent(event);

        assertTrue(event.isCancelled());
        assertTrue(world.blocks.isEmpty());
        Location start = new Location(world, 0, 0, 0);
        // Every drop lands at the start block's corner (0,0,0), not at its centre.
        assertEquals(3, world.drops.stream().filter(drop -> drop.location().equals(start)).count());
        assertEquals(1, world.orbs.size());
        int experience = world.orbs.get(0).getExperience();
        // A single orb for the whole vein: three blocks at 3 to 7 points each give 9 to 21.
        assertTrue(experience >= 9 && experience <= 21);
        assertEquals(start, world.orbs.get(0).getLocation());
        assertEquals(3, damage());
    }

    @Test
    void diagonalCheckFollowsEdgesAndMaxBlocksCapsTheVein() throws IOException {
        set("diagonalCheck", true);
        // (0,0,0) and (1,1,0) share only an edge, and (1,1,0) and (2,2,1) only a corner; the
        // diagonal check reaches both.
        place(D, 0, 0, 0, 1, 1, 0, 2, 2, 1);
        breakAt(0, 0, 0);
        assertTrue(world.blocks.isEmpty());

        // The cap counts the broken block and the vein found, each once.
        set("maxBlocks", 4);
        // Six blocks in a row with maxBlocks 4: x = 0 to 3 are mined, while x = 4 and 5 stay.
        place(D, 0, 0, 0, 1, 0, 0, 2, 0, 0, 3, 0, 0, 4, 0, 0, 5, 0, 0);
        breakAt(0, 0, 0);
        assertEquals(Set.of(world.getBlockAt(4, 0, 0), world.getBlockAt(5, 0, 0)), world.blocks.keySet());
    }

    @Test
    void onlyTheBrokenBlockGoesWhereItDoesNotVeinMine() throws IOException {
        // Under the default pickaxe-level rule, a wooden pickaxe does not vein-mine iron ore.
        // Turning the rule off lets it vein-mine, but stone in hand still does not.
        hold(new ItemStack(Material.WOODEN_PICKAXE, 1));
        assertFalse(veinMined());
        set("requirePickaxeLevel", false);
        assertTrue(veinMined());
        hold(new ItemStack(Material.STONE, 1));
        assertFalse(veinMined());
        hold(new ItemStack(Material.IRON_PICKAXE, 1));

        set("requireSneak", true);
        assertFalse(veinMined());
        player.setSneaking(true);
        assertTrue(veinMined());

        // An explicit denial of veinminer.use stops vein mining even while sneaking.
        player.setPermission("veinminer.use", false);
        assertFalse(veinMined());
        player.setPermission("veinminer.use", true);

        // The player must be an op to run vm disable; after it, breaks stay plain.
        player.setOp(true);
        server.dispatchCommand(player, "vm disable");
        assertFalse(veinMined());
    }

    @Test
    void cooldownMakesTheNextBreakPlainAndTellsTheSecondsLeft() throws IOException {
        set("cooldown", 5);
        // The first break vein-mines and starts the five-second cooldown, so the next break right
        // after it is plain.
        assertTrue(veinMined());
        assertFalse(veinMined());
        // Accepts 4 or 5 seconds, depending on how much time passed since the first break.
        assertTrue(player.messages.get(0).matches("§cVeinMiner is on cooldown for [45]s!"), player.messages.get(0));

        set("cooldownMessage", false);
        // With the message turned off, the break is still plain but nothing is sent; the reload
        // did not end the cooldown.
        assertFalse(veinMined());
        assertTrue(player.messages.isEmpty());
    }

    @Test
    void toolWearBreaksThePickaxeMidVeinButNotInCreativeAndSilkTouchGivesNoExperience() throws IOException {
        set("requirePickaxeLevel", false);
        ItemStack worn = new ItemStack(Material.IRON_PICKAXE, 1);
        // 248 of the iron pickaxe's 250 durability is already used up.
        worn.setItemMeta(new Damageable(248));
        hold(worn);
        place(D, 0, 0, 0, 0, 1, 0, 0, 2, 0, 0, 3, 0);
        breakAt(0, 0, 0);
        // The pickaxe breaks partway up the column, leaving air in the hand and the top block
        // (0,3,0) standing.
        assertEquals(Material.AIR, player.getInventory().getItemInMainHand().getType());
        assertEquals(Set.of(world.getBlockAt(0, 3, 0)), world.blocks.keySet());

        // In creative, the silk-touch pickaxe mines the whole column at x = 5 with no wear and no
        // orbs.
        player.setGameMode(GameMode.CREATIVE);
        ItemStack silk = new ItemStack(Material.IRON_PICKAXE, 1);
        silk.addEnchantment(Enchantment.SILK_TOUCH, 1);
        hold(silk);
        world.orbs.clear();
        place(D, 5, 0, 0, 5, 1, 0, 5, 2, 0);
        breakAt(5, 0, 0);
        assertEquals(Set.of(world.getBlockAt(0, 3, 0)), world.blocks.keySet());
        assertEquals(0, damage());
        assertTrue(world.orbs.isEmpty());
    }

    @Test
    void commandsNeedTheirPermissionAndStatsShowTheRuntimeTotals() throws IOException {
        // A non-op player gets a refusal for every subcommand yet can still vein-mine.
        for (String sub : List.of("reload", "disable", "enable", "stats"))
            assertTrue(run("vm " + sub).get(0).startsWith("§cYou do not have permission to "), sub);
        assertTrue(veinMined());

        player.setOp(true);
        // veinminer and its alias vm reach the same command, because Server registers plugin.yml
        // aliases under the same PluginCommand.
        assertEquals(List.of("§aVeinMiner config reloaded!"), run("veinminer reload"));
        assertEquals(List.of("§cVeinMiner has been disabled!"), run("vm disable"));
        assertEquals(" §7Enabled: §efalse", run("vm stats").get(1));
        assertEquals(List.of("§aVeinMiner has been enabled!"), run("vm enable"));
        place(D, 0, 0, 0, 0, 1, 0, 0, 2, 0);
        breakAt(0, 0, 0);
        place(D, 0, 0, 0);
        breakAt(0, 0, 0);
        List<String> stats = run("vm stats");
        assertEquals(" §7Enabled: §etrue", stats.get(1));
        // 3 blocks over 2 veins gives the 1.5 average.
        assertEquals(List.of(" §7Total veins mined (runtime): §e2", " §7Total blocks mined (runtime): §e3",
                " §7Avg blocks/vein: §e1.5"), stats.subList(7, 10));

        String usage = "§eUsage: /veinminer <reload|disable|enable|stats>";
        // A missing, unknown or extra argument each gets the usage line.
        assertEquals(List.of(usage), run("vm"));
        assertEquals(List.of(usage), run("vm dig"));
        assertEquals(List.of(usage), run("vm stats now"));
    }

    @Test
    void tabCompletionOffersThePermittedSubcommandsByPrefix() {
        // With no permission, nothing is offered; veinminer.toggle alone unlocks disable and
        // enable.
        assertEquals(List.of(), server.tabComplete(player, "vm "));
        player.setPermission("veinminer.toggle", true);
        assertEquals(List.of("disable", "enable"), server.tabComplete(player, "vm "));
        player.setOp(true);
        assertEquals(List.of("reload", "disable", "enable", "stats"), server.tabComplete(player, "vm "));
        // The prefix match ignores case: "S" offers stats.
        assertEquals(List.of("stats"), server.tabComplete(player, "vm S"));
        assertEquals(List.of(), server.tabComplete(player, "vm stats "));
    }

    /** Places the material at each x, y, z triple. */
    private void place(Material type, int... xyz) {
        // Steps by three, so a length that is not a multiple of three throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < xyz.length; i += 3)
            world.getBlockAt(xyz[i], xyz[i + 1], xyz[i + 2]).setType(type);
    }

    private void breakAt(int x, int y, int z) {
        // Goes through Server.breakBlock, so listeners can cancel the break before the held item
        // breaks the block.
        server.breakBlock(player, world.getBlockAt(x, y, z));
    }

    /** Breaks the lower of two iron ores and tells whether the upper went too; clears the world. */
    private boolean veinMined() {
        // Cleared first, so the cooldown test reads only the messages from this break.
        player.messages.clear();
        place(Material.IRON_ORE, 0, 0, 0, 0, 1, 0);
        breakAt(0, 0, 0);
        // The lower ore always goes unless the break is cancelled, so an empty world means the
        // upper ore was vein-mined.
        boolean mined = world.blocks.isEmpty();
        // Only blocks are cleared; drops and orbs pile up across calls.
        world.blocks.clear();
        return mined;
    }

    private void hold(ItemStack item) {
        player.getInventory().setItemInMainHand(item);
    }

    private int damage() {
        // A hand of air has null meta, which makes getDamage throw a NullPointerException.
        return ((Damageable) player.getInventory().getItemInMainHand().getItemMeta()).getDamage();
    }

    private List<String> run(String line) {
        player.messages.clear();
        server.dispatchCommand(player, line);
        // Copied because the next run clears messages.
        return List.copyOf(player.messages);
    }

    private List<String> asOp(String line) {
        // The earlier op state is restored, so tests of non-op behaviour are not affected.
        boolean op = player.isOp();
        player.setOp(true);
        List<String> lines = run(line);
        player.setOp(op);
        return lines;
    }

    /** Replaces text in config.yml and reloads it as an op. */
    private void edit(String from, String to) throws IOException {
        // replace changes every occurrence, so from must appear only once to change a single
        // entry.
        Files.writeString(config, Files.readString(config).replace(from, to));
        asOp("vm reload");
    }

    private void set(String key, Object value) throws IOException {
        // Reads the current value as the text after "\nkey: " up to the end of that line, so
        // "maxBlocks: 100" becomes "maxBlocks: 4". A key on the first line or missing from the
        // file throws ArrayIndexOutOfBoundsException.
        edit(key + ": " + Files.readString(config).split("\n" + key + ": ")[1].split("\n")[0], key + ": " + value);
    }
}
