// Stand-in for Bukkit's LightningStrike (not the real product).
package org.bukkit.entity;

public interface LightningStrike extends Entity {
}
