package prironix.dailyrewardsplus.Modules.TextTransformations;

import org.bukkit.entity.Player;

import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.PlayerData.DataUser;
import prironix.dailyrewardsplus.Modules.Time.getTimeValues;

/**
 * The time left until a player's next reward, as text.
 */
public class PlaceholderData {

    /** Shown once the next reward is due. */
    public static final String NOW = "now";

    /**
     * Long form, e.g. "1 hour, 5 minutes, 3 seconds" (units at 0 are left out). Null for a player
     * who has never claimed (or no player), NOW when the reward is due.
     */
    public static String nextRewardTime(Player player) {
        long seconds = secondsLeft(player);
        if (seconds < 0) return seconds == -1 ? NOW : null;
        long hours = seconds / 3600, minutes = (seconds % 3600) / 60, secs = seconds % 60;
        StringBuilder text = new StringBuilder();
        append(text, hours, "hour");
        append(text, minutes, "minute");
        append(text, secs, "second");
        return text.toString();
    }

    /**
     * Short form "HH:MM:SS", e.g. "01:05:03". Null like nextRewardTime, NOW when due.
     */
    public static String nextRewardTimeCompressed(Player player) {
        long seconds = secondsLeft(player);
        if (seconds < 0) return seconds == -1 ? NOW : null;
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * Whole seconds left, rounded up; -1 when due, -2 when the player never claimed.
     */
    private static long secondsLeft(Player player) {
        if (player == null) return -2;
        DataUser data = DataFactory.getPlayerData(player);
        long next = data.getNextReward();
        if (data.getLastReward() == 0 && next == 0) return -2;
        long left = next - getTimeValues.getTime();
        if (left <= 0) return -1;
        return (left + 999) / 1000;
    }

    private static void append(StringBuilder text, long value, String unit) {
        if (value == 0) return;
        if (text.length() > 0) text.append(", ");
        text.append(value).append(' ').append(unit).append(value == 1 ? "" : "s");
    }
}
