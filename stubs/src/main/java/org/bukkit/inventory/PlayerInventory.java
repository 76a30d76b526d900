// Stand-in for Bukkit's PlayerInventory (not the real product): 36 slots, 0-8 being the hotbar.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory {
    /** Never null: an AIR stack when the hand is empty. */
    ItemStack getItemInMainHand();
    void setItemInMainHand(ItemStack item);
    @Override
    HumanEntity getHolder();
}
