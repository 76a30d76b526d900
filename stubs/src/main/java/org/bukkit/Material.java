// Stand-in for the Bukkit API (not the real product): the block and item types this stand-in knows.
package org.bukkit;

import java.util.Locale;

public enum Material {
    // Blocks: (block, solid)
    AIR(true, false), CAVE_AIR(true, false),
    STONE(true, true), DIRT(true, true), GRASS_BLOCK(true, true), BEDROCK(true, true),
    CHEST(true, true), TRAPPED_CHEST(true, true), ENDER_CHEST(true, true),
    EMERALD_BLOCK(true, true), COAL_BLOCK(true, true),
    GRAY_STAINED_GLASS_PANE(true, true), LIME_STAINED_GLASS_PANE(true, true), RED_STAINED_GLASS_PANE(true, true),
    PLAYER_HEAD(true, true), SNOW_BLOCK(true, true),
    SNOW(true, false), // snow layers
    FERN(true, false), OAK_SIGN(true, true, 16),
    // Items only
    RED_DYE, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, COAL,
    DIAMOND_SWORD(false, false, 1), IRON_SWORD(false, false, 1),
    BREAD, GOLDEN_APPLE, EXPERIENCE_BOTTLE, PAPER, BOOK, CLOCK, ARROW, BARRIER,
    CHEST_MINECART(false, false, 1), NETHER_STAR, FIREWORK_ROCKET;

    private final boolean block;
    private final boolean solid;
    private final int maxStack;

    Material() { this(false, false, 64); }
    Material(boolean block, boolean solid) { this(block, solid, 64); }
    Material(boolean block, boolean solid, int maxStack) {
        this.block = block;
        this.solid = solid;
        this.maxStack = maxStack;
    }

    public boolean isBlock() { return block; }
    public boolean isSolid() { return solid; }
    public boolean isAir() { return this == AIR || this == CAVE_AIR; }
    public boolean isItem() { return this != CAVE_AIR; }
    public int getMaxStackSize() { return maxStack; }

    public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT)); }

    /** Exact constant name, or null. */
    public static Material getMaterial(String name) {
        if (name == null) return null;
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Case-insensitive; accepts a "minecraft:" prefix and spaces for underscores. null when unknown. */
    public static Material matchMaterial(String name) {
        // Bukkit's matchMaterial throws IllegalArgumentException for null instead.
        if (name == null) return null;
        String filtered = name.trim();
        // Trimming and the prefix check in any case are this stub's own; Bukkit matches
        // "minecraft:" only in lower case and does not trim.
        if (filtered.toLowerCase(Locale.ROOT).startsWith(NamespacedKey.MINECRAFT + ":")) {
            filtered = filtered.substring(NamespacedKey.MINECRAFT.length() + 1);
        }
        filtered = filtered.toUpperCase(Locale.ROOT).replaceAll("\\s+", "_").replaceAll("\\W", "");
        return getMaterial(filtered);
    }
}
