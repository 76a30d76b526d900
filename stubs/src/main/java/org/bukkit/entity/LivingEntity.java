// Stand-in for Bukkit's LivingEntity (not the real product).
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

public interface LivingEntity extends Entity {
    void setCollidable(boolean collidable);
    double getEyeHeight();
    Location getEyeLocation();
    /**
     * The first block along the line of sight that is not in transparent (null: air only), within
     * maxDistance; the last block of the line when none is hit.
     */
    Block getTargetBlock(Set<Material> transparent, int maxDistance);
}
