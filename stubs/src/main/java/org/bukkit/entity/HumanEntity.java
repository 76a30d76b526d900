// Stand-in for Bukkit's HumanEntity (not the real product).
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, InventoryHolder {
    @Override
    PlayerInventory getInventory();
    /** Closes the open view first (firing InventoryCloseEvent), then opens this one. */
    InventoryView openInventory(Inventory inventory);
    /** The open view, or null when none is open. */
    InventoryView getOpenInventory();
    void closeInventory();
}
