// Stand-in for Minecraft block states (not the real product): snapshots of a block that update() writes back; tile blocks carry persistent data, chests also an inventory.
package standin;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.TileState;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataContainer;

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

    @Override public Material getType() { return data.getMaterial(); }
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

    /** A chest: the inventory acts on the block in the world at once. */
    static final class ChestState extends Tile implements Chest {
        ChestState(StandInWorld world, int x, int y, int z) { super(world, x, y, z); }

        @Override public void open() {}
        @Override public void close() {}
        @Override public Inventory getInventory() { return world.container(x, y, z); }
    }
}
