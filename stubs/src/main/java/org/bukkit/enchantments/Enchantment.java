// Stand-in for the Bukkit API (not the real product): the enchantments this stand-in knows.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * Only three enchantments exist here, each registering itself by name when built; Bukkit's
 * registry holds every enchantment of the game.
 */
public final class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    public static final Enchantment INFINITY = new Enchantment("INFINITY", "infinity", 1);
    public static final Enchantment UNBREAKING = new Enchantment("UNBREAKING", "unbreaking", 3);
    public static final Enchantment SHARPNESS = new Enchantment("SHARPNESS", "sharpness", 5);

    private final String name;
    private final NamespacedKey key;
    private final int maxLevel;

    private Enchantment(String name, String key, int maxLevel) {
        this.name = name;
        this.key = NamespacedKey.minecraft(key);
        this.maxLevel = maxLevel;
        BY_NAME.put(name, this);
    }

    public String getName() { return name; }
    public int getStartLevel() { return 1; }
    public int getMaxLevel() { return maxLevel; }

    /** The enchantment with this exact name, or null. */
    public static Enchantment getByName(String name) {
        return name == null ? null : BY_NAME.get(name);
    }

    public static Enchantment getByKey(NamespacedKey key) {
        for (Enchantment e : BY_NAME.values()) if (e.key.equals(key)) return e;
        return null;
    }

    @Override public String toString() { return "Enchantment[" + key + ", " + name + "]"; }
}
