// Stand-in for Minecraft entities (not the real product): position, velocity (added to the position each tick), passengers, names, persistent data; plus armor stands, dropped items, fireworks and lightning.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

import standin.data.SimplePersistentDataContainer;

public class StandInEntity implements Entity {
    protected final StandInServer server;
    private final int id;
    private final UUID uuid;
    private final EntityType type;
    protected StandInWorld world;
    protected Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private String customName;
    private boolean customNameVisible;
    private final SimplePersistentDataContainer pdc = new SimplePersistentDataContainer();
    private final List<Entity> passengers = new ArrayList<>();
    private StandInEntity vehicle;
    private boolean dead;
    private int ticksLived;

    StandInEntity(StandInWorld world, Location location, EntityType type, UUID uuid) {
        this.server = world.server();
        this.world = world;
        this.location = location.clone();
        this.location.setWorld(world);
        this.type = type;
        this.uuid = uuid;
        this.id = server.nextEntityId();
    }

    /** One tick: the entity (with its passengers) moves by its velocity, unless it rides another. */
    void tick() {
        ticksLived++;
        // Drag and gravity never slow the velocity here, so a moving entity keeps the same speed
        // every tick, while in Minecraft it decays and falls; velocity (1,0,0) from x=0 puts it at
        // x=3 after three ticks.
        if (vehicle == null && velocity.lengthSquared() > 0) moveTo(location.clone().add(velocity));
    }

    private void moveTo(Location l) {
        location = l;
        for (Entity p : passengers) ((StandInEntity) p).moveTo(l.clone());
    }

    @Override public EntityType getType() { return type; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public Server getServer() { return server; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return world; }

    @Override
    public String getName() {
        if (customName != null) return customName;
        StringBuilder b = new StringBuilder();
        for (String w : type.name().toLowerCase(Locale.ROOT).split("_")) b.append(b.length() == 0 ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return b.toString();
    }

    /** Fails for a removed entity or one carrying passengers; a rider leaves its vehicle. */
    @Override
    public boolean teleport(Location to) {
        if (dead || !passengers.isEmpty()) return false;
        if (vehicle != null) vehicle.removePassenger(this);
        StandInWorld target = to.getWorld() == null ? world : (StandInWorld) to.getWorld();
        if (target != world) {
            world.removeEntity(this);
            target.addEntity(this);
            world = target;
        }
        location = to.clone();
        location.setWorld(world);
        return true;
    }

    @Override public void setVelocity(Vector v) { velocity = v.clone(); }
    /**
     * Gravity, visual fire, invulnerability and collision settings are accepted and dropped by
     * this stub; Bukkit's entities apply them.
     */
    @Override public void setGravity(boolean gravity) {}
    @Override public String getCustomName() { return customName; }
    @Override public void setCustomName(String name) { this.customName = name; }
    @Override public boolean isCustomNameVisible() { return customNameVisible; }
    @Override public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    @Override public void setVisualFire(boolean fire) {}
    @Override public void setInvulnerable(boolean invulnerable) {}
    public void setCollidable(boolean collidable) {}
    @Override public PersistentDataContainer getPersistentDataContainer() { return pdc; }

    /** The passenger leaves any other vehicle and is moved onto this one. */
    @Override
    public boolean addPassenger(Entity passenger) {
        StandInEntity p = (StandInEntity) passenger;
        if (p == this || p.dead || dead || passengers.contains(p)) return false;
        if (p.vehicle != null) p.vehicle.removePassenger(p);
        passengers.add(p);
        p.vehicle = this;
        p.moveTo(location.clone());
        return true;
    }

    @Override
    public boolean removePassenger(Entity passenger) {
        if (!passengers.remove(passenger)) return false;
        ((StandInEntity) passenger).vehicle = null;
        return true;
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> out = new ArrayList<>(world.getNearbyEntities(location, x, y, z));
        out.remove(this);
        return out;
    }

    /** Gone from the world; passengers are let off and it leaves its vehicle. */
    @Override
    public void remove() {
        if (dead) return;
        dead = true;
        for (Entity p : new ArrayList<>(passengers)) removePassenger(p);
        if (vehicle != null) vehicle.removePassenger(this);
        world.removeEntity(this);
    }

    @Override public boolean isDead() { return dead; }
    @Override public int getTicksLived() { return ticksLived; }
    /**
     * The value is discarded, whereas Bukkit stores it under the key for getMetadata.
     */
    @Override public void setMetadata(String key, MetadataValue value) {}

    @Override public String toString() { return getClass().getSimpleName() + "{id=" + id + ",type=" + type + ",location=" + location + "}"; }

    /** Armor stand: normal size unless changed. */
    public static final class ArmorStandEntity extends StandInEntity implements ArmorStand {
        private boolean small;

        ArmorStandEntity(StandInWorld world, Location location) { super(world, location, EntityType.ARMOR_STAND, UUID.randomUUID()); }

        /**
         * Visibility and base plate are ignored in this stub; on a real server they hide the
         * stand's body and its base plate.
         */
        @Override public void setVisible(boolean visible) {}
        @Override public void setBasePlate(boolean basePlate) {}
        @Override public void setSmall(boolean small) { this.small = small; }
        @Override public double getEyeHeight() { return small ? 0.89 : 1.78; }
        @Override public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }
        @Override public org.bukkit.block.Block getTargetBlock(java.util.Set<Material> transparent, int maxDistance) {
            return StandInPlayer.rayTrace(this, transparent, maxDistance);
        }
    }

    /** A dropped item stack. */
    public static final class ItemEntity extends StandInEntity implements Item {
        private ItemStack stack;
        private int pickupDelay = 10;

        ItemEntity(StandInWorld world, Location location, ItemStack stack) {
            super(world, location, EntityType.ITEM, UUID.randomUUID());
            this.stack = stack;
        }

        @Override void tick() {
            super.tick();
            if (pickupDelay > 0 && pickupDelay < Short.MAX_VALUE) pickupDelay--;
        }

        @Override public ItemStack getItemStack() { return stack.clone(); }
        @Override public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }
        @Override public int getPickupDelay() { return pickupDelay; }
    }

    /** A firework rocket: explodes (and is gone) after its flight time, or on the tick after detonate(). */
    public static final class FireworkEntity extends StandInEntity implements Firework {
        private final ItemStack rocket = new ItemStack(Material.FIREWORK_ROCKET);
        private boolean detonated;

        FireworkEntity(StandInWorld world, Location location) { super(world, location, EntityType.FIREWORK_ROCKET, UUID.randomUUID()); }

        @Override void tick() {
            super.tick();
            // Flight time here is exactly 10 × (power + 1) ticks, where Minecraft adds a few
            // random ticks; with power 2 the rocket is removed on its 30th tick.
            if (detonated || getTicksLived() >= 10 * (getFireworkMeta().getPower() + 1)) {
                remove();
            }
        }

        @Override public FireworkMeta getFireworkMeta() { return (FireworkMeta) rocket.getItemMeta(); }
        @Override public void setFireworkMeta(FireworkMeta meta) { rocket.setItemMeta(meta); }
        @Override public void detonate() { detonated = true; }
    }

    /** A lightning bolt, gone after two ticks. */
    public static final class Lightning extends StandInEntity implements LightningStrike {
        Lightning(StandInWorld world, Location location) {
            super(world, location, EntityType.LIGHTNING_BOLT, UUID.randomUUID());
        }

        @Override void tick() {
            super.tick();
            if (getTicksLived() >= 2) remove();
        }
    }
}
