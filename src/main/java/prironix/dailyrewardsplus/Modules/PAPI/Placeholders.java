/*
 * Answers PlaceholderAPI requests under the "daily" identifier, so %daily_total_rewards% reaches
 * onRequest as "total_rewards". Fixed names map to the next reward time from PlaceholderData or to
 * counters from the online player's DataFactory record, and offline players get "0" for the
 * counters. Other names that contain underscores are split. Four parts select a leaderboard entry,
 * and three parts select the name or icon of a reward day. Anything unmatched returns null, which
 * PlaceholderAPI treats as a placeholder this expansion does not handle.
 */
package prironix.dailyrewardsplus.Modules.PAPI;

import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.PlayerData.LeaderBoardHandler;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.TextTransformations.PlaceholderData;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.GetReward;

public class Placeholders extends PlaceholderExpansion {

    private final Plugin plugin;

    public Placeholders(Plugin plugin){
        this.plugin = plugin;
    }
    
    @Override
    public String getAuthor() {
        return "RewardsDev";
    }

    @Override
    public String getIdentifier() {
        return "daily";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String identifier) {

        // Identifiers are compared case-insensitively, so "Remaining_Time" matches as well.
        if (identifier.equalsIgnoreCase("remaining_time")) {
            Player onlinePlayer = player.getPlayer();

            // A null time means no next-reward time is known, and the red message naming the
            // player is shown instead.
            if (PlaceholderData.nextRewardTime(onlinePlayer) != null) {
                return PlaceholderData.nextRewardTime(onlinePlayer);

            } else {
                return Hex.hexTranslate("&c[DailyRewards+] " + player.getName() + " has not claimed a reward yet!");

            }

        } else if (identifier.equalsIgnoreCase("remaining_time_compressed")) {
            Player onlinePlayer = player.getPlayer();

            if (PlaceholderData.nextRewardTimeCompressed(onlinePlayer) != null) {
                return PlaceholderData.nextRewardTimeCompressed(onlinePlayer);

            } else {
                return Hex.hexTranslate("&c[DailyRewards+] " + player.getName() + " has not claimed a reward yet!");

            }

        } else if (identifier.equalsIgnoreCase("total_rewards")) {

            if (player.isOnline()) {

                // DataFactory is only given an online Player, so counters are read for online
                // players and "0" is returned otherwise.
                return Integer.toString(DataFactory.getPlayerData(player.getPlayer()).getTotalRewards());

            } else {

                return "0";

            }

        } else if (identifier.equalsIgnoreCase("reward_streak")) {

            if (player.isOnline()) {

                return Integer.toString(DataFactory.getPlayerData(player.getPlayer()).getCurrentStreak());

            } else {

                return "0";
            }
        } else if (identifier.equalsIgnoreCase("total_streak")) {

            if (player.isOnline()) {

                return Integer.toString(DataFactory.getPlayerData(player.getPlayer()).getCurrentAbsoluteStreak());

            } else {

                return "0";
            }
        } else if (identifier.equalsIgnoreCase("highest_streak")) {

            if (player.isOnline()) {

                return Integer.toString(DataFactory.getPlayerData(player.getPlayer()).getHighestStreak());

            } else {

                return "0";
            }
        } else if (identifier.equalsIgnoreCase("reward_day")) {

            if (player.isOnline()) {

                // Returns the same current-streak value as "reward_streak".
                return Integer.toString(DataFactory.getPlayerData(player.getPlayer()).getCurrentStreak());

            } else {

                return "0";
            }

        } else if (identifier.contains("_")) {

            // For example, "leaderboard_totalrewards_name_1" splits into "leaderboard",
            // "totalrewards", "name", "1": category, wanted field, then position.
            String[] identifiers = identifier.split("_");

            if (identifiers.length == 4) {

                if (identifiers [0].equalsIgnoreCase("leaderboard")) {

                    try {

                        int currentPosition = 0;
                        boolean totalRewards = true;

                        String infoRequired = identifiers[2];
                        // The position is parsed before the category is checked, so a non-numeric
                        // last part goes to the catch. That catch covers the whole block, and any
                        // exception in it produces the same "not a valid number" message.
                        currentPosition = Integer.parseInt(identifiers[3]);

                        if (identifiers[1].equalsIgnoreCase("totalrewards")) {

                            totalRewards = true;

                        } else if (identifiers[1].equalsIgnoreCase("currentstreak")) {

                            // "currentstreak" selects the CurAbs lookups in the branch below.
                            totalRewards = false;

                        } else {

                            return null;

                        }

                        if (totalRewards) {

                            if (infoRequired.equalsIgnoreCase("name")) {

                                // The leaderboard slot holds either a player UUID string or the
                                // configured NoPlayer-NameText (default "No-One"). That text is
                                // returned as it is, and anything else is parsed as a UUID and
                                // resolved to the player's name.
                                String UUIDString = LeaderBoardHandler.getTotRewAtPosKEY(currentPosition);

                                if (UUIDString.equals(CustomYMLFiles.getCustomConfigFile("Config.yml").getString("NoPlayer-NameText", "No-One"))) {
                                    return UUIDString;
                                }

                                return Bukkit.getOfflinePlayer(UUID.fromString(UUIDString)).getName();

                            } else if (infoRequired.equalsIgnoreCase("value")) {

                                // Returns the total-rewards count stored at that position,
                                // formatted as a decimal string.
                                return Integer.toString(LeaderBoardHandler.getTotRewAtPosVAL(currentPosition));

                            } else {

                                return null;
                            }

                        } else {

                            if (infoRequired.equalsIgnoreCase("name")) {

                                // Same name lookup as above, but against the CurAbs leaderboard.
                                String UUIDString = LeaderBoardHandler.getCurAbsAtPosKEY(currentPosition);

                                if (UUIDString.equals(CustomYMLFiles.getCustomConfigFile("Config.yml").getString("NoPlayer-NameText", "No-One"))) {
                                    return UUIDString;
                                }

                                return Bukkit.getOfflinePlayer(UUID.fromString(UUIDString)).getName();

                            } else if (infoRequired.equalsIgnoreCase("value")) {

                                return Integer.toString(LeaderBoardHandler.getCurAbsAtPosVAL(currentPosition));

                            } else {

                                return null;
                            }
                        }
                    } catch (Exception e) {
                        return Hex.hexTranslate("&c&oOops... &f" + identifiers[3] + "&c was not recognised as a valid number");
                    }
                }
            } else if (identifiers.length == 3) {

                if (identifiers [0].equalsIgnoreCase("rewards")) {

                    if (identifiers [1].equalsIgnoreCase("name")) {

                        try {
                            int rewardDay = Integer.parseInt(identifiers[2]);

                            // Day numbers below 1, including 0 and negatives, get the same
                            // invalid-day message as text that does not parse.
                            if (rewardDay >= 1) {

                                return GetReward.name(rewardDay);

                            } else {

                                return Hex.hexTranslate("&c&oOops... &cInvalid day number in placeholder");
                            }
                        } catch (Exception e) {

                            return Hex.hexTranslate("&c&oOops... &cInvalid day number in placeholder");
                        }
                    } else if (identifiers [1].equalsIgnoreCase("icon")) {

                        try {
                            int rewardDay = Integer.parseInt(identifiers[2]);

                            if (rewardDay >= 1) {

                                // The catch around this call also turns any failure inside
                                // GetReward.icon into the invalid-day message.
                                return GetReward.icon(rewardDay).name();

                            } else {

                                return Hex.hexTranslate("&c&oOops... &cInvalid day number in placeholder");
                            }
                        } catch (Exception e) {

                            return Hex.hexTranslate("&c&oOops... &cInvalid day number in placeholder");
                        }
                    }
                }
            }
        }

        // We return null if an invalid placeholder (f.e. %someplugin_placeholder3%)
        // was provided
        return null;
    }
}
