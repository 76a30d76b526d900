// Stand-in for Bukkit's JavaPlugin (not the real product): the base of plug-in main classes.
package org.bukkit.plugin.java;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.StandInServer;

/**
 * Bukkit's JavaPlugin also carries the plug-in's config (getConfig, saveDefaultConfig,
 * reloadConfig) and its class loader; this stub has neither.
 */
public abstract class JavaPlugin implements Plugin {
    private final Server server;
    private final PluginDescriptionFile description;
    private final File file;
    private final File dataFolder;
    private final Logger logger;

    /** Only the stand-in server's loader may create plug-ins (it provides their description and folders). */
    public JavaPlugin() {
        StandInServer.LoadContext c = StandInServer.loadingContext();
        if (c == null) throw new IllegalStateException("JavaPlugin must be created by the server's plugin loader");
        this.server = c.server();
        this.description = c.description();
        this.file = c.file();
        this.dataFolder = c.dataFolder();
        this.logger = c.logger();
    }

    @Override public final String getName() { return description.getName(); }
    @Override public final PluginDescriptionFile getDescription() { return description; }
    @Override public final File getDataFolder() { return dataFolder; }
    @Override public final Logger getLogger() { return logger; }
    @Override public final Server getServer() { return server; }
    @Override public final boolean isEnabled() { return server.getPluginManager().isPluginEnabled(this); }

    /** Reads a file from the plug-in's jar or classes directory; null when it is absent. */
    @Override
    public InputStream getResource(String filename) {
        if (filename == null) throw new IllegalArgumentException("Filename cannot be null");
        try {
            // Bukkit loads plug-ins only from jar files, so this branch, which reads the resource
            // straight from a classes folder, has no counterpart there.
            if (file.isDirectory()) {
                File f = new File(file, filename);
                return f.isFile() ? Files.newInputStream(f.toPath()) : null;
            }
            try (JarFile jar = new JarFile(file)) {
                ZipEntry e = jar.getEntry(filename);
                if (e == null) return null;
                try (InputStream in = jar.getInputStream(e)) { return new ByteArrayInputStream(in.readAllBytes()); }
            }
        } catch (IOException ex) {
            return null;
        }
    }

    /** Copies an embedded resource into the data folder (creating folders); an existing file is kept unless replace. */
    @Override
    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + file);
        File out = new File(dataFolder, resourcePath);
        try (in) {
            out.getParentFile().mkdirs();
            if (!out.exists() || replace) Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            else logger.log(Level.WARNING, "Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, ex);
        }
    }

    /** The plugin.yml command of this plug-in with that name or alias, or null. */
    public PluginCommand getCommand(String name) {
        String alias = name.toLowerCase(Locale.ROOT);
        PluginCommand command = server.getPluginCommand(alias);
        if (command == null || command.getPlugin() != this) {
            command = server.getPluginCommand(description.getName().toLowerCase(Locale.ROOT) + ":" + alias);
        }
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    @Override public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }
    @Override public void onLoad() {}
    @Override public void onEnable() {}
    @Override public void onDisable() {}

    @Override public String toString() { return description.getFullName(); }
}
