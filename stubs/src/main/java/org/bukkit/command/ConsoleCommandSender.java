// Stand-in for Bukkit's ConsoleCommandSender (not the real product).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
