package prironix.dailyrewardsplus.Modules.Time;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;

import org.bukkit.entity.Player;

import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;

/**
 * Clock and next-claim time. All times are epoch milliseconds.
 */
public class getTimeValues {

    public static final long DAY = 86400000L;

    public static Long getTime() {
        return System.currentTimeMillis();
    }

    // Local time for debug lines, e.g. "2024-05-01 13:45:02.120".
    public static String getTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    // The next claim: a day after the last claim, or the next local midnight with AvailableOnNewDay.
    public static long getNextTime(Player player) {
        return nextTimeAfter(DataFactory.getPlayerData(player).getLastReward());
    }

    public static void setNextTime(Player player) {
        DataFactory.getPlayerData(player).SetNextTime(getNextTime(player));
    }

    /**
     * The claim time that follows a claim at `from`: from + 24h, or with AvailableOnNewDay the first
     * local midnight after it (a claim at 23:59 is followed by one at 00:00).
     */
    static long nextTimeAfter(long from) {
        if (CustomYMLFiles.getCustomConfigFile("Config.yml").getBoolean("AvailableOnNewDay")) {
            ZoneId zone = ZoneId.systemDefault();
            return Instant.ofEpochMilli(from).atZone(zone).toLocalDate().plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        }
        return from + DAY;
    }
}
