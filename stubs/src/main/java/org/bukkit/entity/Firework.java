// Stand-in for Bukkit's Firework entity (not the real product).
package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

public interface Firework extends Entity {
    FireworkMeta getFireworkMeta();
    void setFireworkMeta(FireworkMeta meta);
    /** Explodes on the next tick. */
    void detonate();
}
