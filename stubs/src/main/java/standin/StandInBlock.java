// Stand-in for a Minecraft block (not the real product): a position whose content the world keeps.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

import standin.data.BlockDataFactory;

final class StandInBlock implements Block {
    private final StandInWorld world;
    private final int x, y, z;

    StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override public Material getType() { return world.type(x, y, z); }
    @Override public void setType(Material type) { setType(type, true); }
    /**
     * Both setType and setBlockData ignore applyPhysics, so neighbouring blocks never react,
     * unlike a real server, where a change can trigger physics updates.
     */
    @Override public void setType(Material type, boolean applyPhysics) { world.setData(x, y, z, BlockDataFactory.create(type)); }
    @Override public BlockData getBlockData() { return world.data(x, y, z).clone(); }
    @Override public void setBlockData(BlockData data) { setBlockData(data, true); }
    @Override public void setBlockData(BlockData data, boolean applyPhysics) { world.setData(x, y, z, data); }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public World getWorld() { return world; }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }
    /**
     * Always PLAINS in this stub, whatever the world; a real server gives the biome at the
     * position.
     */
    @Override public Biome getBiome() { return Biome.PLAINS; }

    @Override
    public BlockState getState() {
        Material m = getType();
        if (m == Material.CHEST || m == Material.TRAPPED_CHEST) return new StandInBlockState.ChestState(world, x, y, z);
        if (StandInWorld.isTile(m)) return new StandInBlockState.Tile(world, x, y, z);
        return new StandInBlockState(world, x, y, z);
    }

    /** Drops the block as an item and the contents of its inventory at its centre, then sets it to air. */
    @Override
    public boolean breakNaturally() {
        Material m = getType();
        if (m.isAir()) return false;
        Location centre = new Location(world, x + 0.5, y + 0.5, z + 0.5);
        StandInInventory contents = world.existingContainer(x, y, z);
        if (contents != null) for (ItemStack i : contents.getContents()) if (i != null) world.dropItem(centre, i);
        for (ItemStack i : getDrops()) world.dropItem(centre, i);
        setType(Material.AIR);
        return true;
    }

    @Override
    public Collection<ItemStack> getDrops() {
        List<ItemStack> drops = new ArrayList<>();
        Material m = getType();
        // A block drops its own material here, and snow drops nothing; in Minecraft stone gives
        // cobblestone and glass gives nothing without Silk Touch.
        if (m.isItem() && !m.isAir() && m != Material.SNOW) drops.add(new ItemStack(m));
        return drops;
    }

    @Override public boolean equals(Object o) { return o instanceof StandInBlock b && b.world == world && b.x == x && b.y == y && b.z == z; }
    @Override public int hashCode() { return Objects.hash(world.getName(), x, y, z); }
    @Override public String toString() { return "StandInBlock{" + world.getName() + "," + x + "," + y + "," + z + "=" + getType() + "}"; }
}
