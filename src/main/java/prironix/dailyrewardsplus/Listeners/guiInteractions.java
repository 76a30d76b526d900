/*
 * Handles clicks inside the plugin's reward GUI and passes each inventory close to
 * DataFactory.endGuiUpdate. A click counts only when the view title equals the hex-translated
 * configured GUI title and the inventory has no holder. Such a click is cancelled and routed by
 * which persistent-data key the clicked item carries: an unclaimed daily reward, a claimable
 * missed day, a page move or a stored command. Both claim routes deliver through DeliverRewards,
 * play the configured sound, save through DataFactory.updateDatabase and then either close the
 * inventory or rebuild the GUI with GUIModular.runGUI. Any exception is caught at the end and
 * reported through the debugger.
 */
package prironix.dailyrewardsplus.Listeners;

import java.util.Locale;

import org.apache.commons.lang.exception.ExceptionUtils;

import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.DeliverRewards;
import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.PlayerData.DataUser;
import prironix.dailyrewardsplus.Modules.RewardGUI.GUIModular;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.Time.RewardChecking;
import prironix.dailyrewardsplus.Modules.Time.getTimeValues;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;

public class guiInteractions implements Listener {

    /**
     * Runs on every inventory close, not only the reward GUI, and casts the viewer to Player
     * before passing it to DataFactory.endGuiUpdate.
     */
    @EventHandler
    public void CloseGUI(InventoryCloseEvent e){
        DataFactory.endGuiUpdate((Player) e.getView().getPlayer());
    }

    @EventHandler
    public void ClickGUI(InventoryClickEvent e) {
        // Config.yml is fetched before the try so the catch block can still read
        // PrintErrorsToConsole.
        FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
        Inventory inv = e.getInventory();
        InventoryView view = e.getView();
        Player p = (Player) view.getPlayer();
        // Exceptions from any step below are caught and reported. Changes made before the throw,
        // such as a delivered reward, remain.
        try {
            // The configured title is built for this player and hex-translated before comparing,
            // so the open view's title must match it exactly.
            if (view.getTitle().equals(Hex.hexTranslate(ConfigDataPull.PluginGuiTitle(p)))) {
                // A null holder is required as well as the title, so a holder-backed inventory
                // that shares the title is not intercepted.
                if (inv.getHolder() == null) {
                    // Cancelling every click in the GUI keeps items from being taken or moved,
                    // including clicks on empty slots.
                    e.setCancelled(true);
                    // A click on an empty slot gives a null item and does nothing more.
                    if (e.getCurrentItem() != null) {
                        PersistentDataContainer res = e.getCurrentItem().getItemMeta().getPersistentDataContainer();
                        // Keys are checked in a fixed order, UnclaimedReward,
                        // ClaimableMissedReward, drpPageMove, then drp-ci-command, so an item
                        // carrying several is handled only by the first match.
                        if(res.has(new NamespacedKey(Main.INSTANCE(), "UnclaimedReward"), PersistentDataType.INTEGER)){
                            Main.INSTANCE().debugger.debug( p.getName() + " interacted with GUI item that identifies as an UnclaimedReward" ,3);
                            // Daily reward can be claimed
                            Long time = getTimeValues.getTime();
                            DataUser playerData = DataFactory.getPlayerData(p);
                            // The reward is claimable only when the current time is strictly later
                            // than the stored next-reward time; an earlier click does nothing and
                            // sends no message.
                            if(time > playerData.getNextReward()) {
                                if(RewardChecking.checkPlayTimeValidity(p, true)) {
                                    Main.INSTANCE().debugger.debug( p.getName() + " passed all necessary checks to claim this UnclaimedReward" ,3);
                                    //Get streak before delivering the reward
                                    int streak = playerData.getCurrentStreak();
                                    int streakmax = ConfigDataPull.getStreakLimit();
                                    // The delivered day is the stored streak plus one, capped at
                                    // the streak limit: with a limit of 7, a streak of 3 delivers
                                    // day 4, while a streak of 7 or more is lowered to 6 and
                                    // delivers day 7.
                                    if(streak >= streakmax){
                                        streak = streakmax - 1;
                                    }
                                    DeliverRewards.deliver(p, streak + 1);
                                    //Play the claim sound effect
                                    if(config.contains("SoundEffect.Type") || config.contains("SoundEffect.ClaimType")){
                                        // Volume and pitch default to 1 and are replaced only when
                                        // their keys exist.
                                        double volume = 1;
                                        double pitch = 1;
                                        if(config.contains("SoundEffect.Volume")){
                                            volume = config.getDouble("SoundEffect.Volume");
                                        }
                                        if(config.contains("SoundEffect.Pitch")){
                                            pitch = config.getDouble("SoundEffect.Pitch");
                                        }
                                        String soundEffect = "NONE";
                                        if(config.contains("SoundEffect.Type")){
                                            soundEffect = config.getString("SoundEffect.Type", "NONE");
                                        }
                                        // ClaimType is read after Type, so when both are set
                                        // ClaimType wins.
                                        if(config.contains("SoundEffect.ClaimType")){
                                            soundEffect = config.getString("SoundEffect.ClaimType", "NONE");
                                        }
                                        if(!soundEffect.equalsIgnoreCase("none")) {
                                            try {
                                                // The name is upper-cased and dots become
                                                // underscores, so "entity.player.levelup" and
                                                // "ENTITY_PLAYER_LEVELUP" pick the same sound; an
                                                // unknown name makes valueOf throw, which is caught
                                                // here so the claim carries on.
                                                Sound sound = Sound.valueOf(soundEffect.toUpperCase(Locale.ROOT).replaceAll("[.]", "_"));
                                                // Play the sound for the player
                                                p.playSound(p.getLocation(), sound, SoundCategory.MASTER, (float) volume, (float) pitch);
                                            } catch (Exception sounderror) {
                                                sounderror.printStackTrace();
                                                Main.INSTANCE().debugger.debug("Attempted to play a sound:\"" + soundEffect + "\" (V:" + volume + ",P:" + pitch + ") but this sound effect doesn't seem to be valid", 2);
                                            }
                                        }
                                    }else if(config.contains("SoundEffect")){
                                        //Play the sound effect
                                        String soundEffect = config.getString("SoundEffect");
                                        // Reached when neither SoundEffect.Type nor
                                        // SoundEffect.ClaimType exists but SoundEffect does, and
                                        // plays that single sound name at volume and pitch 1.
                                        if(!soundEffect.equalsIgnoreCase("none")) {
                                            try {
                                                Sound sound = Sound.valueOf(soundEffect.toUpperCase(Locale.ROOT).replaceAll("[.]", "_"));
                                                // Play the sound for the player
                                                p.playSound(p.getLocation(), sound, SoundCategory.MASTER, 1, 1);
                                            } catch (Exception sounderror) {
                                                sounderror.printStackTrace();
                                                Main.INSTANCE().debugger.debug("Attempted to play a sound:\"" + soundEffect + "\" but this sound effect doesn't seem to be valid", 2);
                                            }
                                        }
                                    }
                                    // The streak is advanced through AddOne on every claim here
                                    // with no ResetWhenStreakCompleted handling; the limit only
                                    // caps the delivered day above.
                                    playerData.AddOne(true);
                                    // The claim time is stored before setNextTime and the database
                                    // save, the same order the chest listener uses.
                                    playerData.SetTime(time);
                                    getTimeValues.setNextTime(p);
                                    DataFactory.updateDatabase(p, true);
                                    // Refresh/Update GUI for player
                                    boolean closeOnClaim = false;
                                    // CloseOnClaim counts as false when absent, in which case the
                                    // GUI is rebuilt with a null page to show the new state.
                                    if(config.contains("CloseOnClaim") && config.getBoolean("CloseOnClaim")){
                                        closeOnClaim = true;
                                    }
                                    if(closeOnClaim) {
                                        p.closeInventory();
                                    }else{
                                        GUIModular.runGUI(p, null, false);
                                    }
                                }
                            }
                        }else if(res.has(new NamespacedKey(Main.INSTANCE(), "ClaimableMissedReward"), PersistentDataType.INTEGER)){
                            Main.INSTANCE().debugger.debug( p.getName() + " interacted with GUI item that identifies as an ClaimableMissedReward" ,3);
                            DataUser playerData = DataFactory.getPlayerData(p);
                            // The integer stored under ClaimableMissedReward is the day number: it
                            // is delivered as that day's reward and then removed from the missed
                            // days. No time or playtime check applies on this route, and the
                            // streak and claim time are left as they are.
                            Integer reward = res.get(new NamespacedKey(Main.INSTANCE(), "ClaimableMissedReward"), PersistentDataType.INTEGER);
                            System.out.println(reward);
                            if(reward != null) {
                                DeliverRewards.deliver(p, reward);
                                //Play the claim sound effect
                                if(config.contains("SoundEffect.Type") || config.contains("SoundEffect.ClaimType")){
                                    double volume = 1;
                                    double pitch = 1;
                                    if(config.contains("SoundEffect.Volume")){
                                        volume = config.getDouble("SoundEffect.Volume");
                                    }
                                    if(config.contains("SoundEffect.Pitch")){
                                        pitch = config.getDouble("SoundEffect.Pitch");
                                    }
                                    String soundEffect = "NONE";
                                    if(config.contains("SoundEffect.Type")){
                                        soundEffect = config.getString("SoundEffect.Type", "NONE");
                                    }
                                    if(config.contains("SoundEffect.ClaimType")){
                                        soundEffect = config.getString("SoundEffect.ClaimType", "NONE");
                                    }
                                    if(!soundEffect.equalsIgnoreCase("none")) {
                                        try {
                                            // Play the sound for the player
                                            Sound sound = Sound.valueOf(soundEffect.toUpperCase(Locale.ROOT).replaceAll("[.]", "_"));
                                            p.playSound(p.getLocation(), sound, SoundCategory.MASTER, (float) volume, (float) pitch);
                                        } catch (Exception sounderror) {
                                            sounderror.printStackTrace();
                                            Main.INSTANCE().debugger.debug("Attempted to play a sound:\"" + soundEffect + "\" (V:" + volume + ",P:" + pitch + ") but this sound effect doesn't seem to be valid", 2);
                                        }
                                    }
                                }
                                playerData.RemoveMissedDay(reward);
                                DataFactory.updateDatabase(p, true);
                                // Refresh/Update GUI for player
                                boolean closeOnClaim = false;
                                if(config.contains("CloseOnClaim") && config.getBoolean("CloseOnClaim")){
                                    closeOnClaim = true;
                                }
                                if(closeOnClaim) {
                                    p.closeInventory();
                                }else{
                                    GUIModular.runGUI(p, null, false);
                                }
                            }
                        }else if(res.has(new NamespacedKey(Main.INSTANCE(), "drpPageMove"), PersistentDataType.INTEGER)){
                            // The drpPageMove value is the page passed to runGUI; the inventory is
                            // closed first and the GUI reopened on that page.
                            Integer clicked = res.get(new NamespacedKey(Main.INSTANCE(), "drpPageMove"), PersistentDataType.INTEGER);
                            p.closeInventory();
                            GUIModular.runGUI(p, clicked, false);
                        }else if(res.has(new NamespacedKey(Main.INSTANCE(), "drp-ci-command"), PersistentDataType.STRING)){
                            // The stored command is run by the player through performCommand, so
                            // it is subject to that player's own permissions, and the GUI is not
                            // closed here.
                            String cmd = res.get(new NamespacedKey(Main.INSTANCE(), "drp-ci-command"), PersistentDataType.STRING);
                            if(cmd != null){
                                p.performCommand(cmd);
                            }
                        }
                    }
                }
            }
        }catch(Exception err){
            // Stack traces print only when PrintErrorsToConsole is set; the full trace is always
            // sent to the debugger at level 0.
            if(config.getBoolean("PrintErrorsToConsole")){err.printStackTrace();}
            Main.INSTANCE().debugger.debug("An error occurred whilst handling a GUI click for " + p.getName() + ";\n" + ExceptionUtils.getStackTrace(err), 0);
        }
    }
}
