// Stand-in for Bukkit's Entity interface (not the real product).
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.Vector;

public interface Entity extends PersistentDataHolder {
    EntityType getType();
    UUID getUniqueId();
    String getName();
    Server getServer();
    /** A copy of the entity's location. */
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    void setVelocity(Vector velocity);
    void setGravity(boolean gravity);
    String getCustomName();
    void setCustomName(String name);
    boolean isCustomNameVisible();
    void setCustomNameVisible(boolean visible);
    /** Shows the entity burning (or not) without it taking fire damage. */
    void setVisualFire(boolean fire);
    void setInvulnerable(boolean invulnerable);
    @Override
    PersistentDataContainer getPersistentDataContainer();
    boolean addPassenger(Entity passenger);
    boolean removePassenger(Entity passenger);
    /** Entities in the box of the given half-extents around this one, without itself. */
    List<Entity> getNearbyEntities(double x, double y, double z);
    void remove();
    boolean isDead();
    int getTicksLived();
    void setMetadata(String key, MetadataValue value);
}
