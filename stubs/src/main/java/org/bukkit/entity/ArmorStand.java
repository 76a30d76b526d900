// Stand-in for Bukkit's ArmorStand (not the real product).
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
    boolean isVisible();
    void setVisible(boolean visible);
    boolean hasBasePlate();
    void setBasePlate(boolean basePlate);
    boolean isSmall();
    void setSmall(boolean small);
}
