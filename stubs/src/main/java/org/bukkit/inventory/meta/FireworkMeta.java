// Stand-in for the Bukkit API (not the real product): the meta of a firework rocket.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.FireworkEffect;

public interface FireworkMeta extends ItemMeta {
    void addEffect(FireworkEffect effect);
    void addEffects(FireworkEffect... effects);
    /** An unmodifiable copy. */
    List<FireworkEffect> getEffects();
    int getPower();
    /** 0..127 (flight time in half-seconds). */
    void setPower(int power);
}
