// Stand-in for Bukkit's Inventory (not the real product): numbered slots of item stacks.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    int getSize();
    /** The stack in the slot, or null when empty. */
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    /** Adds to similar stacks first, then to empty slots; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    /** The first empty slot, or -1. */
    int firstEmpty();
    ItemStack[] getContents();
    void clear();
    InventoryHolder getHolder();
}
