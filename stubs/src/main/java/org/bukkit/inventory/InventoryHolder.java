// Stand-in for Bukkit's InventoryHolder (not the real product).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
