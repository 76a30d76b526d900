// Stand-in for Bukkit's Chest state (not the real product).
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public interface Chest extends TileState, InventoryHolder {
    /** The lid animation: nothing to show in the stand-in. */
    void open();
    void close();
    /** The chest block's live inventory. */
    @Override
    Inventory getInventory();
}
