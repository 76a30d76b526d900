// Stand-in for Bukkit's BlockState (not the real product): a snapshot written back by update().
package org.bukkit.block;

import org.bukkit.Material;

public interface BlockState {
    Material getType();
    /** Same as update(false). */
    boolean update();
    /** Writes the snapshot to the block; without force it fails when the block's type has changed meanwhile. */
    boolean update(boolean force);
    boolean update(boolean force, boolean applyPhysics);
}
