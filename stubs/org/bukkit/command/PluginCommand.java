// Stand-in for the Bukkit API, not the real thing: a command that a plug-in declares in plugin.yml
// and that runs through the plug-in itself.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {

    private final CommandExecutor owner;
    private TabCompleter completer;

    public PluginCommand(String name, CommandExecutor owner) {
        super(name);
        this.owner = owner;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return owner.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
