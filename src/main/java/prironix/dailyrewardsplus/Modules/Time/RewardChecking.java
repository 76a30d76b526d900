package prironix.dailyrewardsplus.Modules.Time;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.PAPI.PAPIReplacement;
import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.PlayerData.DataUser;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.TextTransformations.PlaceholderReplacement;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;

/**
 * Whether a player's reward is due, with the missed-day rule, and the play-time requirement.
 */
public class RewardChecking {

    /**
     * True when now is past NextReward (0: never claimed). A player who let a whole day pass beyond
     * NextReward with a streak first gets the missed-day rule. A due reward after a completed streak
     * loops the streak with ResetWhenStreakCompleted, so every claim path hands out day 1 next, and
     * is otherwise held one below the limit, so every claim path hands out the limit day again.
     * Changes are saved.
     */
    public static boolean ready(Player player) {
        DataUser user = DataFactory.getPlayerData(player);
        long now = getTimeValues.getTime();
        long next = user.getNextReward();
        boolean changed = false;
        if (next != 0 && now - next >= getTimeValues.DAY && (user.getCurrentStreak() > 0 || user.getCurrentAbsoluteStreak() > 0)) {
            changed = missedDays(player, user, now, next);
        }
        // Against the NextReward before the rule: the filled-in case moves it to about now.
        boolean ready = now > next;
        if (ready && user.getCurrentStreak() >= ConfigDataPull.getStreakLimit()) {
            if (CustomYMLFiles.getCustomConfigFile("Config.yml").getBoolean("ResetWhenStreakCompleted")) {
                user.LoopStreak();
                Main.INSTANCE().debugger.debug(player.getName() + " completed the streak, looped back to day 1", 2);
            } else {
                // Otherwise the GUI claim would push the streak past the limit (31, 32, ...).
                user.HoldBelowLimit();
                Main.INSTANCE().debugger.debug(player.getName() + " completed the streak, the limit day is due again", 2);
            }
            changed = true;
        }
        if (changed) DataFactory.updateDatabase(player, true);
        return ready;
    }

    /**
     * PlayerYML.ResetStreakM's rule; returns whether the record changed. SkipMissedDays fills each
     * missed day in (streak +1, no reward counted, the new day recorded as missed) up to the limit
     * minus one, then loops or pins; PauseStreakWhenMissed keeps the streak; otherwise it resets.
     */
    private static boolean missedDays(Player player, DataUser user, long now, long next) {
        FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
        if (config.getBoolean("SkipMissedDays")) {
            int limit = ConfigDataPull.getStreakLimit();
            // Whole days only: 2.5 days past NextReward are 2 missed days.
            long missed = (now - next) / getTimeValues.DAY;
            // The last claim moves to a day ago and NextReward follows it (kept below now, as the
            // claim paths compare with >), so the reward is due and the rule is not applied again.
            user.SetTime(now - getTimeValues.DAY);
            user.SetNextTime(Math.min(getTimeValues.nextTimeAfter(user.getLastReward()), now - 1));
            for (long i = 0; i < missed; i++) {
                // A looped streak (0) has nothing to fill in.
                if (user.getCurrentStreak() == 0) break;
                if (user.getCurrentStreak() < limit - 1) {
                    user.AddOne(false);
                    user.AddMissedDay(user.getCurrentStreak());
                } else {
                    if (config.getBoolean("ResetWhenStreakCompleted")) user.LoopStreak();
                    else user.ResetWhenStreakCompletedFalse();
                    break;
                }
            }
            Main.INSTANCE().debugger.debug("Filled in " + missed + " missed day(s) for " + player.getName() + ", streak now " + user.getCurrentStreak(), 2);
            return true;
        }
        if (config.getBoolean("PauseStreakWhenMissed")) {
            Main.INSTANCE().debugger.debug(player.getName() + " missed a day, streak paused at " + user.getCurrentStreak(), 3);
            return false;
        }
        user.ResetStreak();
        Main.INSTANCE().debugger.debug(player.getName() + " missed a day, streak reset", 2);
        return true;
    }

    /**
     * With PlaytimeRequirement, the player needs PlaytimeRequired minutes of play (stored PlayTime
     * in seconds plus the running session) since the last play-time reset.
     */
    public static boolean checkPlayTimeValidity(Player player, boolean tellPlayer) {
        FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
        if (!config.getBoolean("PlaytimeRequirement")) return true;
        DataUser user = DataFactory.getPlayerData(player);
        long now = getTimeValues.getTime();
        if (now >= user.getNextPlayTimeReset()) {
            // As PlayerYML.updatePlayTimeReset: play time from 0, next reset at the next claim time.
            // When that time has passed already (the reward is due, or was never claimed), the
            // count runs for a day from now instead, so it is not cleared on every check.
            long nextReset = getTimeValues.nextTimeAfter(user.getLastReward());
            if (nextReset <= now) nextReset = getTimeValues.nextTimeAfter(now);
            user.setPlayTime(0);
            user.setSessionStart(now);
            user.setNextPlayTimeReset(nextReset);
            DataFactory.updateDatabase(player, true);
            Main.INSTANCE().debugger.debug("Play time reset for " + player.getName() + ", next reset " + nextReset, 2);
        }
        long played = user.getPlayTime() + (now - user.getSessionStart()) / 1000;
        if (played >= config.getLong("PlaytimeRequired") * 60) return true;
        if (tellPlayer) {
            String message = CustomYMLFiles.getCustomConfigFile("Messages.yml").getString("PlaytimeNotMet", "&cYou have not played long enough today to claim your reward!");
            player.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replace(message, player))));
        }
        Main.INSTANCE().debugger.debug(player.getName() + " has played " + played + "s, short of the play time requirement", 3);
        return false;
    }
}
