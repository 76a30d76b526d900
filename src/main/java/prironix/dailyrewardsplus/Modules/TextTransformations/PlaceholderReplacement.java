package prironix.dailyrewardsplus.Modules.TextTransformations;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.GetReward;

/**
 * The plug-in's own placeholders:
 * <playerName>, <streak> (current streak), <totalRewards>, <timeLeft> (to the next reward) for a
 * player, and for a given day <day> and <rewardName> (that day's RewardName).
 */
public class PlaceholderReplacement {

    /**
     * Replaces the player placeholders. Null text stays null; with no player they are left as
     * they are. Colours are not translated here.
     */
    public static String replace(String text, Player player) {
        if (text == null || player == null) return text;
        if (text.contains("<playerName>")) text = text.replace("<playerName>", player.getName());
        // Player data is only looked up when the text asks for it.
        if (text.contains("<streak>")) text = text.replace("<streak>", Integer.toString(DataFactory.getPlayerData(player).getCurrentStreak()));
        if (text.contains("<totalRewards>")) text = text.replace("<totalRewards>", Integer.toString(DataFactory.getPlayerData(player).getTotalRewards()));
        if (text.contains("<timeLeft>")) {
            String timeLeft = PlaceholderData.nextRewardTime(player);
            // A player who never claimed can claim now.
            text = text.replace("<timeLeft>", timeLeft == null ? PlaceholderData.NOW : timeLeft);
        }
        return text;
    }

    /**
     * For GUI titles and lore: a new list with the day's and the player's placeholders replaced and
     * colours translated, so it can be set as lore as it is. A null line becomes "".
     */
    public static List<String> replaceGUI(List<String> lines, Player player, int day) {
        List<String> result = new ArrayList<>();
        if (lines == null) return result;
        for (String line : lines) {
            if (line == null) {
                result.add("");
                continue;
            }
            line = replaceDay(line, day);
            if (line.contains("<rewardName>")) line = line.replace("<rewardName>", GetReward.name(day));
            result.add(Hex.hexTranslate(replace(line, player)));
        }
        return result;
    }

    /**
     * <day> replaced by the day number (DayFormat).
     */
    public static String replaceDay(String text, int day) {
        if (text == null) return null;
        return text.replace("<day>", Integer.toString(day));
    }
}
