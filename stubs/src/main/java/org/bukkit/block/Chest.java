// Stand-in for Bukkit's Chest state (not the real product).
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public interface Chest extends TileState, InventoryHolder {
    /** Opens the lid in the world until close() is called. */
    void open();
    void close();
    boolean isOpen();
    /** The chest block's live inventory. */
    @Override
    Inventory getInventory();
}
