// Stand-in for Bukkit's World interface (not the real product).
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();
    Block getBlockAt(int x, int y, int z);
    Block getBlockAt(Location location);
    /** The highest block in the column that is not air. */
    Block getHighestBlockAt(int x, int z);
    Block getHighestBlockAt(Location location);
    int getHighestBlockYAt(int x, int z);
    Entity spawnEntity(Location location, EntityType type);
    Item dropItem(Location location, ItemStack item);
    List<Entity> getEntities();
    List<Player> getPlayers();
    /** Entities inside the box of the given half-extents around the location. */
    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
    LightningStrike strikeLightningEffect(Location location);
    void playSound(Location location, Sound sound, float volume, float pitch);
}
