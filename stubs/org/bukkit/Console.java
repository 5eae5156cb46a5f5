// Stand-in for a Bukkit server's console, not the real thing: starts the stand-in server with
// VeinMiner and reads the lines that the README documents from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Locale;

import org.bukkit.block.Block;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
        Server server = new Server(new File(args.length > 0 ? args[0] : "target/server", "plugins"));
        JavaPlugin plugin = server.loadPlugin();
        System.out.println("Config: " + new File(plugin.getDataFolder(), "config.yml").getAbsolutePath());
        World world = server.world;
        Player player = server.player;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            String[] words = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "" -> {
                    }
                    case "setblock" -> block(world, words).setType(material(words[4]));
                    case "hold" -> {
                        ItemStack item = new ItemStack(material(words[1]), 1);
                        if (words.length > 3)
                            item.addEnchantment(Enchantment.valueOf(words[2].toUpperCase(Locale.ROOT)),
                                    Integer.parseInt(words[3]));
                        player.getInventory().setItemInMainHand(item);
                    }
                    case "break" -> {
                        world.drops.clear();
                        world.orbs.clear();
                        server.breakBlock(player, block(world, words));
                        for (World.Drop drop : world.drops)
                            System.out.println("drop " + drop.item().getType() + " x" + drop.item().getAmount()
                                    + " at " + drop.location());
                        for (ExperienceOrb orb : world.orbs)
                            System.out.println("experience " + orb.getExperience() + " at " + orb.getLocation());
                        ItemStack held = player.getInventory().getItemInMainHand();
                        System.out.println("holding " + held.getType()
                                + (held.getItemMeta() instanceof Damageable meta ? " damage " + meta.getDamage() : ""));
                    }
                    case "sneak" -> {
                        player.setSneaking(!player.isSneaking());
                        System.out.println("sneaking " + player.isSneaking());
                    }
                    case "op" -> {
                        player.setOp(!player.isOp());
                        System.out.println("op " + player.isOp());
                    }
                    case "tab" -> System.out.println(server.tabComplete(player, line.stripLeading().substring(4)));
                    default -> server.dispatchCommand(player, line.trim());
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            player.messages.forEach(System.out::println);
            player.messages.clear();
        }
        server.shutdown();
    }

    private static Block block(World world, String[] words) {
        return world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }
}
