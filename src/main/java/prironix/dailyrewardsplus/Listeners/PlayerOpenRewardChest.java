/*
 * Intercepts right-clicks on chests, trapped chests and ender chests whose block data carries the
 * dailyrewardchest marker and cancels the normal open, then runs a chain of checks: permission,
 * the chest's inUse flag, the animation setting, reward readiness and playtime. A successful claim
 * updates the player's streak and claim times through DataUser and getTimeValues, relabels nearby
 * armor stands, hands the chest, messages and final streak to one ChestEffects animation, and
 * saves with DataFactory.updateDatabase. Most failed checks end in a configured message from
 * Messages.yml. The playtime check sends nothing here, and the "none" animation setting opens the
 * reward GUI instead.
 */
package prironix.dailyrewardsplus.Listeners;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.TileState;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.ChestEffects;
import prironix.dailyrewardsplus.Modules.PAPI.PAPIReplacement;
import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.PlayerData.DataUser;
import prironix.dailyrewardsplus.Modules.RewardGUI.GUIModular;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.TextTransformations.PlaceholderReplacement;
import prironix.dailyrewardsplus.Modules.Time.RewardChecking;
import prironix.dailyrewardsplus.Modules.Time.getTimeValues;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;

// Handles players opening daily reward chests

public class PlayerOpenRewardChest implements Listener {

    /**
     * Runs for every player interaction; all work sits inside nested checks, so an interaction
     * that fails one before the marker check falls through with the event untouched.
     */
    @EventHandler
    public void onOpenChest(PlayerInteractEvent e) {
        // PlayerInteractEvent fires once per hand, so skipping the off-hand copy keeps one click
        // from claiming or messaging twice; interactions with no hand still pass this test but are
        // stopped by the action check.
        if(e.getHand() != EquipmentSlot.OFF_HAND) {
            // Config.yml is read once here so the animation, streak-reset and floating-text
            // settings below all come from the same configuration object.
            FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
            Action action = e.getAction();
            Player p = e.getPlayer();
            if(action == Action.RIGHT_CLICK_BLOCK) {
                Block clk = e.getClickedBlock();
                // All three chest kinds have tile-entity block states, which makes the TileState
                // cast below valid and gives access to the block's persistent data.
                if (clk.getType() == Material.CHEST || clk.getType() == Material.TRAPPED_CHEST || clk.getType() == Material.ENDER_CHEST) {
                    TileState state = (TileState) clk.getState();
                    PersistentDataContainer container = state.getPersistentDataContainer();
                    // Only the presence of an integer under dailyrewardchest marks a reward chest;
                    // its stored value is never read, and unmarked chests open normally.
                    if (container.has(new NamespacedKey(Main.INSTANCE(), "dailyrewardchest"), PersistentDataType.INTEGER)) {
                        // Cancelling before any permission or readiness check means a marked chest
                        // never shows its own inventory, whatever happens next.
                        e.setCancelled(true);
                        Main.INSTANCE().debugger.debug(p.getName() + " Clicked a daily reward chest, cancelled open", 3);
                        // If the player is attempting to open a daily reward chest
                        // Check if they actually have permission to use it
                        FileConfiguration chestMessages = CustomYMLFiles.getCustomConfigFile("Messages.yml");
                        //If The player has permission to open the chest
                        if (p.hasPermission("daily.chest.use") || p.hasPermission("daily.*") || p.hasPermission("daily.chest.*") || p.isOp()) {
                            Main.INSTANCE().debugger.debug(p.getName() + " clicked a daily reward chest and has permission to open said chest", 3);
                            chestMessages = CustomYMLFiles.getCustomConfigFile("Messages.yml");
                            // The inUse integer on the same block must be 0 for the chest to be
                            // free; any other value leads to the ChestInUse message instead.
                            if(container.get(new NamespacedKey(Main.INSTANCE(), "inUse"), PersistentDataType.INTEGER) == 0) {
                                Main.INSTANCE().debugger.debug(p.getName() + " attempted to open a reward chest, the chest is ready for them", 2);
                                DataUser playerData = DataFactory.getPlayerData(p);
                                int limit = ConfigDataPull.getStreakLimit();
                                // streak starts at 1 and is overwritten only by the streak
                                // branches below, so it is still 1 when the player is at the limit
                                // and ResetWhenStreakCompleted is true.
                                int streak = 1;
                                // The current time is captured once, before the checks, and later
                                // stored as the claim time.
                                Long time = getTimeValues.getTime();
                                // Any value other than "none" (ignoring case) takes the claim
                                // path; a missing DailyRewardAnimation key gives null, which also
                                // takes it and later falls back to popOut.
                                if(!"none".equalsIgnoreCase(config.getString("DailyRewardAnimation"))) {
                                    //Check if the player can currently claim their reward
                                    if (RewardChecking.ready(p)) {
                                        Main.INSTANCE().debugger.debug("Daily reward is ready to claim", 3);
                                        // When the playtime check fails nothing is claimed and
                                        // this handler sends no message of its own.
                                        if (RewardChecking.checkPlayTimeValidity(p, true)) {
                                            Main.INSTANCE().debugger.debug("Player passes playtime checks", 3);
                                            //If the player has hit the streak limit
                                            if (playerData.getCurrentStreak() >= limit) {
                                                //If resetting on streak completion is disabled
                                                if (!config.getBoolean("ResetWhenStreakCompleted")) {
                                                    // The streak data is reset through
                                                    // ResetWhenStreakCompletedFalse and the animation
                                                    // receives the limit itself, e.g. a limit of 7
                                                    // passes 7; with ResetWhenStreakCompleted true this
                                                    // branch is skipped, the data is left unchanged here
                                                    // and streak stays 1.
                                                    playerData.ResetWhenStreakCompletedFalse();
                                                    streak = limit;
                                                    Main.INSTANCE().debugger.debug(p.getName() + "'s Daily Reward streak was reset due to completion", 1);
                                                }
                                            } else {
                                                //If the player can claim their reward, add 1 to their streak
                                                playerData.AddOne(true);
                                                // Read back after AddOne so the animation gets the
                                                // value the data object now holds rather than a
                                                // separately computed one.
                                                streak = playerData.getCurrentStreak();
                                                Main.INSTANCE().debugger.debug(p.getName() + "'s Daily Reward streak was incremented by 1 from a daily chest", 1);
                                            }
                                            // The claim time is recorded before
                                            // getTimeValues.setNextTime runs, and both happen
                                            // before the animation starts, so the new times are
                                            // already in place whichever effect plays.
                                            playerData.SetTime(time);
                                            //set the next time
                                            getTimeValues.setNextTime(p);
                                            //Sets all floating text visibility accordingly
                                            for (Entity en : clk.getWorld().getNearbyEntities(clk.getLocation(), 1, 1.5, 1)) {
                                                if (en.getType() == EntityType.ARMOR_STAND) {
                                                    ArmorStand a = (ArmorStand) en;
                                                    String text = ConfigDataPull.FloatingText();
                                                    // With FloatingTextAbove true the stand shows
                                                    // ConfigDataPull.FloatingText after hex translation;
                                                    // with it false the label is only hidden, and its
                                                    // name is left as it was.
                                                    if (config.getBoolean("FloatingTextAbove")) {
                                                        if (text != a.getCustomName()) {
                                                            a.setCustomName(Hex.hexTranslate(text));
                                                            a.setCustomNameVisible(true);
                                                        }
                                                    } else {
                                                        a.setCustomNameVisible(false);
                                                    }
                                                }
                                            }
                                            // The setting is lowercased with Locale.ROOT so
                                            // matching does not depend on the server's locale,
                                            // e.g. "Firework" selects the firework effect; any
                                            // unrecognised name falls to popOut, and every effect
                                            // receives the same block, state, container and
                                            // streak.
                                            String animation = config.getString("DailyRewardAnimation");
                                            if (animation != null) {
                                                animation = animation.toLowerCase(Locale.ROOT);
                                                Main.INSTANCE().debugger.debug("Initiated Daily Reward Animation:" + animation + " for " + p.getName(), 2);
                                                switch (animation) {
                                                    case "firework":
                                                        ChestEffects.Firework(clk, p, config, chestMessages, state, container, streak);
                                                        break;
                                                    case "lightning":
                                                        ChestEffects.Lightning(clk, p, config, chestMessages, state, container, streak);
                                                        break;
                                                    case "christmas":
                                                        ChestEffects.Christmas(clk, p, config, chestMessages, state, container, streak);
                                                        break;
                                                    case "gui":
                                                        ChestEffects.GUI(clk, p, config, chestMessages, state, container, streak);
                                                        break;
                                                    default:
                                                        ChestEffects.popOut(clk, p, config, chestMessages, state, container, streak);
                                                }
                                            } else {
                                                //defualt to popout
                                                ChestEffects.popOut(clk, p, config, chestMessages, state, container, streak);
                                            }
                                            //update the database with all the new data
                                            DataFactory.updateDatabase(p, true);
                                        }
                                    } else {
                                        // Messages are built by running PlaceholderReplacement,
                                        // then PAPIReplacement, prefixing
                                        // ConfigDataPull.PluginPrefix and hex-translating the
                                        // result; Objects.requireNonNull throws a
                                        // NullPointerException when the RewardNotReady key is
                                        // missing from Messages.yml.
                                        p.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + PAPIReplacement.ReplacePlaceholders(p, PlaceholderReplacement.replace(Objects.requireNonNull(chestMessages.getString("RewardNotReady")), p))));
                                    }
                                }else{
                                    // With DailyRewardAnimation set to "none" the marked chest
                                    // opens the reward GUI instead of claiming, leaving streak,
                                    // times and the database untouched here; the page argument is
                                    // null.
                                    GUIModular.runGUI(p, null, true);
                                }
                            }else{
                                // Sent whenever inUse holds anything but 0; the chest stays closed
                                // because the event was already cancelled.
                                p.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + PAPIReplacement.ReplacePlaceholders(p, PlaceholderReplacement.replace(Objects.requireNonNull(chestMessages.getString("ChestInUse")), p))));
                            }
                        } else {
                            // Player doesn't have permission to use chest, message them to say so
                            // Apply hex translation if available
                            p.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + PAPIReplacement.ReplacePlaceholders(p, PlaceholderReplacement.replace(Objects.requireNonNull(chestMessages.getString("NoPermission")), p))));
                        }
                    }
                }
            }
        }
    }
}
