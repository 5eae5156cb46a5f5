// Stand-in for the Bukkit server, not the real thing: one world and one player; it loads the
// plug-in from the plugin.yml on its class path, fires block breaks to its listeners, and hands it
// the commands and completions typed for it.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final World world = new World();
    public final Player player = new Player(this, "Steve");
    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    /** By command name and alias. */
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private JavaPlugin plugin;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    /** Creates the main class that plugin.yml names, gives it its data folder, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        String name = (String) yml.get("name");
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((commandName, entry) -> {
            PluginCommand command = new PluginCommand(commandName, plugin);
            commands.put(commandName, command);
            for (Object alias : (List<?>) entry.getOrDefault("aliases", List.of()))
                commands.put(String.valueOf(alias), command);
        });
        ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of())).forEach(
                (permission, entry) -> permissionDefaults.put(permission, String.valueOf(entry.getOrDefault("default", "op"))));
        plugin.onEnable();
        return plugin;
    }

    public void shutdown() {
        plugin.onDisable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** "true", "false", "op" or "not op"; a permission that plugin.yml does not declare is for ops. */
    public String getPermissionDefault(String permission) {
        return permissionDefaults.getOrDefault(permission, "op");
    }

    /** Runs a line such as "vm stats" as a command of the sender. */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null)
            sender.sendMessage("Unknown command: " + words[0]);
        else
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for the last word of a line such as "vm s". */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Listeners hear of the break first; unless one cancels it, the block breaks with the held item. */
    public void breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (!event.isCancelled())
            block.breakNaturally(player.getInventory().getItemInMainHand());
    }
}
