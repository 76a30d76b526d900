// Stand-in for Bukkit's Server interface (not the real product).
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    /** Ends with "(MC: x.y.z)". */
    String getVersion();
    Logger getLogger();
    BukkitScheduler getScheduler();
    PluginManager getPluginManager();
    /** Online player by exact name (ignoring case), else the only one whose name starts with it. */
    Player getPlayer(String name);
    Player getPlayerExact(String name);
    Player getPlayer(UUID id);
    OfflinePlayer getOfflinePlayer(UUID id);
    Collection<? extends Player> getOnlinePlayers();
    World getWorld(String name);
    boolean dispatchCommand(CommandSender sender, String commandLine);
    ConsoleCommandSender getConsoleSender();
    PluginCommand getPluginCommand(String name);
    BlockData createBlockData(String data);
    Inventory createInventory(InventoryHolder owner, int size, String title);
}
