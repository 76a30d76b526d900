// Stand-in for a Minecraft world (not the real product): flat ground (GRASS_BLOCK at y=63, STONE below, AIR from y=64 up), changed blocks kept in a map, and the entities in it.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import standin.data.BlockDataFactory;
import standin.data.SimplePersistentDataContainer;

public final class StandInWorld implements World {
    record Pos(int x, int y, int z) {}

    static final int MIN_Y = -64, MAX_Y = 320, GROUND_Y = 63;

    private final StandInServer server;
    private final String name;
    private final Map<Pos, BlockData> blocks = new HashMap<>();
    private final Map<Pos, SimplePersistentDataContainer> tileData = new HashMap<>();
    private final Map<Pos, StandInInventory> containers = new HashMap<>();
    private final List<StandInEntity> entities = new ArrayList<>();
    private final List<Location> lightningStrikes = Collections.synchronizedList(new ArrayList<>());
    private int topY = GROUND_Y;

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    StandInServer server() { return server; }

    // ---- blocks

    static Material groundType(int y) {
        return y < MIN_Y || y >= MAX_Y || y > GROUND_Y ? Material.AIR : y == GROUND_Y ? Material.GRASS_BLOCK : Material.STONE;
    }

    /** The stored data (not a copy). */
    BlockData data(int x, int y, int z) {
        BlockData d = blocks.get(new Pos(x, y, z));
        return d != null ? d : BlockDataFactory.create(groundType(y));
    }

    Material type(int x, int y, int z) { return data(x, y, z).getMaterial(); }

    /** Stores a copy; a change of material drops the block's tile data and contents. */
    void setData(int x, int y, int z, BlockData d) {
        if (y < MIN_Y || y >= MAX_Y) throw new IllegalArgumentException("y " + y + " is outside the world");
        Pos p = new Pos(x, y, z);
        if (type(x, y, z) != d.getMaterial()) {
            tileData.remove(p);
            containers.remove(p);
        }
        blocks.put(p, d.clone());
        if (!d.getMaterial().isAir()) topY = Math.max(topY, y);
    }

    static boolean isTile(Material m) {
        return m == Material.CHEST || m == Material.TRAPPED_CHEST || m == Material.ENDER_CHEST || m == Material.OAK_SIGN || m == Material.PLAYER_HEAD;
    }

    /** The live tile data of the block (created when first asked). */
    SimplePersistentDataContainer tileData(int x, int y, int z) {
        return tileData.computeIfAbsent(new Pos(x, y, z), p -> new SimplePersistentDataContainer());
    }

    /** The 27-slot inventory of the chest at the position. */
    StandInInventory container(int x, int y, int z) {
        return containers.computeIfAbsent(new Pos(x, y, z), p -> new StandInInventory(27, new StandInBlockState.ChestState(this, x, y, z), "Chest"));
    }

    /** The contents, when the block has an inventory (without creating one). */
    StandInInventory existingContainer(int x, int y, int z) { return containers.get(new Pos(x, y, z)); }

    @Override public Block getBlockAt(int x, int y, int z) { return new StandInBlock(this, x, y, z); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    @Override
    public int getHighestBlockYAt(int x, int z) {
        for (int y = Math.min(topY, MAX_Y - 1); y >= MIN_Y; y--) if (!type(x, y, z).isAir()) return y;
        return MIN_Y;
    }

    @Override public Block getHighestBlockAt(int x, int z) { return getBlockAt(x, getHighestBlockYAt(x, z), z); }
    @Override public Block getHighestBlockAt(Location l) { return getHighestBlockAt(l.getBlockX(), l.getBlockZ()); }
    @Override public String getName() { return name; }

    // ---- entities

    void addEntity(StandInEntity e) { synchronized (entities) { entities.add(e); } }
    void removeEntity(StandInEntity e) { synchronized (entities) { entities.remove(e); } }

    private List<StandInEntity> snapshot() { synchronized (entities) { return new ArrayList<>(entities); } }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        StandInEntity e;
        switch (type) {
            case ARMOR_STAND: e = new StandInEntity.ArmorStandEntity(this, location); break;
            case FIREWORK_ROCKET: e = new StandInEntity.FireworkEntity(this, location); break;
            case LIGHTNING_BOLT: e = new StandInEntity.Lightning(this, location); break;
            // Only armor stands, firework rockets and lightning bolts can be spawned in this stub;
            // any other type throws, unlike Bukkit, which spawns any spawnable entity type.
            default: throw new IllegalArgumentException("Cannot spawn an entity of type " + type + " this way");
        }
        addEntity(e);
        return e;
    }

    /** An item entity holding a copy of the stack; it can be picked up after 10 ticks. */
    @Override
    public Item dropItem(Location location, ItemStack item) {
        if (item == null || item.getType().isAir()) throw new IllegalArgumentException("Cannot drop air");
        StandInEntity.ItemEntity e = new StandInEntity.ItemEntity(this, location, item.clone());
        addEntity(e);
        return e;
    }

    @Override public List<Entity> getEntities() { return new ArrayList<>(snapshot()); }

    @Override
    public List<Player> getPlayers() {
        List<Player> out = new ArrayList<>();
        for (StandInEntity e : snapshot()) if (e instanceof Player p) out.add(p);
        return out;
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        List<Entity> out = new ArrayList<>();
        for (StandInEntity e : snapshot()) {
            Location el = e.location;
            // Only each live entity's position is tested against the box here, while Bukkit tests
            // the entity's bounding box, so an entity whose centre lies just outside but whose
            // body overlaps the box is missed.
            if (!e.isDead() && Math.abs(el.getX() - l.getX()) <= x && Math.abs(el.getY() - l.getY()) <= y && Math.abs(el.getZ() - l.getZ()) <= z) out.add(e);
        }
        return out;
    }

    /** One tick: entities move, then players pick up items lying within reach. */
    void tick() {
        for (StandInEntity e : snapshot()) if (!e.isDead()) e.tick();
        for (StandInEntity e : snapshot()) {
            if (!(e instanceof StandInPlayer p) || p.isDead()) continue;
            for (StandInEntity i : snapshot()) {
                if (!(i instanceof StandInEntity.ItemEntity item) || item.isDead() || item.getPickupDelay() > 0) continue;
                double dx = Math.abs(item.location.getX() - p.location.getX()), dz = Math.abs(item.location.getZ() - p.location.getZ());
                double dy = item.location.getY() - p.location.getY();
                if (dx <= 1.425 && dz <= 1.425 && dy >= -0.75 && dy <= 2.3) p.pickUp(item);
            }
        }
    }

    // ---- effects

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {}

    /**
     * Neither spawnParticle form shows anything in this stub, and extra is dropped; Bukkit sends
     * the particles to players nearby and passes extra on as the particle's data, usually its
     * speed.
     */
    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ);
    }

    /** A harmless bolt that lasts two ticks; the strike is also recorded. */
    @Override
    public LightningStrike strikeLightningEffect(Location location) {
        lightningStrikes.add(location.clone());
        StandInEntity.Lightning bolt = new StandInEntity.Lightning(this, location);
        addEntity(bolt);
        return bolt;
    }

    /** Heard by the players of this world within 16 blocks (times the volume when louder than 1). */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        double range = 16 * Math.max(1, volume);
        for (Player p : getPlayers()) {
            if (p.getLocation().distanceSquared(location) <= range * range) ((StandInPlayer) p).hear(sound);
        }
    }

    public List<Location> getLightningStrikes() { return lightningStrikes; }

    @Override public String toString() { return "StandInWorld{" + name + "}"; }
}
