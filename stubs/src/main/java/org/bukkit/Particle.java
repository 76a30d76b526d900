// Stand-in for the Bukkit API (not the real product): the particles this stand-in knows.
package org.bukkit;

public enum Particle {
    SMOKE, CLOUD, SOUL_FIRE_FLAME, SNOWFLAKE
}
