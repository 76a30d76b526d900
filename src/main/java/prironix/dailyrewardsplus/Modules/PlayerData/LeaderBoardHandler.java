/*
 * Rankings are rebuilt from scratch on every call: records reads the whole storage (every row of
 * the DailyRewardsPlus table when SQL is enabled, otherwise every .yml file in the players
 * folder), then ranking filters and sorts that list for one field. sendLeaderboardPage and the
 * four position lookups all take 1-based positions, so position 1 is list index 0. Because each
 * lookup reads storage again, two placeholders on one line may see different snapshots.
 */
package prironix.dailyrewardsplus.Modules.PlayerData;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import prironix.dailyrewardsplus.Commands.daily;
import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;

/**
 * Rankings by TotalRewards (/daily top, placeholders) and by CurrentAbsoluteStreak (placeholders),
 * read from the storage in use with the loaded records' current values. Players with a value of 0
 * are not ranked.
 */
public class LeaderBoardHandler {

    public static void sendLeaderboardPage(int page, Player player) {
        FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
        FileConfiguration messages = CustomYMLFiles.getCustomConfigFile("Messages.yml");
        // Page size falls back to 10 when missing or below 1, and pages below 1 become page 1.
        int size = config.getInt("LeaderboardPageSize", 10);
        if (size < 1) size = 10;
        if (page < 1) page = 1;
        List<DataUser> ranking = ranking(u -> u.TotalRewards);

        List<String> lines = new ArrayList<>();
        lines.add(messages.getString("Leaderboard.Header", "&3&l--------< &bDailyRewards+ Top &3(Page <page>) &3&l>--------"));
        // With size 10 and page 3, from is 20, so list indices 20 to 29 are shown as positions 21
        // to 30; with 25 ranked players only 21 to 25 appear, and with 20 or fewer the empty-page
        // line is sent instead.
        int from = (page - 1) * size;
        if (from >= ranking.size()) {
            lines.add(messages.getString("Leaderboard.Empty", "&7No players on this page yet."));
        } else {
            String line = messages.getString("Leaderboard.Line", "&b#<position> &f<playerName> &7- &f<value>");
            for (int i = from; i < Math.min(from + size, ranking.size()); i++) {
                DataUser user = ranking.get(i);
                // A player with no known name is listed by UUID text.
                String name = DataFactory.recentName(user);
                lines.add(line.replace("<position>", String.valueOf(i + 1))
                        .replace("<playerName>", name != null ? name : user.uuid)
                        .replace("<value>", String.valueOf(user.TotalRewards)));
            }
        }
        lines.add(messages.getString("Leaderboard.Footer", "&3&l------------------------------------------"));
        // <page> is replaced in every line, header and footer included, after the per-row
        // replacements.
        for (String text : lines) daily.sendMessage(player, text.replace("<page>", String.valueOf(page)));
        Main.INSTANCE().debugger.debug("Sent leaderboard page " + page + " to " + (player == null ? "CONSOLE" : player.getName()), 3);
    }

    public static String getTotRewAtPosKEY(int position) {
        return key(ranking(u -> u.TotalRewards), position);
    }

    public static int getTotRewAtPosVAL(int position) {
        List<DataUser> ranking = ranking(u -> u.TotalRewards);
        // Any position outside 1 to the ranking size yields 0, the same value an unranked player
        // would have.
        return position >= 1 && position <= ranking.size() ? ranking.get(position - 1).TotalRewards : 0;
    }

    public static String getCurAbsAtPosKEY(int position) {
        return key(ranking(u -> u.CurrentAbsoluteStreak), position);
    }

    public static int getCurAbsAtPosVAL(int position) {
        List<DataUser> ranking = ranking(u -> u.CurrentAbsoluteStreak);
        return position >= 1 && position <= ranking.size() ? ranking.get(position - 1).CurrentAbsoluteStreak : 0;
    }

    // The UUID text at a 1-based position, or NoPlayer-NameText where nobody is.
    private static String key(List<DataUser> ranking, int position) {
        if (position >= 1 && position <= ranking.size()) return ranking.get(position - 1).uuid;
        return CustomYMLFiles.getCustomConfigFile("Config.yml").getString("NoPlayer-NameText", "No-One");
    }

    // Highest value first; equal values in UUID order so positions are stable.
    private static List<DataUser> ranking(ToIntFunction<DataUser> value) {
        List<DataUser> ranking = new ArrayList<>();
        // Only values above 0 are kept, so negative values are dropped as well as zeros.
        for (DataUser user : records()) if (value.applyAsInt(user) > 0) ranking.add(user);
        // reversed applies only to the int comparison, so ties still sort by ascending UUID text.
        ranking.sort(Comparator.comparingInt(value).reversed().thenComparing(u -> u.uuid));
        return ranking;
    }

    // Every stored record, with a loaded record in place of its stored copy.
    private static List<DataUser> records() {
        Map<String, DataUser> all = new HashMap<>();
        if (ConfigDataPull.getSQLEnabled()) {
            // Try-with-resources closes the result set, statement and connection; on an
            // SQLException a warning is logged and the rows already read are kept.
            try (Connection con = DataFactory.connection(Main.INSTANCE().database);
                 PreparedStatement ps = con.prepareStatement("SELECT * FROM DailyRewardsPlus");
                 ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    DataUser user = DataFactory.fromRow(rs);
                    all.put(user.uuid, user);
                }
            } catch (SQLException e) {
                Bukkit.getLogger().warning(ConfigDataPull.soutPrefix() + " An SQL error occurred whilst reading the leaderboard: " + e.getMessage());
            }
        } else {
            // listFiles gives null when the folder is missing or unreadable, leaving only the
            // loaded records.
            File[] files = DataFactory.playersFolder().listFiles((dir, name) -> name.endsWith(".yml"));
            if (files != null) for (File file : files) {
                DataUser user = DataFactory.readFlat(file);
                all.put(user.uuid, user);
            }
        }
        // Loaded records are put last so their in-memory values, not yet written, override the
        // stored copies with the same UUID.
        for (DataUser user : DataFactory.users.values()) all.put(user.uuid, user);
        return new ArrayList<>(all.values());
    }
}
