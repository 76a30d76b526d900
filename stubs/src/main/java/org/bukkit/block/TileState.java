// Stand-in for Bukkit's TileState (not the real product): a block snapshot with persistent data.
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataHolder;

public interface TileState extends BlockState, PersistentDataHolder {
    /** The snapshot's data; it reaches the block on update(). */
    @Override
    PersistentDataContainer getPersistentDataContainer();
}
