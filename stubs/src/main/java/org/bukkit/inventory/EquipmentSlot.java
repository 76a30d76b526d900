// Stand-in for Bukkit's EquipmentSlot (not the real product).
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
