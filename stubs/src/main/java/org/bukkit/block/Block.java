// Stand-in for Bukkit's Block interface (not the real product): one position in a world.
package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public interface Block {
    Material getType();
    void setType(Material type);
    void setType(Material type, boolean applyPhysics);
    BlockData getBlockData();
    void setBlockData(BlockData data);
    void setBlockData(BlockData data, boolean applyPhysics);
    /** A new Location on each call. */
    Location getLocation();
    World getWorld();
    int getX();
    int getY();
    int getZ();
    /** A snapshot of the block; tile blocks give a TileState (chests a Chest). */
    BlockState getState();
    /** Turns the block to air, dropping it and its contents; false when it was air already. */
    boolean breakNaturally();
    Biome getBiome();
    /** A new collection of the items breaking the block would drop (not its contents). */
    Collection<ItemStack> getDrops();
}
