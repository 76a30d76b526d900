// Stand-in for Bukkit's BlockState (not the real product): a snapshot written back by update().
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface BlockState {
    Block getBlock();
    Material getType();
    void setType(Material type);
    BlockData getBlockData();
    void setBlockData(BlockData data);
    Location getLocation();
    World getWorld();
    int getX();
    int getY();
    int getZ();
    /** Same as update(false). */
    boolean update();
    /** Writes the snapshot to the block; without force it fails when the block's type has changed meanwhile. */
    boolean update(boolean force);
    boolean update(boolean force, boolean applyPhysics);
}
