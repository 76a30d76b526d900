// Stand-in for Bukkit's ArmorStand (not the real product).
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
    void setVisible(boolean visible);
    void setBasePlate(boolean basePlate);
    void setSmall(boolean small);
}
