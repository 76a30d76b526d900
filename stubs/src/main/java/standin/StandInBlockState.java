// Stand-in for Minecraft block states (not the real product): snapshots of a block that update() writes back; tile blocks carry persistent data, chests also a lid and an inventory.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.TileState;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataContainer;

import standin.data.BlockDataFactory;
import standin.data.SimplePersistentDataContainer;

class StandInBlockState implements BlockState {
    protected final StandInWorld world;
    protected final int x, y, z;
    private BlockData data;

    StandInBlockState(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.data = world.data(x, y, z).clone();
    }

    @Override public Block getBlock() { return world.getBlockAt(x, y, z); }
    @Override public Material getType() { return data.getMaterial(); }
    @Override public void setType(Material type) { if (type != getType()) data = BlockDataFactory.create(type); }
    @Override public BlockData getBlockData() { return data.clone(); }
    @Override public void setBlockData(BlockData data) { this.data = data.clone(); }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public World getWorld() { return world; }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }
    @Override public boolean update() { return update(false); }
    @Override public boolean update(boolean force) { return update(force, true); }

    /** Without force nothing is written when the block's type is no longer the snapshot's. */
    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        if (world.type(x, y, z) != getType() && !force) return false;
        world.setData(x, y, z, data);
        writeTile();
        return true;
    }

    protected void writeTile() {}

    /** A tile block's snapshot with a copy of its persistent data. */
    static class Tile extends StandInBlockState implements TileState {
        private final SimplePersistentDataContainer pdc;

        Tile(StandInWorld world, int x, int y, int z) {
            super(world, x, y, z);
            this.pdc = world.tileData(x, y, z).copy();
        }

        @Override public PersistentDataContainer getPersistentDataContainer() { return pdc; }

        @Override
        protected void writeTile() {
            if (StandInWorld.isTile(getType())) world.tileData(x, y, z).copyFrom(pdc);
        }
    }

    /** A chest: the lid and the inventory act on the block in the world at once. */
    static final class ChestState extends Tile implements Chest {
        ChestState(StandInWorld world, int x, int y, int z) { super(world, x, y, z); }

        @Override public void open() { world.setLidOpen(x, y, z, true); }
        @Override public void close() { world.setLidOpen(x, y, z, false); }
        @Override public boolean isOpen() { return world.isLidOpen(x, y, z); }
        @Override public Inventory getInventory() { return world.container(x, y, z); }
    }
}
