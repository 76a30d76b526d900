// Stand-in for Bukkit's Biome (not the real product): the few the stand-in worlds use.
package org.bukkit.block;

public enum Biome {
    PLAINS, SNOWY_PLAINS, FOREST, DESERT
}
