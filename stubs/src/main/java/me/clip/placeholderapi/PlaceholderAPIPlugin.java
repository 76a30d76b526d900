// Stand-in for PlaceholderAPI's plug-in (not the real product): shows as plug-in "PlaceholderAPI" and keeps the registered expansions.
package me.clip.placeholderapi;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

public final class PlaceholderAPIPlugin extends JavaPlugin {
    private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

    /** The enabled instance on the running server, or null. */
    public static PlaceholderAPIPlugin getInstance() {
        if (Bukkit.getServer() == null) return null;
        Plugin p = Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        return p instanceof PlaceholderAPIPlugin && p.isEnabled() ? (PlaceholderAPIPlugin) p : null;
    }

    public PlaceholderExpansion getExpansion(String identifier) {
        return expansions.get(identifier.toLowerCase(Locale.ROOT));
    }

    /** Registers (replacing one of the same identifier). */
    public boolean register(PlaceholderExpansion expansion) {
        expansions.put(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
        getLogger().info("Successfully registered expansion: " + expansion.getIdentifier() + " [" + expansion.getVersion() + "]");
        return true;
    }

    /** Expansions that do not persist are dropped on disable, as on a reload. */
    @Override
    public void onDisable() {
        expansions.values().removeIf(e -> !e.persist());
    }
}
