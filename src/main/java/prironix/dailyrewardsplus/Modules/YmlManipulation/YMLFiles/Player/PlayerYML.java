/*
 * Keeps each player's daily-reward progress in a YAML file named by the player's UUID under the
 * plugin data folder's Data/Players directory. SetUp creates that file with zeroed counters, then
 * adds any expected field the file lacks. The getters load the data through
 * CustomYMLFiles.PlayerData and read one key, while the updaters change keys and save back to the
 * same path. Three streak counters (CurrentStreak, CurrentAbsoluteStreak, HighestStreak) move
 * together with a MissedDays list that the loop and reset methods clear. ResetStreakM joins them,
 * either filling in missed days up to the streak limit or ending the streak, depending on
 * Config.yml.
 */
package prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Player;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.Time.getTimeValues;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;

/**
 * Holds no fields; every call reloads the player's data through CustomYMLFiles.PlayerData, so
 * callers pass the Player each time.
 */
public class PlayerYML {


    /**
     * Creates the data file when it is absent. Then, for new and existing files alike, adds
     * MissedDays and NextReward if missing, plus playTime and nextPlayTimeReset when
     * PlaytimeRequirement is true. Any IOException is logged and ends the method, so fields later
     * in this sequence are not added on that call.
     */
    public static void SetUp(Player player) {
        Main.INSTANCE().debugger.debug("User-Set up call: " + player.getName() + ":" + player.getUniqueId(), 3);

        // Direc is the folder and newFile the player's file inside it; every updater below
        // rebuilds this same path before saving.
        File Direc = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players");
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");

        FileConfiguration Config = CustomYMLFiles.getCustomConfigFile("Config.yml");

        if (!newFile.exists()) {
            Main.INSTANCE().debugger.debug("Setting up new users data file: " + player.getName(), 1);
            try {
                //Create dir if not exist
                if (!Direc.exists()) {
                    Direc.mkdir();
                    Main.INSTANCE().debugger.debug("A path was not defined for the Player YML's, this has been created", 1);
                }

                //Create file
                newFile.createNewFile();

                //Gen new File Configuration
                FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
                //set values
                playerFile.set("TotalRewards", 0);
                // Timestamps start at 0, so a new player's NextReward lies in the past for any
                // positive current time.
                playerFile.set("LastReward", 0L);
                playerFile.set("NextReward", 0L);
                playerFile.set("Streaks.CurrentStreak", 0);
                playerFile.set("Streaks.CurrentAbsoluteStreak", 0);
                playerFile.set("Streaks.HighestStreak", 0);
                playerFile.set("MissedDays", new int[0]);
                // Only playTime is written here; nextPlayTimeReset is added by the field checks
                // below during this same call.
                if (Config.contains("PlaytimeRequirement") && Config.getBoolean("PlaytimeRequirement")) {
                    playerFile.set("playTime", 0L);
                }

                //Save file
                playerFile.save(newFile);
                Main.INSTANCE().debugger.debug("A user data file was successfully set up for: " + player.getName() + ":" + player.getUniqueId(), 1);
            } catch (IOException ex) {
                Main.INSTANCE().debugger.debug("A critical error occurred whilst initiating flat-file datastore for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 0);
                // Returning skips the field checks below, since the file could not be created or
                // written.
                return;
            }
        }


        // Loaded again after the creation branch, so new and existing files pass through the same
        // checks, and a file lacking a field gains it without its other values changing.
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        if (!playerFile.contains("MissedDays")) {
            try {
                playerFile.set("MissedDays", new int[0]);

                //Save file
                playerFile.save(newFile);
                Main.INSTANCE().debugger.debug("Added MissedDays field to PlayerYML for " + player.getName(), 2);
            } catch (IOException ex) {
                Main.INSTANCE().debugger.debug("Failed to add 'MissedDays' field to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
                return;
            }
        }

        if (!playerFile.contains("NextReward")) {
            try {
                playerFile.set("NextReward", 0L);

                //Save file
                playerFile.save(newFile);
                Main.INSTANCE().debugger.debug("Added NextReward field to PlayerYML for " + player.getName(), 2);
            } catch (IOException ex) {
                Main.INSTANCE().debugger.debug("Failed to add 'NextReward' field to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
                return;
            }
        }

        // The outer contains check means a Config.yml without PlaytimeRequirement adds neither
        // playtime field; Bukkit's getBoolean would read false for a missing key anyway.
        if (Config.contains("PlaytimeRequirement")) {
            if (Config.getBoolean("PlaytimeRequirement") && !playerFile.contains("playTime")) {
                try {

                    playerFile.set("playTime", 0L);

                    //Save file
                    playerFile.save(newFile);
                    Main.INSTANCE().debugger.debug("Added playTime field to PlayerYML for " + player.getName(), 2);
                } catch (IOException ex) {
                    Main.INSTANCE().debugger.debug("Attempted to add 'playTime' field to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
                    return;
                }
            }
            // Starts at 0 like the other timestamps, and is written only while PlaytimeRequirement
            // is true.
            if(Config.getBoolean("PlaytimeRequirement") && !playerFile.contains("nextPlayTimeReset")){
                try {

                    playerFile.set("nextPlayTimeReset", 0L);

                    //Save file
                    playerFile.save(newFile);
                    Main.INSTANCE().debugger.debug("Added nextPlayTimeReset field to PlayerYML for " + player.getName(), 2);
                } catch (IOException ex) {
                    Main.INSTANCE().debugger.debug("Attempted to add 'nextPlayTimeReset' field to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
                    return;
                }
            }
        }
    }

    /**
     * The getters rely on Bukkit defaults for a missing key: 0 from getInt and getLong, and an
     * empty list from getIntegerList.
     */
    public static int getTotal(Player player) {
        return CustomYMLFiles.PlayerData(player, player.getUniqueId().toString()).getInt("TotalRewards");
    }

    public static int getAbsolute(Player player) {
        return CustomYMLFiles.PlayerData(player, player.getUniqueId().toString()).getInt("Streaks.CurrentAbsoluteStreak");
    }

    public static int getStreak(Player player) {
        return CustomYMLFiles.PlayerData(player, player.getUniqueId().toString()).getInt("Streaks.CurrentStreak");
    }

    public static int getHighestStreak(Player player) {
        return CustomYMLFiles.PlayerData(player, player.getUniqueId().toString()).getInt("Streaks.HighestStreak");
    }

    /**
     * getLong returns a primitive that is boxed here, so the result is never null.
     */
    public static Long getLastTS(Player player) {
        return CustomYMLFiles.PlayerData(player, player.getUniqueId().toString()).getLong("LastReward");
    }

    public static Long getNextTS(Player player) {
        return CustomYMLFiles.PlayerData(player, player.getUniqueId().toString()).getLong("NextReward");
    }

    public static List<Integer> getMissedDays(Player player) {
        return CustomYMLFiles.PlayerData(player, player.getUniqueId().toString()).getIntegerList("MissedDays");
    }

    /**
     * SetUp writes playTime as a long, but it is read with getInt, which converts any stored
     * number to int.
     */
    public static int getPlaytime(Player player){
        return CustomYMLFiles.PlayerData(player, player.getUniqueId().toString()).getInt("playTime");
    }

    public static long getNextPlayTimeReset(Player player){
        return CustomYMLFiles.PlayerData(player, player.getUniqueId().toString()).getLong("nextPlayTimeReset");
    }

    /**
     * Raises both streak counters by one, and TotalRewards only when addTotal is true.
     * ResetStreakM passes false, so filled-in missed days lengthen the streak without counting as
     * claimed rewards. HighestStreak is updated only by ResetStreak and ResetStreakAddOne.
     */
    public static void AddOne(Player player, boolean addTotal) {
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");
        try {
            if (addTotal) {
                playerFile.set("TotalRewards", playerFile.getInt("TotalRewards") + 1);
            }
            playerFile.set("Streaks.CurrentStreak", playerFile.getInt("Streaks.CurrentStreak") + 1);
            playerFile.set("Streaks.CurrentAbsoluteStreak", playerFile.getInt("Streaks.CurrentAbsoluteStreak") + 1);
            playerFile.save(newFile);

            Main.INSTANCE().debugger.debug("Added Day (1|addTotal:" + addTotal + ") for " + player.getName(), 2);

        } catch (IOException ex) {
            Main.INSTANCE().debugger.debug("Failed to run 'AddOne' to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
        }
    }

    // When a player has reached their streak limit and 'ResetWhenStreakCompleted' is disabled
    public static void ResetWhenStreakCompletedFalse(Player player) {
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");

        FileConfiguration Config = CustomYMLFiles.getCustomConfigFile("Config.yml");
        // Falls back to 30 when Config.yml has no StreakLimit, whereas ResetStreakM gets its limit
        // from ConfigDataPull.
        int streakLimit = 30;
        if (Config.contains("StreakLimit")) {
            streakLimit = Config.getInt("StreakLimit");
        }

        try {
            // Holds the streak one below the limit instead of wrapping, e.g. StreakLimit 30 leaves
            // CurrentStreak at 29, while the total and absolute counters still grow by one.
            playerFile.set("Streaks.CurrentStreak", streakLimit - 1);
            playerFile.set("TotalRewards", playerFile.getInt("TotalRewards") + 1);
            playerFile.set("Streaks.CurrentAbsoluteStreak", playerFile.getInt("Streaks.CurrentAbsoluteStreak") + 1);
            playerFile.save(newFile);

            Main.INSTANCE().debugger.debug("Soft loop back reset (ResetWhenStreakCompletedFalse) for " + player.getName(), 2);

        } catch (IOException ex) {
            Main.INSTANCE().debugger.debug("Failed to run 'ResetWhenStreakCompletedFalse' to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
        }
    }

    // When a player has reached their streak limit and 'ResetWhenStreakCompleted' is enabled
    public static void AddOneLoopStreak(Player player) {
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");

        try {
            playerFile.set("TotalRewards", playerFile.getInt("TotalRewards") + 1);
            // Restarts the cycle at 1, so the reward just given counts as its first day, while
            // CurrentAbsoluteStreak keeps growing.
            playerFile.set("Streaks.CurrentStreak", 1);
            playerFile.set("Streaks.CurrentAbsoluteStreak", playerFile.getInt("Streaks.CurrentAbsoluteStreak") + 1);
            playerFile.save(newFile);
            ResetMissedDays(player);
        } catch (IOException ex) {
            Main.INSTANCE().debugger.debug("Failed to run 'AddOneLoopStreak' to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
        }
        // Missed days are cleared for the new cycle; this call after the try also runs when saving
        // failed.
        ResetMissedDays(player);
    }

    /**
     * Appends to the stored list without checking for duplicates; ResetStreakM passes the streak
     * day it just filled in.
     */
    public static void AddMissedDay(Player player, int missedDay) {
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");
        try {
            List<Integer> MissedDays = playerFile.getIntegerList("MissedDays");

            MissedDays.add(missedDay);

            playerFile.set("MissedDays", MissedDays);
            playerFile.save(newFile);

            Main.INSTANCE().debugger.debug("Added Missed Day (" + missedDay + ") for " + player.getName(), 2);

        } catch (IOException ex) {
            Main.INSTANCE().debugger.debug("Failed to run 'AddMissedDay' " + " to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
        }
    }

    /**
     * Unlike AddOneLoopStreak, this sets CurrentStreak to 0 and changes no other counter; missed
     * days are cleared even if the save failed.
     */
    public static void LoopStreak(Player player) {
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");
        try {
            playerFile.set("Streaks.CurrentStreak", 0);
            playerFile.save(newFile);

            Main.INSTANCE().debugger.debug("Looped Streak for " + player.getName(), 2);

        } catch (IOException ex) {
            Main.INSTANCE().debugger.debug("Failed to run 'LoopStreak' to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
        }
        ResetMissedDays(player);
    }

    /**
     * Writes the same value to both the current and the absolute streak, leaving HighestStreak,
     * TotalRewards and MissedDays untouched.
     */
    public static void SetStreak(Player player, int streak) {
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");
        try {
            playerFile.set("Streaks.CurrentStreak", streak);
            playerFile.set("Streaks.CurrentAbsoluteStreak", streak);
            playerFile.save(newFile);

            Main.INSTANCE().debugger.debug("Updated Streak (" + streak + ") for " + player.getName(), 2);

        } catch (IOException ex) {
            Main.INSTANCE().debugger.debug("Failed to run 'SetStreak' to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
        }
    }

    /**
     * ResetStreakM uses this to back-date LastReward to one day before now.
     */
    public static void SetTime(Player player, Long time) {
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");
        try {
            playerFile.set("LastReward", time);
            playerFile.save(newFile);

            Main.INSTANCE().debugger.debug("Updated LastReward (" + time + ") for " + player.getName(), 2);

        } catch (IOException ex) {
            Main.INSTANCE().debugger.debug("Failed to run 'SetTime'" + " to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
        }
    }

    /**
     * NextReward is the point from which ResetStreakM counts missed days.
     */
    public static void SetNextTime(Player player, Long time) {
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");
        try {
            playerFile.set("NextReward", time);
            playerFile.save(newFile);

            Main.INSTANCE().debugger.debug("Updated NextReward (" + time + ") for " + player.getName(), 2);

        } catch (IOException ex) {
            Main.INSTANCE().debugger.debug("Failed to run 'SetNextTime' to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
        }
    }

    /**
     * Ends a streak: the current and absolute streaks go to 0, the record is kept in
     * HighestStreak, and missed days are cleared afterwards even if the save failed.
     */
    public static void ResetStreak(Player player) {
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");
        try {
            playerFile.set("Streaks.CurrentStreak", 0);

            // Must be compared before CurrentAbsoluteStreak is zeroed below, or the record would
            // be lost; e.g. absolute 12 with highest 8 sets highest to 12, while absolute 5 with
            // highest 8 keeps 8.
            if (playerFile.getInt("Streaks.CurrentAbsoluteStreak") > playerFile.getInt("Streaks.HighestStreak")) {
                playerFile.set("Streaks.HighestStreak", playerFile.getInt("Streaks.CurrentAbsoluteStreak"));
            }
            playerFile.set("Streaks.CurrentAbsoluteStreak", 0);
            playerFile.save(newFile);

            Main.INSTANCE().debugger.debug("Reset streak for " + player.getName(), 2);

        } catch (IOException ex) {
            Main.INSTANCE().debugger.debug("Failed to run 'ResetStreak' " + "to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
        }
        ResetMissedDays(player);
    }

    /**
     * Handles a player whose NextReward has passed. With SkipMissedDays off, the streak is fully
     * reset and 0 is returned. With it on, each whole day since NextReward is filled in as a
     * missed day and the resulting streak is returned.
     */
    public static int ResetStreakM(Player player) {
        FileConfiguration Config = CustomYMLFiles.getCustomConfigFile("Config.yml");

        if (Config.getBoolean("SkipMissedDays")) {
            int streakLimit = ConfigDataPull.getStreakLimit();
            long LastTime = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString()).getLong("NextReward");

            // Elapsed time in getTimeValues.getTime units since NextReward.
            long MSd = getTimeValues.getTime() - LastTime;
            long MSdInD = getTimeValues.DAY;

            // Integer division drops the remainder, e.g. 2.5 DAY elapsed gives 2. A NextReward
            // still in the future gives 0 or less, so the loop below does not run; either way
            // LastReward is then set to one DAY before now.
            long MissedDays = MSd / MSdInD;

            //Set new LT
            SetTime(player, getTimeValues.getTime() - (MSdInD));

            // Besides the day count, the loop stops at a zero streak or at the limit branch, which
            // breaks out.
            int timesMissed = 0;

            while (timesMissed < MissedDays) {
                // A streak of 0 has nothing to extend, so 0 is returned at once; LastReward has
                // already been back-dated by then.
                if (getStreak(player) == 0) return 0;

                // Filled-in days stop one short of the limit, e.g. limit 30, streak 5, an empty
                // list and 2 missed days give streak 7 and MissedDays [6, 7].
                if (getStreak(player) < streakLimit - 1) {
                    //Add Missed day
                    AddOne(player, false);

                    //Record missed day
                    AddMissedDay(player, getStreak(player));

                    timesMissed = timesMissed + 1;
                } else {
                    //Hit limit
                    if (Config.getBoolean("ResetWhenStreakCompleted")) {
                        // With ResetWhenStreakCompleted the streak wraps to 0; otherwise it is
                        // held at the limit minus one and one more reward is counted.
                        LoopStreak(player);
                        ResetMissedDays(player);
                    } else ResetWhenStreakCompletedFalse(player);
                    break;
                }
            }

            // Read again because AddOne and the limit branch change the stored streak.
            return getStreak(player);
        } else {
            // Without SkipMissedDays, any missed day ends the streak.
            ResetStreak(player);

            return 0;
        }
    }

    /**
     * Starts a new streak at 1 for a reward claimed after a break, first saving the old absolute
     * streak into HighestStreak when it is larger; TotalRewards grows by one, and MissedDays is
     * not cleared here.
     */
    public static void ResetStreakAddOne(Player player) {
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");
        try {
            if (playerFile.getInt("Streaks.CurrentAbsoluteStreak") > playerFile.getInt("Streaks.HighestStreak")) {
                playerFile.set("Streaks.HighestStreak", playerFile.getInt("Streaks.CurrentAbsoluteStreak"));
                playerFile.set("Streaks.CurrentAbsoluteStreak", 1);
            }
            playerFile.set("Streaks.CurrentStreak", 1);
            playerFile.set("Streaks.CurrentAbsoluteStreak", 1);
            playerFile.set("TotalRewards", playerFile.getInt("TotalRewards") + 1);
            playerFile.save(newFile);

        } catch (IOException ex) {
            Main.INSTANCE().debugger.debug("Failed to run 'ResetStreakAddOne' to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
        }
    }

    /**
     * Called by LoopStreak, AddOneLoopStreak, ResetStreak and ResetStreakM so that a new cycle
     * starts with no recorded missed days.
     */
    public static void ResetMissedDays(Player player) {
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");
        try {
            playerFile.set("MissedDays", new int[0]);
            playerFile.save(newFile);

            Main.INSTANCE().debugger.debug("Reset MissedDays for " + player.getName(), 2);

        } catch (IOException ex) {
            Main.INSTANCE().debugger.debug("Failed to run 'ResetMissedDays' to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
        }
    }

    /**
     * Adds time to the stored value using int arithmetic and returns whether the save succeeded;
     * the current value comes from getPlaytime, so a missing playTime counts as 0.
     */
    public static boolean addPlayTime(Player player, int time){
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");

        int currentPlayTime = getPlaytime(player);
        try {
            playerFile.set("playTime", (currentPlayTime + time));
            playerFile.save(newFile);

            Main.INSTANCE().debugger.debug("Updated PlayTime (+" + time + ") for " + player.getName(), 2);

            return true;

        } catch (IOException ex) {
            Main.INSTANCE().debugger.debug("Failed to run 'addPlayTime' to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
            return false;
        }
    }

    /**
     * Overwrites playTime instead of adding to it, and returns false only when saving throws.
     */
    public static boolean setPlayTime(Player player, int time){
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");

        try {
            playerFile.set("playTime", time);
            playerFile.save(newFile);

            Main.INSTANCE().debugger.debug("Updated PlayTime (" + time + ") for " + player.getName(), 2);
            return true;

        } catch (IOException ex) {
            Main.INSTANCE().debugger.debug("Failed to run 'setPlayTime' to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
            return false;
        }
    }

    /**
     * Sets nextPlayTimeReset from getTimeValues.getNextTime and zeroes playTime in one save, so a
     * new playtime period starts at the same moment its reset time is recorded.
     */
    public static boolean updatePlayTimeReset(Player player){
        FileConfiguration playerFile = CustomYMLFiles.PlayerData(player, player.getUniqueId().toString());
        File newFile = new File(Main.INSTANCE().getDataFolder() + "/Data/" + "Players" + "/" + player.getUniqueId() + ".yml");


        try {
            long nextTime = getTimeValues.getNextTime(player);

            playerFile.set("nextPlayTimeReset", nextTime);
            playerFile.set("playTime", 0); //reset playtime value
            playerFile.save(newFile);

            Main.INSTANCE().debugger.debug("Updated Next PlayTime Reset (" + nextTime + ") for " + player.getName(), 2);
            return true;

        } catch (IOException ex) {
            Main.INSTANCE().debugger.debug("Failed to run 'updatePlayTimeReset' to PlayerYML for " + player.getName() + ":" + player.getUniqueId() + ";\n" + ExceptionUtils.getStackTrace(ex), 1);
            return false;
        }

    }
}
