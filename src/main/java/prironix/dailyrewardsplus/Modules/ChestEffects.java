/*
 * Plays the daily-reward chest animations. popOut, Firework, Lightning and Christmas build a
 * display at the chest from invisible armor stands, a mounted item and a floating name, while GUI
 * shrinks a pane-filled inventory to one row holding the reward. Each method runs as a chain of
 * nested synchronous delayed tasks, calls DeliverRewards.deliver once partway through and returns
 * false as soon as the chain is scheduled. The four world animations write an inUse integer of 1
 * into the chest's persistent data at the start and 0 in their last task, both times through the
 * TileState snapshot passed in.
 */
package prironix.dailyrewardsplus.Modules;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.TileState;
import org.bukkit.block.data.type.Snow;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import prironix.dailyrewardsplus.CrossCompatibility.nativeBridgeV1_20_5;
import prironix.dailyrewardsplus.Listeners.BreakDailyChest;
import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.PAPI.PAPIReplacement;
import prironix.dailyrewardsplus.Modules.RewardGUI.GUIPage;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.TextTransformations.PlaceholderReplacement;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Internal.getInternal;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.GetReward;

/**
 * Holds only static methods and one static cache, so anything that must last across calls lives
 * either in that cache or in the chest's persistent data.
 */
public class ChestEffects {

    // Popout animation
    public static boolean popOut(Block block, Player player, FileConfiguration con, FileConfiguration messages, TileState state, PersistentDataContainer container, int day) {
        // popOut timeline in ticks from this call: compass sound at 5, chest opened and smoke at
        // 35, display item at 40, name shown and reward delivered at 60, name hidden at 160, chest
        // closed at 170, and stands, item and flag cleared at 176. Debug level 3 is used for every
        // trace line in this class.
        Main.INSTANCE().debugger.debug("Initiating popOut animation for " + player.getName(), 3);

        // Prevents multiple chest animations from spawning on a single chest.
        container.set(new NamespacedKey(Main.INSTANCE(), "inUse"), PersistentDataType.INTEGER, 1);
        // The flag only reaches the block once the snapshot is written back, and the last task
        // writes 0 through this same state object, so container must be the data container of this
        // state.
        state.update();

        // Block.getLocation returns a new Location each time, so shifting it here does not move
        // the block; the +0.5 on x and z centres the stands. For a chest at (10, 64, -3) the name
        // stand goes to (10.5, 63.25, -2.5).
        Location entityLoc = block.getLocation();
        entityLoc.setY(entityLoc.getY()-0.75);
        entityLoc.setX(entityLoc.getX()+0.5);
        entityLoc.setZ(entityLoc.getZ()+0.5);

        // Spawn in the ArmorStand showing the reward name
        ArmorStand armor2 = (ArmorStand) Bukkit.getWorld(player.getWorld().getName()).spawnEntity(entityLoc, EntityType.ARMOR_STAND);
        armor2.setCollidable(false);
        armor2.setBasePlate(false);
        armor2.setGravity(false);
        armor2.teleport(entityLoc);

        // The same Location object is lowered by another 0.45, putting the item-carrying stand 1.2
        // below the block corner, (10.5, 62.8, -2.5) in the example; the scheduled tasks keep
        // mutating this object.
        entityLoc.setY(entityLoc.getY()-0.45);

        ArmorStand armor = (ArmorStand) Bukkit.getWorld(player.getWorld().getName()).spawnEntity(entityLoc, EntityType.ARMOR_STAND);
        armor.setCollidable(false);
        armor.setBasePlate(false);
        armor.setGravity(false);
        armor.teleport(entityLoc);

        // Both stands are hidden, so only the mounted item and the upper stand's custom name can
        // be seen.
        armor2.setVisible(false);
        armor.setVisible(false);

        // Waits 5 ticks to create illusion of padding in effect
        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

            // Play sound
            //  Lodestone compass sounds good for chest initialization in my opinion
            player.playSound(player.getLocation(), Sound.ITEM_LODESTONE_COMPASS_LOCK, 5f, 1f);

            // Waits 30 ticks to coincide with the sound of the lodestone
            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                // open the chest and remove the chest opening sound
                Animations.ChestAnimation(block, true);
                // stopSound acts for this player only; other players nearby are not affected by
                // this call.
                player.stopSound(Sound.BLOCK_CHEST_OPEN);

                // Raising the shared location by 2.45 moves it from 1.2 below the block corner to
                // 1.25 above, e.g. y 62.8 becomes 65.25, just over the chest. The lambdas captured
                // this object, so every later task sees the change.
                entityLoc.setY(entityLoc.getY() + 2.45);

                // getBoolean yields false for a missing key unless defaults supply one, so the
                // smoke stays off unless RedeemParticleEffects is set to true.
                if (con.getBoolean("RedeemParticleEffects")) {
                    // The smoke particle comes from the compatibility bridge rather than the
                    // Particle enum: 100 particles spread 0.1 on each axis with speed 0.05.
                    block.getWorld().spawnParticle(nativeBridgeV1_20_5.cParticle.getSmoke(), entityLoc, 100, 0.1, 0.1, 0.1, 0.05);
                }

                // Waits 5 ticks to create illusion of padding in effect
                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                    // Sets the location to the player
                    Location playerLoc = player.getLocation();

                    // Point 20 blocks above the player.
                    playerLoc.setY(playerLoc.getY() + 20);

                    // Create the itemStack
                    ItemStack coolItemStack = GetReward.baseIconItemStack(day);
                    // The reward's base icon is relabelled: a one-space display name hides its own
                    // name, and the only lore line is a random number in [0, 10000), so each
                    // display item's meta differs from any other one.
                    ItemMeta coolItemStackMeta = coolItemStack.getItemMeta();
                    List<String> coolItemStackLore = new ArrayList<>();
                    double randomCoolNessLevel = Math.random();
                    double chequeCheckLore = randomCoolNessLevel * 10000d;
                    coolItemStackLore.add(String.valueOf(chequeCheckLore));
                    coolItemStackMeta.setLore(coolItemStackLore);
                    coolItemStackMeta.setDisplayName(" ");
                    coolItemStack.setItemMeta(coolItemStackMeta);

                    // Creates a new Location to place the item stack at. Can be placed direclty on the chest without getting deleted
                    Location newLocation = new Location(block.getWorld(), block.getLocation().getX() + 0.5, block.getLocation().getY() + 1, block.getLocation().getZ() + 0.5);
                    Entity entity = block.getWorld().dropItem(newLocation, coolItemStack);

                    // Riding the gravity-free stand is what holds the item still in the air above
                    // the chest.
                    armor.addPassenger(entity);

                    // Makes the dropped item unpickupable by creating an NBT marker for the listener to see
                    entity.getPersistentDataContainer().set(new NamespacedKey(Main.INSTANCE(), "noPickupDRP"), PersistentDataType.INTEGER, 1);

                    // Waits 20 ticks so the chest animation can finish smoothly
                    Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                        // The default label is [Day N], e.g. [Day 7]. When DayFormat exists it is
                        // used instead, with the day substituted first and
                        // PAPIReplacement.ReplacePlaceholders applied for the player afterwards.
                        String dayLabel = "[Day " + day + "]";
                        if (con.contains("DayFormat")) {
                            dayLabel = PAPIReplacement.ReplacePlaceholders(player, (PlaceholderReplacement.replaceDay(con.getString("DayFormat"), day)));
                        }

                        // Label and the day's reward name are joined by one space and run through
                        // Hex.hexTranslate before becoming the upper stand's custom name.
                        armor2.setCustomName(Hex.hexTranslate(dayLabel + " " + GetReward.name(day)));

                        // The name is shown only when FloatingTextAbove exists and is true; the
                        // contains check means a missing key never turns it on.
                        if (con.contains("FloatingTextAbove")) {
                            if (con.getBoolean("FloatingTextAbove")) {
                                armor2.setCustomNameVisible(true);
                            }
                        }

                        // Pop sound at the moment of delivery, 60 ticks after the call.
                        player.playSound(player.getLocation(), Sound.BLOCK_BUBBLE_COLUMN_BUBBLE_POP, 5f, 1f);

                        // Reward Delivery
                        DeliverRewards.deliver(player, day);

                        // Waits 100 ticks for the player to see their final reward
                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                            // The label is hidden 100 ticks after delivery, 16 ticks before the
                            // stands themselves are removed.
                            armor2.setCustomNameVisible(false);

                            // Short pause before closing the chest
                            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                                // Close chest
                                Animations.ChestAnimation(block, false);

                                // Waits 6 ticks for chest animation to complete
                                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                                    // Removals
                                    armor.remove();
                                    // Stands, display item and flag are cleared only in this last
                                    // task, 176 ticks after the call.
                                    armor2.remove();
                                    entity.remove();

                                    // inUse is set back to 0 rather than removed, and only after
                                    // every entity of the animation is gone.
                                    container.set(new NamespacedKey(Main.INSTANCE(), "inUse"), PersistentDataType.INTEGER, 0);
                                    state.update();

                                    Main.INSTANCE().debugger.debug("popOut animation was successful for " + player.getName(), 3);
                                }, 6);
                            }, 10);
                        }, 100);
                    }, 20);
                }, 5);
            }, 30);
        }, 5);

            // Returns false right after scheduling; the animation and the reward delivery happen
            // later in the tasks above.
            return false;
    }

    /**
     * Shows the reward in an inventory instead of the world: six inventories of 54, 45, 36, 27, 18
     * and 9 slots, all with the same title and filled with blank gray panes, are opened one after
     * another so the window seems to lose a row each step. This animation does not set the inUse
     * flag.
     */
    public static boolean GUI(Block block, Player player, FileConfiguration con, FileConfiguration messages, TileState state, PersistentDataContainer container, int day) {
        Main.INSTANCE().debugger.debug("Initiating GUI animation for " + player.getName(), 3);

        // The title is computed once here and used for all six inventories; the last task computes
        // it again to check whether this GUI is still the one on screen.
        String name = Hex.hexTranslate(ConfigDataPull.PluginGuiTitle(player));

        // A null holder means the inventory belongs to no block or entity; 54 slots are six rows
        // of nine.
        Inventory inventory = player.getServer().createInventory(null, 54, name);

        // Each slot gets a gray pane named with a single space, so hovering a pane shows no item
        // name.
        for (int i = 0; i < 54; i++) {
            inventory.setItem(i, new ItemStack(Material.GRAY_STAINED_GLASS_PANE));
            ItemMeta meta = inventory.getItem(i).getItemMeta();
            meta.setDisplayName(" ");
            inventory.getItem(i).setItemMeta(meta);
        }

        Inventory inventory2 = player.getServer().createInventory(null, 45, name);

        for (int i=0; i<45; i++) {
            inventory2.setItem(i, new ItemStack(Material.GRAY_STAINED_GLASS_PANE));
            ItemMeta meta = inventory2.getItem(i).getItemMeta();
            meta.setDisplayName(" ");
            inventory2.getItem(i).setItemMeta(meta);
        }

        Inventory inventory3 = player.getServer().createInventory(null, 36, name);

        for (int i = 0; i < 36; i++) {
            inventory3.setItem(i, new ItemStack(Material.GRAY_STAINED_GLASS_PANE));
            ItemMeta meta = inventory3.getItem(i).getItemMeta();
            meta.setDisplayName(" ");
            inventory3.getItem(i).setItemMeta(meta);
        }

        Inventory inventory4 = player.getServer().createInventory(null, 27, name);

        for(int i=0; i<27; i++) {
            inventory4.setItem(i, new ItemStack(Material.GRAY_STAINED_GLASS_PANE));
            ItemMeta meta = inventory4.getItem(i).getItemMeta();
            meta.setDisplayName(" ");
            inventory4.getItem(i).setItemMeta(meta);
        }

        Inventory inventory5 = player.getServer().createInventory(null, 18, name);

        for(int i=0; i<18; i++) {
            inventory5.setItem(i, new ItemStack(Material.GRAY_STAINED_GLASS_PANE));
            ItemMeta meta = inventory5.getItem(i).getItemMeta();
            meta.setDisplayName(" ");
            inventory5.getItem(i).setItemMeta(meta);
        }

        // The nine-slot inventory is the last frame; its panes are cleared later and the centre
        // slot, 4, receives the reward icon.
        Inventory inventory6 = player.getServer().createInventory(null, 9, name);

        for(int i=0; i<9; i++) {
            inventory6.setItem(i, new ItemStack(Material.GRAY_STAINED_GLASS_PANE));
            ItemMeta meta = inventory6.getItem(i).getItemMeta();
            meta.setDisplayName(" ");
            inventory6.getItem(i).setItemMeta(meta);
        }

        // GUI timeline in ticks: 45-slot frame at 10, a new frame every 10 ticks up to the 9-slot
        // one at 50, slots 0 and 8 cleared at 52, 1 and 7 at 54, 2 and 6 at 56, 3 and 5 at 58,
        // reward shown and delivered at 62, close check at 162.
        player.openInventory(inventory);

        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {
            player.openInventory(inventory2);
            // Opening a new inventory replaces the one on screen, so each 10-tick step looks like
            // the same window shrinking by one row.
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 2f, 1f);

            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(),()-> {
                player.openInventory(inventory3);
                player.playSound (player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 2f, 1f);

                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {
                    player.openInventory(inventory4);
                    player.playSound (player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 2f, 1f);

                    Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {
                        player.openInventory(inventory5);
                        player.playSound (player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 2f, 1f);

                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {
                            player.openInventory(inventory6);
                            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 2f, 1f);

                            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {
                                // Panes are cleared in pairs from both ends inward, 0/8, 1/7, 2/6,
                                // 3/5, two ticks apart, until only slot 4 keeps its pane.
                                inventory6.setItem(0, new ItemStack(Material.AIR));
                                inventory6.setItem(8, new ItemStack(Material.AIR));

                                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {
                                    inventory6.setItem(1, new ItemStack(Material.AIR));
                                    inventory6.setItem(7, new ItemStack(Material.AIR));

                                    Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {
                                        inventory6.setItem(2, new ItemStack(Material.AIR));
                                        inventory6.setItem(6, new ItemStack(Material.AIR));

                                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {
                                            inventory6.setItem(3, new ItemStack(Material.AIR));
                                            inventory6.setItem(5, new ItemStack(Material.AIR));

                                            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {
                                                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 2f, 1f);
                                                // The reward icon takes its lore from
                                                // ClaimedReward.Lore and its name from
                                                // ClaimedReward.Title, both filled for this player
                                                // and day.
                                                ItemStack coolItem = GetReward.baseIconItemStack(day);
                                                ItemMeta coolItem_meta = coolItem.getItemMeta();
                                                List<String> lore = PlaceholderReplacement.replaceGUI(con.getStringList("ClaimedReward.Lore"), player, day);
                                                // The title string is turned into a list with
                                                // GUIPage.stringToList so it can pass through the
                                                // list-based replaceGUI; element 0 of the result
                                                // then goes through PAPIReplacement and, on the next
                                                // line, Hex.
                                                String title = PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replaceGUI(GUIPage.stringToList(con.getString("ClaimedReward.Title")), player, day).get(0));
                                                coolItem_meta.setDisplayName(Hex.hexTranslate(title));
                                                coolItem_meta.setLore(lore);
                                                coolItem.setItemMeta(coolItem_meta);
                                                // Slot 4 is the middle of the single row, between
                                                // the emptied slots.
                                                inventory6.setItem(4, coolItem);

                                                // Deliver rewards
                                                DeliverRewards.deliver(player, day);

                                                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {
                                                    // The window is closed only while the open view's
                                                    // title still equals the GUI title, so an inventory
                                                    // the player opened meanwhile is left alone; in that
                                                    // case no success line is logged.
                                                    if (player.getOpenInventory().getTitle().equals(Hex.hexTranslate(ConfigDataPull.PluginGuiTitle(player)))) {
                                                        player.closeInventory();
                                                        Main.INSTANCE().debugger.debug("GUI animation was successful for " + player.getName(), 3);
                                                    }
                                                }, 100);

                                            }, 4);

                                        }, 2);
                                    }, 2);
                                }, 2);
                            }, 2);
                        }, 10);
                    }, 10);
                }, 10);
            }, 10);
        }, 10);

        // Returns false once the chain is scheduled; delivery happens 62 ticks later.
        return false;
    }

    /**
     * Same steps and timings as popOut, except that no smoke appears at 35 ticks and at 40 ticks a
     * white flickering firework bursts above the chest just before the display item appears,
     * whether or not RedeemParticleEffects is set.
     */
    public static boolean Firework(Block block, Player player, FileConfiguration con, FileConfiguration messages, TileState state, PersistentDataContainer container, int day) {
        Main.INSTANCE().debugger.debug("Initiating Firework animation for " + player.getName(), 3);

        // Prevents multiple chest animations from spawning on a single chest.
        container.set(new NamespacedKey(Main.INSTANCE(), "inUse"), PersistentDataType.INTEGER, 1);
        // As in popOut, the flag is written through the snapshot and cleared by the same snapshot
        // in the 176-tick task.
        state.update();

        // Same offsets as popOut: name stand 0.75 and item stand 1.2 below the centred block
        // corner.
        Location entityLoc = block.getLocation();
        entityLoc.setY(entityLoc.getY()-0.75);
        entityLoc.setX(entityLoc.getX()+0.5);
        entityLoc.setZ(entityLoc.getZ()+0.5);

        // Spawn in the ArmorStand showing the reward name
        ArmorStand armor2 = (ArmorStand) Bukkit.getWorld(player.getWorld().getName()).spawnEntity(entityLoc, EntityType.ARMOR_STAND);
        armor2.setCollidable(false);
        armor2.setBasePlate(false);
        armor2.setGravity(false);
        armor2.teleport(entityLoc);

        entityLoc.setY(entityLoc.getY()-0.45);

        ArmorStand armor = (ArmorStand) Bukkit.getWorld(player.getWorld().getName()).spawnEntity(entityLoc, EntityType.ARMOR_STAND);
        armor.setCollidable(false);
        armor.setBasePlate(false);
        armor.setGravity(false);
        armor.teleport(entityLoc);

        armor2.setVisible(false);
        armor.setVisible(false);

        // Waits 5 ticks to create illusion of padding in effect
        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

            // Play sound
            //  Lodestone compass sounds good for chest initialization in my opinion
            player.playSound(player.getLocation(), Sound.ITEM_LODESTONE_COMPASS_LOCK, 5f, 1f);

            // Waits 30 ticks to coincide with the sound of the lodestone
            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                // open the chest and remove the chest opening sound
                Animations.ChestAnimation(block, true);
                player.stopSound(Sound.BLOCK_CHEST_OPEN);

                // Lifting the shared location by 2.45 turns y-1.2 into y+1.25 above the block
                // corner, which is where the firework spawns 5 ticks later.
                entityLoc.setY(entityLoc.getY() + 2.45);

                // Waits 5 ticks to create illusion of padding in effect
                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {
                    // Firework spawning
                    Firework fw = (Firework) player.getWorld().spawnEntity(entityLoc, nativeBridgeV1_20_5.cEntityType.getFireworkRocket());
                    FireworkMeta fwm = fw.getFireworkMeta();
                    fwm.setPower(3);
                    fwm.addEffect(FireworkEffect.builder().withColor(Color.WHITE).flicker(true).build());
                    // A nodamage metadata value of true is attached to the rocket under this
                    // plugin, for other code to read from the entity.
                    fw.setMetadata("nodamage", new FixedMetadataValue(Main.INSTANCE(), true));
                    fw.setFireworkMeta(fwm);
                    // detonate makes the rocket explode at the earliest opportunity, as if its
                    // fuse were spent, so it bursts where it spawned instead of flying up first.
                    fw.detonate();

                    // Sets the location to the player
                    Location playerLoc = player.getLocation();

                    // Point 20 blocks above the player.
                    playerLoc.setY(playerLoc.getY() + 20);

                    // Create the itemStack
                    ItemStack coolItemStack = GetReward.baseIconItemStack(day);
                    ItemMeta coolItemStackMeta = coolItemStack.getItemMeta();
                    List<String> coolItemStackLore = new ArrayList<>();
                    double randomCoolNessLevel = Math.random();
                    double chequeCheckLore = randomCoolNessLevel * 10000d;
                    coolItemStackLore.add(String.valueOf(chequeCheckLore));
                    coolItemStackMeta.setLore(coolItemStackLore);
                    coolItemStackMeta.setDisplayName(" ");
                    coolItemStack.setItemMeta(coolItemStackMeta);

                    // Creates a new Location to place the item stack at. Can be placed direclty on the chest without getting deleted
                    Location newLocation = new Location(block.getWorld(), block.getLocation().getX() + 0.5, block.getLocation().getY() + 1, block.getLocation().getZ() + 0.5);
                    Entity entity = block.getWorld().dropItem(newLocation, coolItemStack);

                    armor.addPassenger(entity);

                    // Makes the dropped item unpickupable by creating an NBT marker for the listener to see
                    entity.getPersistentDataContainer().set(new NamespacedKey(Main.INSTANCE(), "noPickupDRP"), PersistentDataType.INTEGER, 1);

                    // Waits 20 ticks so the chest animation can finish smoothly
                    Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                        String dayLabel = "[Day " + day + "]";
                        if (con.contains("DayFormat")) {
                            dayLabel = PAPIReplacement.ReplacePlaceholders(player, (PlaceholderReplacement.replaceDay(con.getString("DayFormat"), day)));
                        }

                        armor2.setCustomName(Hex.hexTranslate(dayLabel + " " + GetReward.name(day)));

                        if (con.contains("FloatingTextAbove")) {
                            if (con.getBoolean("FloatingTextAbove")) {
                                armor2.setCustomNameVisible(true);
                            }
                        }

                        player.playSound(player.getLocation(), Sound.BLOCK_BUBBLE_COLUMN_BUBBLE_POP, 5f, 1f);

                        // Reward Delivery
                        DeliverRewards.deliver(player, day);

                        // Waits 100 ticks for the player to see their final reward
                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                            armor2.setCustomNameVisible(false);

                            // Short pause before closing the chest
                            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                                // Close chest
                                Animations.ChestAnimation(block, false);

                                // Waits 6 ticks for chest animation to complete
                                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                                    // Removals
                                    armor.remove();
                                    armor2.remove();
                                    entity.remove();

                                    container.set(new NamespacedKey(Main.INSTANCE(), "inUse"), PersistentDataType.INTEGER, 0);
                                    state.update();

                                    Main.INSTANCE().debugger.debug("Firework animation was successful for " + player.getName(), 3);
                                }, 6);
                            }, 10);
                        }, 100);
                    }, 20);
                }, 5);
            }, 30);
        }, 5);

        // Returns false at once, like popOut; the firework and reward follow on the scheduler.
        return false;
    }

    /**
     * Replaces the chest with a lightning strike: cloud puffs at 0, 10, 20, 30, 40, 50 and 60
     * ticks; at 60 the chest block becomes air, a visual-only lightning effect strikes, stands and
     * item appear at the chest's spot and the reward is delivered; at 180 the entities are removed
     * and the chest material is put back.
     */
    public static boolean Lightning(Block block, Player player, FileConfiguration con, FileConfiguration messages, TileState state, PersistentDataContainer container, int day) {
        Main.INSTANCE().debugger.debug("Initiating Lightning animation for " + player.getName(), 3);

        // Prevents multiple chest animations from spawning on a single chest.
        container.set(new NamespacedKey(Main.INSTANCE(), "inUse"), PersistentDataType.INTEGER, 1);
        state.update();

        // Copy the type of the chest
        Material originalMaterial = block.getType();

        // Puff centre is 0.2 above the block corner and centred, e.g. (10.5, 64.2, -2.5) for a
        // chest at (10, 64, -3).
        Location entityLoc = block.getLocation();
        entityLoc.setY(entityLoc.getY()+0.2);
        entityLoc.setX(entityLoc.getX()+0.5);
        entityLoc.setZ(entityLoc.getZ()+0.5);

        // The sound is played to this player only, at the block, and is stopped for that player at
        // the 180-tick cleanup.
        player.playSound(block.getLocation(), Sound.AMBIENT_UNDERWATER_LOOP_ADDITIONS_ULTRA_RARE, 1f, 1f);

        // Each puff checks RedeemParticleEffects again, so all seven puffs follow the same
        // setting.
        if (con.getBoolean("RedeemParticleEffects")) {
            block.getWorld().spawnParticle(Particle.CLOUD, entityLoc, 20, 0.15, 0.15, 0.15);
        }

        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

            if (con.getBoolean("RedeemParticleEffects")) {
                block.getWorld().spawnParticle(Particle.CLOUD, entityLoc, 20, 0.15, 0.15, 0.15);
            }
            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                if (con.getBoolean("RedeemParticleEffects")) {
                    block.getWorld().spawnParticle(Particle.CLOUD, entityLoc, 20, 0.15, 0.15, 0.15);
                }
                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                    if (con.getBoolean("RedeemParticleEffects")) {
                        block.getWorld().spawnParticle(Particle.CLOUD, entityLoc, 20, 0.15, 0.15, 0.15);
                    }
                    Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                        if (con.getBoolean("RedeemParticleEffects")) {
                            block.getWorld().spawnParticle(Particle.CLOUD, entityLoc, 20, 0.15, 0.15, 0.15);
                        }
                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                            if (con.getBoolean("RedeemParticleEffects")) {
                                block.getWorld().spawnParticle(Particle.CLOUD, entityLoc, 20, 0.15, 0.15, 0.15);
                            }
                            // Sixth nested step, 60 ticks after the call: last puff, then the
                            // chest is swapped for the lightning display.
                            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                            if (con.getBoolean("RedeemParticleEffects")) {
                                block.getWorld().spawnParticle(Particle.CLOUD, entityLoc, 20, 0.15, 0.15, 0.15);
                            }
                            // Remove the chest temporarily to make some lightning
                            block.setType(Material.AIR);
                            block.getWorld().strikeLightningEffect(entityLoc);
                            player.playSound(entityLoc, Sound.ITEM_SHIELD_BLOCK, 1f, 1f);
                            block.getDrops().clear();

                            // Set up the armor stands and reward item where the chest was
                            Location entityLoc2 = block.getLocation();
                            entityLoc2.setY(entityLoc2.getY() - 0.75);
                            entityLoc2.setX(entityLoc2.getX() + 0.5);
                            entityLoc2.setZ(entityLoc2.getZ() + 0.5);

                            // Spawn in the ArmorStand showing the reward name
                            ArmorStand armor2 = (ArmorStand) Bukkit.getWorld(player.getWorld().getName()).spawnEntity(entityLoc2, EntityType.ARMOR_STAND);
                            armor2.setCollidable(false);
                            armor2.setBasePlate(false);
                            armor2.setGravity(false);
                            armor2.teleport(entityLoc2);
                            // Unlike popOut, both stands here are made invulnerable.
                            armor2.setInvulnerable(true);

                            armor2.setVisible(false);

                            entityLoc2.setY(entityLoc2.getY() - 0.45);

                            ArmorStand armor = (ArmorStand) Bukkit.getWorld(player.getWorld().getName()).spawnEntity(entityLoc2, EntityType.ARMOR_STAND);
                            armor.setCollidable(false);
                            armor.setBasePlate(false);
                            armor.setGravity(false);
                            armor.teleport(entityLoc2);
                            armor.setInvulnerable(true);

                            armor.setVisible(false);

                            // Make itemStack to send to player
                            ItemStack coolItemStack2 = GetReward.baseIconItemStack(day);
                            ItemMeta coolItemStackMeta2 = coolItemStack2.getItemMeta();
                            List<String> coolItemStackLore2 = new ArrayList<>();
                            double randomCoolNessLevel2 = Math.random();
                            double chequeCheckLore2 = randomCoolNessLevel2 * 10000d;
                            coolItemStackLore2.add(String.valueOf(chequeCheckLore2));
                            coolItemStackMeta2.setLore(coolItemStackLore2);
                            coolItemStackMeta2.setDisplayName(" ");
                            coolItemStack2.setItemMeta(coolItemStackMeta2);

                            // Creates a new Location to place the item stack at. Can be placed direclty on the chest without getting deleted
                            Location newLocation2 = new Location(block.getWorld(), block.getLocation().getX() + 0.5, block.getLocation().getY() + 1, block.getLocation().getZ() + 0.5);
                            // The item is dropped one block above the chest's old spot before
                            // being mounted, and a soul-fire burst marks where it appears when
                            // particles are enabled.
                            Entity entity = block.getWorld().dropItem(newLocation2, coolItemStack2);

                            if (con.getBoolean("RedeemParticleEffects")) {
                                newLocation2.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, newLocation2, 25, 0.15, 0.15, 0.15, 0.05);
                            }

                            // Make the item eternal
                            entity.setInvulnerable(true);
                            try {
                                entity.setVisualFire(false);
                            } catch (NoSuchMethodError e) {
                                // Ignore - this is for older versions of the server software
                            }

                            // Makes the dropped item unpickupable by creating an NBT marker for the listener to see
                            entity.getPersistentDataContainer().set(new NamespacedKey(Main.INSTANCE(), "noPickupDRP"), PersistentDataType.INTEGER, 1);

                            // Mount the item on the lower armor stand
                            armor.addPassenger(entity);

                            String dayLabel = "[Day " + day + "]";
                            if (con.contains("DayFormat")) {
                                dayLabel = PAPIReplacement.ReplacePlaceholders(player, (PlaceholderReplacement.replaceDay(con.getString("DayFormat"), day)));
                            }

                            armor2.setCustomName(Hex.hexTranslate(dayLabel + " " + GetReward.name(day)));

                            if (con.contains("FloatingTextAbove")) {
                                if (con.getBoolean("FloatingTextAbove")) {
                                    armor2.setCustomNameVisible(true);
                                }
                            }

                            // This call sets visibility directly from FloatingTextAbove, so a
                            // missing key or false leaves the name hidden and true shows it.
                            armor2.setCustomNameVisible(con.getBoolean("FloatingTextAbove"));

                            // Reward Delivery
                            DeliverRewards.deliver(player, day);

                            // Waits 120 ticks for the player to see their final reward
                            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                                // Stops, for this player, the ambient sound started at the
                                // beginning of the animation.
                                player.stopSound(Sound.AMBIENT_UNDERWATER_LOOP_ADDITIONS_ULTRA_RARE);

                                // Removals
                                entity.remove();
                                armor.remove();
                                armor2.remove();

                                // Fix the chest type
                                block.setType(originalMaterial);

                                // The original material is set back first; a non-forced
                                // state.update() only applies while the block's type matches the
                                // snapshot's, which it does again after the restore.
                                container.set(new NamespacedKey(Main.INSTANCE(), "inUse"), PersistentDataType.INTEGER, 0);
                                state.update();

                                Main.INSTANCE().debugger.debug("Lightning animation was successful for " + player.getName(), 3);
                            }, 120);
                            }, 10);
                        }, 10);
                    }, 10);
                }, 10);
            }, 10);
        }, 10);

        // Returns false once the chain is scheduled; the chest is back 180 ticks later.
        return false;
    }

    // We will store the present itemStack here for usage later.
    private static ItemStack christmasPresent = null;

    /**
     * Christmas timeline in ticks: sounds at 10; at 20 the eight ground blocks around the chest
     * turn to snow, some with a fern or snow layers on top; at 40 a small stand carrying the
     * present spawns five blocks up and sinks onto the chest; at 80 the reward is delivered and
     * the usual name and item stands appear; at 180 every changed block is restored, the entities
     * are removed and the chest closes.
     */
    public static boolean Christmas(Block block, Player player, FileConfiguration con, FileConfiguration messages, TileState state, PersistentDataContainer container, int day) {
        Main.INSTANCE().debugger.debug("Initiating Christmas animation for " + player.getName(), 3);

        // Prevents multiple chest animations from spawning on a single chest.
        container.set(new NamespacedKey(Main.INSTANCE(), "inUse"), PersistentDataType.INTEGER, 1);
        state.update();

        // Pull the present so future iterations don't need to do all this work again
        if (christmasPresent==null) {

            // Grab the internal data
            FileConfiguration internalData = getInternal.getInternalData();
            // The present is built from the ChristmasPresent section of the internal data once and
            // then kept in the static field for all later calls; getValues(true) gives the deep
            // map that ItemStack.deserialize reads.
            ConfigurationSection configurationSection = internalData.getConfigurationSection("ChristmasPresent");
            Map<String, Object> itemStackDataMap = configurationSection.getValues(true);

            // The cached stack is used directly later, not cloned, so its lore and name are
            // overwritten on every run.
            christmasPresent = ItemStack.deserialize(itemStackDataMap);
        }

        // Import needed values
        World world = block.getWorld();
        // Collects exactly eight ground locations, one per column around the chest except its own;
        // this order is used both for placing snow and for restoring it.
        List<Location> highest = new ArrayList<>();

        // Collect the ground blocks in the 3x3 area around the chest
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 3; z++) {

                // Default chunk loading method first, then looks for highest block while maintaining distance from chest.
                Block toCalc = world.getHighestBlockAt(new Location(world, block.getX()-1+x, block.getY()-2, block.getZ()-1+z));
                Location calcLocation = toCalc.getLocation();

                // Walk down until a non-air block at most two above the chest is found
                while (toCalc.getY() - 2 > block.getY() || toCalc.getType() == Material.AIR || toCalc.getType() == Material.CAVE_AIR) {

                    // calcLocation follows toCalc downward, so when the loop ends it holds the
                    // chosen block's location, which is what gets stored.
                    calcLocation.setY(toCalc.getY() - 1);

                    toCalc = world.getBlockAt(calcLocation);
                }

                // The centre column, x 1 and z 1, holds the chest itself and is skipped.
                if (!(x==1 && z==1)) {
                    highest.add(calcLocation);
                }
            }
        }

        // List to keep track of prior data for each block originally
        List<String> revertData = new ArrayList<>();

        // Played to the player at once; the same crackle, plus a powder-snow step for the world,
        // follows at 10 and at 20 ticks.
        player.playSound(block.getLocation(), Sound.BLOCK_CAMPFIRE_CRACKLE, 3, 1.2f);

        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

            // POWDER_SNOW_STEP does not exist on older server versions and raises NoSuchFieldError
            // on use; the catch skips both sounds there and lets the chain continue.
            try {
                world.playSound(block.getLocation(), Sound.BLOCK_POWDER_SNOW_STEP, 2, 1);
                player.playSound(block.getLocation(), Sound.BLOCK_CAMPFIRE_CRACKLE, 3, 1.2f);
            } catch (NoSuchFieldError e) {
                 // Ignore. This is for earlier versions of Minecraft.
            }

            // Waits 10 ticks to create illusion of padding in effect
            Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                // List to keep track of all global top block locations
                List<Location> topOfLocations = new ArrayList<>();
                // Parallel to topOfLocations: index i holds the data that topOfLocations.get(i)
                // had before foliage was placed on it.
                List<String> topOfLocationsRevert = new ArrayList<>();

                for (Location loc: highest) {

                    Block modBlock = loc.getBlock();
                    // Recording the old data before the TileState check keeps revertData the same
                    // length and order as highest, which the restore loop walks with one shared
                    // index.
                    revertData.add(modBlock.getBlockData().getAsString());
                    // A container or other tile block keeps its contents only if it is left as it is.
                    if (modBlock.getState() instanceof TileState) continue;

                    modBlock.setType(Material.SNOW_BLOCK);
                    // Each block turned to snow joins BreakDailyChest.nonBreakable and leaves it
                    // again on restore.
                    BreakDailyChest.nonBreakable.add(loc);

                    // chance is 0 to 4 with equal odds: 0, 1 or 2 places nothing on top, 3 a fern,
                    // 4 snow layers.
                    int chance = (int) Math.floor(Math.random()*5);

                    Location topBlock = loc.clone();
                    topBlock.setY(topBlock.getY() + 1);

                    // 40% chance to spawn foliage
                    if (chance >= 3 && !(topBlock.getBlock().getState() instanceof TileState)) {

                        topOfLocations.add(topBlock);
                        topOfLocationsRevert.add(topBlock.getBlock().getBlockData().getAsString());

                        // 20% chance to spawn a fern.
                        if (chance == 3) {
                            // The fern is placed with physics applied, while the snow layers below
                            // are placed without.
                            topBlock.getBlock().setType(Material.FERN, true);
                        // Another 20% chance to spawn in snow layers.
                        } else if (chance == 4) {

                            // Math.random()*3+1 lies in [1, 4), so the cast gives 1, 2 or 3
                            // layers; e.g. 2.7 becomes 2.
                            double randomNumberDouble = Math.random() * 3 + 1;
                            int randomNumberInt = (int) randomNumberDouble;

                            // The block must already be SNOW for its data to be cast to Snow; the
                            // layer count on that copy takes effect only when setBlockData writes
                            // it back.
                            topBlock.getBlock().setType(Material.SNOW, false);
                            Snow snowData = (Snow) topBlock.getBlock().getBlockData();
                            snowData.setLayers(randomNumberInt);
                            topBlock.getBlock().setBlockData(snowData);
                        }

                        BreakDailyChest.nonBreakable.add(topBlock);
                    }
                }

                try {
                    world.playSound(block.getLocation(), Sound.BLOCK_POWDER_SNOW_STEP, 2, 1);
                    player.playSound(block.getLocation(), Sound.BLOCK_CAMPFIRE_CRACKLE, 3, 1.2f);
                } catch (NoSuchFieldError e) {
                    // Ignore. This is for earlier versions of Minecraft.
                }

                Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                    player.playSound(block.getLocation(), Sound.BLOCK_CAMPFIRE_CRACKLE, 3, 1.2f);

                    // Five above the block corner, centred: the present stand's starting point and
                    // the origin of the snowfall particles.
                    Location entityLoc2 = block.getLocation();
                    entityLoc2.setY(entityLoc2.getY() +5);
                    entityLoc2.setX(entityLoc2.getX() + 0.5);
                    entityLoc2.setZ(entityLoc2.getZ() + 0.5);

                    // Particles.
                    if (con.getBoolean("RedeemParticleEffects")) {

                        // One-element array so the anonymous runnable can count its runs; it runs
                        // every 20 ticks starting now, spawns snowflakes seven times and cancels
                        // on its eighth run, 140 ticks in.
                        int[] loop1 = {0};
                        new BukkitRunnable() {
                        @Override
                        public void run() {
                            if (loop1[0] == 7) {
                                cancel();
                                return;
                            }
                            loop1[0]++;

                            try {
                            world.spawnParticle(Particle.SNOWFLAKE, entityLoc2, 25, -2, -3, -2, 0.1);
                            } catch (NoSuchFieldError e) {
                                // Ignore this error. It's for version compatibility.
                            }
                        }
                    }.runTaskTimer(Main.INSTANCE(), 0, 20);
                    }

                    // Spawn in the ArmorStand carrying the present
                    ArmorStand armor2 = (ArmorStand) Bukkit.getWorld(player.getWorld().getName()).spawnEntity(entityLoc2, EntityType.ARMOR_STAND);
                    // Unlike the other stands, this small one keeps gravity on, so it can drop
                    // toward the chest while the timer below pushes it down.
                    armor2.setCollidable(false);
                    armor2.setBasePlate(false);
                    armor2.teleport(entityLoc2);
                    armor2.setVisible(false);
                    armor2.setSmall(true);

                    // Make itemStack to send to player
                    ItemStack coolItemStack2 = christmasPresent;
                    ItemMeta coolItemStackMeta2 = coolItemStack2.getItemMeta();
                    List<String> coolItemStackLore2 = new ArrayList<>();
                    double randomCoolNessLevel2 = Math.random();
                    // The random lore here ranges up to 100000 instead of the 10000 used for the
                    // reward icons.
                    double chequeCheckLore2 = randomCoolNessLevel2 * 100000d;
                    coolItemStackLore2.add(String.valueOf(chequeCheckLore2));
                    coolItemStackMeta2.setLore(coolItemStackLore2);
                    coolItemStackMeta2.setDisplayName(" ");
                    coolItemStack2.setItemMeta(coolItemStackMeta2);

                    // Creates a new Location to place the item stack at. Can be placed direclty on the chest without getting deleted
                    Location newLocation2 = new Location(block.getWorld(), block.getLocation().getX() + 0.5, block.getLocation().getY() + 6, block.getLocation().getZ() + 0.5);
                    Entity entity = block.getWorld().dropItem(newLocation2, coolItemStack2);

                    // Add the item as a passenger
                    armor2.addPassenger(entity);

                    // Makes the dropped item unpickupable by creating an NBT marker for the listener to see
                    entity.getPersistentDataContainer().set(new NamespacedKey(Main.INSTANCE(), "noPickupDRP"), PersistentDataType.INTEGER, 1);

                    armor2.setCollidable(false);

                    // Set up location
                    // only if it lands, spawn particles.
                    Location[] changeLoc = new Location[1];

                    // Presets for falling logic
                    int[] loop = {0};
                    boolean[] arrived = {false};

                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            // Each tick the stand is pushed down at 0.15 blocks per tick, while
                            // collision_direction probes the block one whole block below it.
                            Vector direction = new Vector(0, -0.15, 0);
                            Vector collision_direction = new Vector(0, -1, 0);

                            // Once a solid block is one below, the landing spot is fixed on the
                            // first such tick at 1.25 below the stand, and the chest open
                            // animation is called on that tick and on every later tick while the
                            // block is there.
                            if (armor2.getLocation().add(collision_direction).getBlock().getType().isSolid()) {

                                if (!arrived[0]) {
                                    changeLoc[0] = armor2.getLocation();
                                    changeLoc[0].setY(changeLoc[0].getY() -1.25);
                                }
                                arrived[0] = true;

                                // Open chest
                                Animations.ChestAnimation(block, true);

                            }

                            // When the block 0.15 below is solid the stand is removed; the present
                            // that rode it is removed separately at 80 ticks.
                            if (armor2.getLocation().add(direction).getBlock().getType().isSolid()) {
                                armor2.remove();
                            }

                            // Falling sequence complete.
                            if (arrived[0]) {
                                try {
                                    if (con.getBoolean("RedeemParticleEffects")) {
                                        armor2.getWorld().spawnParticle(Particle.SNOWFLAKE, changeLoc[0], 1, 0.1, 0.1, 0.1, 0.1);
                                    }
                                } catch (NoSuchFieldError ignored) {
                                    // Version compatibility
                                }
                                // After landing, one snowflake per tick is spawned at the landing
                                // spot and loop counts those ticks; at 22 the timer cancels, so
                                // the trail lasts 22 ticks.
                                loop[0]++;
                            }

                            if (loop[0] == 22) {
                                cancel();
                                return;
                            }

                            // Velocity is applied on every tick until the cancel, including ticks
                            // after landing.
                            armor2.setVelocity(direction);
                        }
                    }.runTaskTimer(Main.INSTANCE(), 0, 1);

                    // Runs 40 ticks after the present stand spawns, whether or not it has landed
                    // by then.
                    Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                        // Reward Delivery
                        DeliverRewards.deliver(player, day);

                        // Removes the present item; its stand is removed by the falling timer when
                        // it nears a solid block.
                        entity.remove();

                        // Spawn in the ArmorStand showing the reward name
                        Location entityLoc1 = block.getLocation();
                        // From here the display matches popOut: name stand 0.75 and item stand 1.2
                        // below the centred block corner.
                        entityLoc1.setY(entityLoc1.getY()-0.75);
                        entityLoc1.setX(entityLoc1.getX()+0.5);
                        entityLoc1.setZ(entityLoc1.getZ()+0.5);

                        ArmorStand armor = (ArmorStand) Bukkit.getWorld(player.getWorld().getName()).spawnEntity(entityLoc1, EntityType.ARMOR_STAND);
                        armor.setCollidable(false);
                        armor.setBasePlate(false);
                        armor.setGravity(false);
                        armor.teleport(entityLoc1);

                        entityLoc1.setY(entityLoc1.getY()-0.45);

                        ArmorStand armor1 = (ArmorStand) Bukkit.getWorld(player.getWorld().getName()).spawnEntity(entityLoc1, EntityType.ARMOR_STAND);
                        armor1.setCollidable(false);
                        armor1.setBasePlate(false);
                        armor1.setGravity(false);
                        armor1.teleport(entityLoc1);

                        armor.setVisible(false);
                        armor1.setVisible(false);

                        Location playerLoc = player.getLocation();

                        // Point 20 blocks above the player.
                        playerLoc.setY(playerLoc.getY() + 20);

                        // Create the itemStack
                        ItemStack coolItemStack = GetReward.baseIconItemStack(day);
                        ItemMeta coolItemStackMeta = coolItemStack.getItemMeta();
                        List<String> coolItemStackLore = new ArrayList<>();
                        double randomCoolNessLevel = Math.random();
                        double chequeCheckLore = randomCoolNessLevel * 10000d;
                        coolItemStackLore.add(String.valueOf(chequeCheckLore));
                        coolItemStackMeta.setLore(coolItemStackLore);
                        coolItemStackMeta.setDisplayName(" ");
                        coolItemStack.setItemMeta(coolItemStackMeta);

                        // Creates a new Location to place the item stack at. Can be placed direclty on the chest without getting deleted
                        Location newLocation = new Location(block.getWorld(), block.getLocation().getX() + 0.5, block.getLocation().getY() + 1, block.getLocation().getZ() + 0.5);
                        Entity entity2 = block.getWorld().dropItem(newLocation, coolItemStack);

                        // Makes the dropped item unpickupable by creating an NBT marker for the listener to see
                        entity2.getPersistentDataContainer().set(new NamespacedKey(Main.INSTANCE(), "noPickupDRP"), PersistentDataType.INTEGER, 1);

                        armor1.addPassenger(entity2);

                        String dayLabel = "[Day " + day + "]";
                        if (con.contains("DayFormat")) {
                            dayLabel = PAPIReplacement.ReplacePlaceholders(player, (PlaceholderReplacement.replaceDay(con.getString("DayFormat"), day)));
                        }

                        // Label rules are the same as popOut: [Day N] unless DayFormat exists,
                        // then the reward name, all through Hex.hexTranslate.
                        armor.setCustomName(Hex.hexTranslate(dayLabel + " " + GetReward.name(day)));

                        if (con.contains("FloatingTextAbove")) {
                            if (con.getBoolean("FloatingTextAbove")) {
                                armor.setCustomNameVisible(true);
                            }
                        }

                        // A quiet level-up sound marks delivery here instead of popOut's bubble
                        // pop.
                        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.3f, 1.2f);

                        // Waits 100 ticks for the player to see their final reward
                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {

                            // Fix snow
                            for (int u = 0; u < topOfLocationsRevert.size(); u++) {
                                // Foliage is restored first from its two parallel lists, then the
                                // ground blocks beneath it; each location also leaves
                                // nonBreakable.
                                world.getBlockAt(topOfLocations.get(u)).setBlockData(Main.INSTANCE().getServer().createBlockData(topOfLocationsRevert.get(u)));
                                BreakDailyChest.nonBreakable.remove(topOfLocations.get(u));
                            }
                            // revertData has one entry for each of the eight entries in highest,
                            // so highest.get(i) stays in range; the removals and the inUse reset
                            // inside run on every pass, and repeats after the first change
                            // nothing.
                            for (int i = 0; i < revertData.size(); i++) {

                                world.getBlockAt(highest.get(i)).setBlockData(Main.INSTANCE().getServer().createBlockData(revertData.get(i)));
                                BreakDailyChest.nonBreakable.remove(highest.get(i));

                                // Removals
                                entity2.remove();
                                armor1.remove();
                                armor.remove();

                                container.set(new NamespacedKey(Main.INSTANCE(), "inUse"), PersistentDataType.INTEGER, 0);
                                state.update();
                            }

                            // The chest closes only after blocks and entities are restored, 180
                            // ticks after the call.
                            Animations.ChestAnimation(block, false);

                            Main.INSTANCE().debugger.debug("Christmas animation was successful for " + player.getName(), 3);
                        }, 100);
                    }, 40);
                }, 20);
            }, 10);
        }, 10);

        block.getBiome();

        // Returns false once the chain is scheduled, like the other four animations.
        return false;
    }
}
