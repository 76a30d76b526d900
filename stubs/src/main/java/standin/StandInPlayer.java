// Stand-in for a Minecraft player (not the real product): scripted by tests, records what it is sent.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

import net.md_5.bungee.api.chat.BaseComponent;

public final class StandInPlayer extends StandInEntity implements Player {
    private final String name;
    private boolean online = true;
    private boolean sneaking;
    private final StandInPlayerInventory inventory = new StandInPlayerInventory(this);
    private final StandInInventory enderChest = new StandInInventory(27, this, "Ender Chest");
    private InventoryView view;
    private final Map<String, Boolean> grants = new LinkedHashMap<>();
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    private final List<BaseComponent[]> componentMessages = Collections.synchronizedList(new ArrayList<>());
    private final List<Sound> sounds = Collections.synchronizedList(new ArrayList<>());
    private Block targetBlock;
    private final Spigot spigot = new Spigot() {
        @Override public void sendMessage(BaseComponent... components) {
            componentMessages.add(components);
            record(BaseComponent.toLegacyText(components));
        }
    };

    StandInPlayer(StandInServer server, StandInWorld world, String name, UUID id) {
        super(world, new Location(world, 0, 64, 0), EntityType.PLAYER, id);
        this.name = name;
    }

    void goOffline() {
        online = false;
        world.removeEntity(this);
    }

    private void record(String text) {
        messages.add(text);
        if (server.isEchoPlayerMessages()) System.out.println("[to " + name + "] " + text);
    }

    void hear(Sound sound) { sounds.add(sound); }

    // ---- test controls and records

    /** Every chat message, components as legacy text, in order. */
    public List<String> getMessages() { return messages; }
    public List<BaseComponent[]> getComponentMessages() { return componentMessages; }
    /** Sounds played to this player (also those played at a location near it). */
    public List<Sound> getSounds() { return sounds; }
    public void addPermission(String node) { grants.put(node.toLowerCase(Locale.ROOT), true); }
    public void setPermission(String node, boolean value) { grants.put(node.toLowerCase(Locale.ROOT), value); }
    public void removePermission(String node) { grants.remove(node.toLowerCase(Locale.ROOT)); }
    Map<String, Boolean> getPermissionGrants() { return grants; }
    /** What getTargetBlock returns from now on (null: trace the line of sight again). */
    public void setTargetBlock(Block block) { this.targetBlock = block; }

    /** Clicks a raw slot of the open view; unless cancelled the item swaps with the cursor. */
    public InventoryClickEvent clickSlot(int slot) {
        if (view == null) throw new IllegalStateException(name + " has no inventory open");
        InventoryView v = view;
        InventoryClickEvent e = new InventoryClickEvent(v, slot);
        server.getPluginManager().callEvent(e);
        if (!e.isCancelled() && view == v) {
            ItemStack current = v.getItem(slot);
            v.setItem(slot, v.getCursor());
            v.setCursor(current);
        }
        return e;
    }

    /** Right-clicks the block with the main hand; unless cancelled a chest opens. */
    public PlayerInteractEvent rightClick(Block block) {
        PlayerInteractEvent e = new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.HAND);
        server.getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            Material m = block.getType();
            if (m == Material.CHEST || m == Material.TRAPPED_CHEST) openInventory(((Chest) block.getState()).getInventory());
            else if (m == Material.ENDER_CHEST) openInventory(enderChest);
        }
        return e;
    }

    /** Breaks the block; unless cancelled it turns to air, dropping its items when the event allows. */
    public BlockBreakEvent breakBlock(Block block) {
        BlockBreakEvent e = new BlockBreakEvent(block, this);
        server.getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            if (e.isDropItems()) block.breakNaturally();
            else block.setType(Material.AIR);
        }
        return e;
    }

    /** Picks the item up as far as the inventory has room (fires EntityPickupItemEvent); null when nothing fits. */
    public EntityPickupItemEvent pickUp(org.bukkit.entity.Item item) {
        ItemStack stack = item.getItemStack();
        int room = inventory.room(stack);
        if (room <= 0 || item.isDead()) return null;
        EntityPickupItemEvent e = new EntityPickupItemEvent(this, item, stack.getAmount() - room);
        server.getPluginManager().callEvent(e);
        if (e.isCancelled()) return e;
        ItemStack taken = stack.clone();
        taken.setAmount(room);
        inventory.addItem(taken);
        if (e.getRemaining() <= 0) item.remove();
        else {
            ItemStack rest = stack.clone();
            rest.setAmount(e.getRemaining());
            item.setItemStack(rest);
        }
        return e;
    }

    // ---- Player

    @Override public String getName() { return name; }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }
    @Override public boolean isOp() { return server.isOp(getUniqueId()); }
    @Override public boolean hasPermission(String node) { return server.hasPermission(this, node); }
    @Override public void sendMessage(String message) { if (message != null) record(message); }
    @Override public boolean isSneaking() { return sneaking; }
    @Override public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    /**
     * Location, volume and pitch are ignored, so the sound is recorded whatever the distance; a
     * real server plays it at that location.
     */
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { sounds.add(sound); }
    @Override public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) { sounds.add(sound); }
    /**
     * Does nothing, and the sound stays in getSounds(); a real server tells the client to stop
     * that sound.
     */
    @Override public void stopSound(Sound sound) {}
    @Override public boolean performCommand(String command) { return server.dispatchCommand(this, command); }
    @Override public Spigot spigot() { return spigot; }
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public double getEyeHeight() { return sneaking ? 1.27 : 1.62; }
    @Override public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }

    @Override
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        return targetBlock != null ? targetBlock : rayTrace(this, transparent, maxDistance);
    }

    /** Walks the line of sight from the eyes in small steps; the first block not see-through, else the last one reached. */
    static Block rayTrace(LivingEntity e, Set<Material> transparent, int maxDistance) {
        Location eye = e.getEyeLocation();
        Vector dir = eye.getDirection();
        int max = Math.min(Math.max(maxDistance, 1), 120);
        Block last = eye.getBlock();
        for (double d = 0; d <= max; d += 0.05) {
            Block b = eye.clone().add(dir.clone().multiply(d)).getBlock();
            if (b.equals(last) && d > 0) continue;
            last = b;
            boolean seeThrough = transparent == null ? b.getType().isAir() : transparent.contains(b.getType());
            if (!seeThrough) return b;
        }
        return last;
    }

    @Override
    public InventoryView openInventory(Inventory inv) {
        if (view != null) closeInventory();
        String title = inv instanceof StandInInventory s ? s.getTitle() : "Chest";
        view = new InventoryView(this, inv, title);
        return view;
    }

    @Override public InventoryView getOpenInventory() { return view; }

    /** Fires InventoryCloseEvent for the open view, if any. */
    @Override
    public void closeInventory() {
        InventoryView v = view;
        if (v == null) return;
        server.getPluginManager().callEvent(new InventoryCloseEvent(v));
        if (view == v) view = null;
    }

    @Override public String toString() { return "StandInPlayer{name=" + name + "}"; }
}
