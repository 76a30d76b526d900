package prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.GetReward;

/**
 * Config.yml values read in many places. The streak limit and the GUI's page count are cached
 * until recalcLimAndPages (run at the end of every CustomYMLFiles.Reload).
 */
public class ConfigDataPull {

    private static final int DEFAULT_STREAK_LIMIT = 30;
    private static Integer streakLimit = null;
    private static Integer guiPages = null;

    private static FileConfiguration config() {
        return CustomYMLFiles.getCustomConfigFile("Config.yml");
    }

    /**
     * "" when unset, the files may be read before they exist.
     */
    public static String PluginPrefix() {
        return config().getString("PluginPrefix", "");
    }

    /**
     * Console prefix, constant so that it works before any file is loaded.
     */
    public static String soutPrefix() {
        return "[DailyRewards+]";
    }

    /**
     * The reward GUI's title, untranslated. The GUI is recognised by it, so both forms give the
     * same text.
     */
    public static String PluginGuiTitle() {
        return config().getString("PluginGuiTitle", "&3Daily Rewards");
    }

    public static String PluginGuiTitle(Player player) {
        return PluginGuiTitle();
    }

    /**
     * StreakLimit, 30 when unset or below 1.
     */
    public static int getStreakLimit() {
        if (streakLimit == null) {
            int limit = config().contains("StreakLimit") ? config().getInt("StreakLimit") : DEFAULT_STREAK_LIMIT;
            streakLimit = limit < 1 ? DEFAULT_STREAK_LIMIT : limit;
        }
        return streakLimit;
    }

    /**
     * Reward slots on one GUI page: every row but the last (the data bar). InventoryRows defaults
     * to 6 and is kept within 2..6.
     */
    public static int getSlotsPerPage() {
        int rows = config().contains("InventoryRows") ? config().getInt("InventoryRows") : 6;
        rows = Math.max(2, Math.min(6, rows));
        return (rows - 1) * 9;
    }

    /**
     * Number of GUI pages: the highest page any day of the streak is on.
     */
    public static int getGuiPages() {
        if (guiPages == null) {
            int pages = 1;
            for (int day = 1; day <= getStreakLimit(); day++) pages = Math.max(pages, GetReward.page(day));
            guiPages = pages;
        }
        return guiPages;
    }

    public static void recalcLimAndPages() {
        streakLimit = null;
        guiPages = null;
        getStreakLimit();
        getGuiPages();
    }

    /**
     * Text above reward chests, untranslated; "Daily Rewards" when unset or empty.
     */
    public static String FloatingText() {
        String text = config().getString("FloatingText");
        return text == null || text.isEmpty() ? "Daily Rewards" : text;
    }

    public static List<String> getBlacklistedRewardReminderWorlds() {
        return config().getStringList("BlacklistedRewardReminderWorlds");
    }

    public static boolean getSQLEnabled() {
        return config().getBoolean("MySQL-Enabled");
    }
}
