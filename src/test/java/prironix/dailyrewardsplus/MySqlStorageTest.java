/*
 * Runs the plug-in against a local MySQL database with SkipMissedDays switched on, and checks that
 * a table row holds what the flat-file YAML holds for the same actions. row reads a player's
 * columns by UUID, and file reads the same keys from Data/Players. untimed drops values that
 * depend on the clock, so runs made at different moments compare equal. play is the shared script:
 * claim, skip, claim, quit. The last test switches storage to flat-file and switches it back in a
 * finally block.
 */
package prironix.dailyrewardsplus;

import static org.junit.jupiter.api.Assertions.*;
import static prironix.dailyrewardsplus.ClaimRulesTest.DAY;
import static prironix.dailyrewardsplus.ClaimRulesTest.claim;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.SafeYMLUpdate;
import standin.StandInPlayer;
import standin.StandInServer;

/** MySQL storage (SkipMissedDays on): join and quit, stats, migrate, the same data as flat-file. */
class MySqlStorageTest extends ServerTest {

    static final String TABLE = "drp_test.DailyRewardsPlus";

    @BeforeAll
    static void start() throws Exception {
        // SkipMissedDays is changed from false to true in the config for this class.
        startMySQL("SkipMissedDays: false=>SkipMissedDays: true");
    }

    /**
     * The UUID is derived from the name in offline mode, so the same name gives the same key on
     * every join.
     */
    static String id(String name) {
        return StandInServer.offlineUuid(name).toString();
    }

    // PlayerYML's keys; the column is the last part (column names ignore case).
    static final String[] KEYS = {"TotalRewards", "LastReward", "NextReward", "Streaks.CurrentStreak",
            "Streaks.CurrentAbsoluteStreak", "Streaks.HighestStreak", "playTime", "nextPlayTimeReset"};

    /** The player's row (null if none); MissedDays as the table holds it, e.g. "2,3". */
    static Map<String, Object> row(String name) throws Exception {
        // Each call opens its own connection, and try-with-resources closes it along with the
        // statement.
        try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "root", "");
             PreparedStatement ps = con.prepareStatement("SELECT * FROM " + TABLE + " WHERE UUID = ?")) {
            ps.setString(1, id(name));
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) return null;
            Map<String, Object> r = new LinkedHashMap<>();
            // The column is the part after the last dot, so "Streaks.CurrentStreak" reads
            // CurrentStreak. A key with no dot gets indexOf -1 and is kept whole, so "playTime"
            // stays as it is.
            for (String k : KEYS) r.put(k, rs.getLong(k.substring(k.indexOf('.') + 1)));
            r.put("MissedDays", rs.getString("MissedDays"));
            r.put("RecentName", rs.getString("RecentName"));
            return r;
        }
    }

    /** The same values from Data/Players/<uuid>.yml. */
    static Map<String, Object> file(String name) {
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(new File(dataFolder, "Data/Players/" + id(name) + ".yml"));
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : KEYS) r.put(k, yml.getLong(k));
        // The list [2, 3] becomes "2,3" to match the column, and an empty list becomes "".
        r.put("MissedDays", yml.getIntegerList("MissedDays").stream().map(String::valueOf).collect(Collectors.joining(",")));
        return r;
    }

    /** Without the clock: the times as their gap. */
    static Map<String, Object> untimed(Map<String, Object> r) {
        Map<String, Object> u = new LinkedHashMap<>(r);
        // Only the difference is kept; a claim that sets NextReward one DAY after LastReward gives
        // a gap of DAY.
        u.put("gap", (Long) u.remove("NextReward") - (Long) u.remove("LastReward"));
        // Play time depends on how long the session ran, and RecentName exists only in the table.
        u.remove("playTime");
        u.remove("RecentName");
        return u;
    }

    /** A claim, two whole days away (filled in as missed days 2 and 3), the next claim, quit. */
    static void play(String name) {
        StandInPlayer p = join(name, false);
        claim(p);
        console("daily skip " + name + " 72");
        claim(p);
        server.removePlayer(p);
    }

    @Test
    void joinLoadsTheRowAndQuitSettlesPlayTimeSavesAndReleases() throws Exception {
        long now = System.currentTimeMillis();
        // The row is inserted before the join with NextReward 5 seconds in the past and a streak
        // of 3, so a reward is due as soon as the player joins.
        sql("INSERT INTO " + TABLE + " (UUID, TotalRewards, LastReward, NextReward, CurrentStreak, CurrentAbsoluteStreak,"
                + " HighestStreak, MissedDays, PlayTime, nextPlayTimeReset, RecentName) VALUES ('" + id("Notch") + "', 7, "
                + (now - DAY - 5000) + ", " + (now - 5000) + ", 3, 3, 5, '', 100, 0, 'OldName')");
        StandInPlayer p = join("Notch", false);
        // Joining replaces the stored name OldName with the current one.
        assertEquals("Notch", row("Notch").get("RecentName"));

        // Day 4 follows the stored streak of 3; the claim is written to the row at once.
        assertEquals(List.of("give Notch experience_bottle 8"), claim(p));
        Map<String, Object> r = untimed(row("Notch"));
        // The claim moves the total from 7 to 8 and the streak from 3 to 4.
        assertEquals(List.of(8L, 4L, DAY), List.of(r.get("TotalRewards"), r.get("Streaks.CurrentStreak"), r.get("gap")));
        // While MySQL is on, no player YAML file is written.
        assertFalse(new File(dataFolder, "Data/Players/" + id("Notch") + ".yml").exists());

        // Sleeping more than a second makes the quit add at least one second to the stored 100.
        Thread.sleep(1100);
        server.removePlayer(p);
        assertTrue((Long) row("Notch").get("playTime") >= 101);

        // Released: the next join reads the row again.
        sql("UPDATE " + TABLE + " SET TotalRewards = 20 WHERE UUID = '" + id("Notch") + "'");
        assertEquals(20, DataFactory.getPlayerData(join("Notch", false)).getTotalRewards());
    }

    @Test
    void statsShowTheTableFigures() throws Exception {
        // The table holds only these two rows: totals 2 and 4 give a sum of 6, a mean of 3 and a
        // deviation of 1. Highest streaks 3 and 5 give a maximum of 5, a mean of 4 and a deviation
        // of 1.
        sql("DELETE FROM " + TABLE, "INSERT INTO " + TABLE + " (UUID, TotalRewards, HighestStreak) VALUES ('a', 2, 3), ('b', 4, 5)");
        console("daily stats");
        for (String line : new String[]{"Players Recorded: 2", "Rewards Distributed: 6", "(pp): 3.00  [Standard Deviation: 1.00]",
                "Highest Achieved Streak: 5", "(pp): 4.00  [Standard Deviation: 1.00]"}) {
            assertTrue(log().contains(line), line);
        }
    }

    @Test
    void theSameActionsStoreTheSameDataAndMigrationCopiesItBothWays() throws Exception {
        StandInPlayer op = join("Op", true);
        op.performCommand("daily migrate");
        BaseComponent[] panel = op.getComponentMessages().get(op.getComponentMessages().size() - 1);
        assertEquals(List.of("/daily migrate mysql", "/daily migrate flatfile"), Arrays.stream(panel)
                .map(BaseComponent::getClickEvent).filter(Objects::nonNull).map(ClickEvent::getValue).toList());
        // Without "yes" the command only describes the migration.
        op.performCommand("daily migrate mysql");
        assertTrue(said(op).contains("from your flat-file database to your MySQL database"));

        // Ann plays while MySQL is on; Bea then runs the same script on flat-file.
        play("Ann");
        File config = new File(dataFolder, "Config.yml");
        SafeYMLUpdate.update(config, "MySQL-Enabled", "false");
        console("daily reload");
        try {
            play("Bea");
            Map<String, Object> ann = row("Ann");
            ann.remove("RecentName");
            Map<String, Object> bea = file("Bea");
            assertEquals("2,3", bea.get("MissedDays"));
            assertEquals(untimed(ann), untimed(bea));
            // The flat-file run leaves no row for Bea.
            assertNull(row("Bea"));

            op.performCommand("daily migrate mysql yes");
            Map<String, Object> beaRow = row("Bea");
            // Migration fills RecentName from the player's name.
            assertEquals("Bea", beaRow.remove("RecentName"));
            assertEquals(bea, beaRow);
            op.performCommand("daily migrate flatfile yes");
            // Migrating back writes Ann's file with the same values as her row.
            assertEquals(ann, file("Ann"));
            assertTrue(said(op).contains("from flat-file to MySQL!"));
            assertTrue(said(op).contains("from MySQL to flat-file!"));
        } finally {
            SafeYMLUpdate.update(config, "MySQL-Enabled", "true");
            console("daily reload");
        }
    }
}
