// Stand-in for Bukkit's Plugin interface (not the real product).
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.TabCompleter;

/**
 * Bukkit's Plugin also declares getConfig, saveConfig and more, which this stub lacks.
 */
public interface Plugin extends CommandExecutor, TabCompleter {
    String getName();
    PluginDescriptionFile getDescription();
    File getDataFolder();
    InputStream getResource(String filename);
    void saveResource(String resourcePath, boolean replace);
    Logger getLogger();
    Server getServer();
    boolean isEnabled();
    void onLoad();
    void onEnable();
    void onDisable();
}
