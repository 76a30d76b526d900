/*
 * Tests the claim rules by driving the reward GUI the way a player would. Each test joins a
 * player, opens /daily, finds the slot whose item carries a persistent-data tag, and clicks it. It
 * then checks two things: the commands dispatched during that click, and the player's YAML file
 * read back from disk. A config toggle is flipped with an admin command before a test and flipped
 * again in a finally block. The server and the Admin player are created once for the whole class,
 * so a setting left on would leak into later tests.
 */
package prironix.dailyrewardsplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.SafeYMLUpdate;
import standin.StandInPlayer;

/** The rules behind a claim in the reward GUI (flat-file), toggled as an op does. */
class ClaimRulesTest extends ServerTest {

    /**
     * Milliseconds in 24 hours: 24 * 60 * 60 * 1000 = 86400000.
     */
    static final long DAY = 86400000L;
    static StandInPlayer admin;

    @BeforeAll
    static void start() throws Exception {
        startServer();
        admin = join("Admin", true);
    }

    /**
     * Each call flips the named claiming setting, so two calls restore it.
     */
    static void toggle(String key) {
        admin.performCommand("daily edit config claiming " + key);
    }

    /**
     * Loaded fresh on each call, so it shows what the plugin has saved by then, not an earlier
     * snapshot.
     */
    static YamlConfiguration data(StandInPlayer p) {
        return YamlConfiguration.loadConfiguration(new File(dataFolder, "Data/Players/" + p.getUniqueId() + ".yml"));
    }

    /** The GUI slot whose item carries the tag (with that value, unless null), or -1. */
    static int slot(StandInPlayer p, String tag, Integer value) {
        Inventory inv = p.getOpenInventory().getTopInventory();
        NamespacedKey key = new NamespacedKey(plugin, tag);
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            // Items without meta or without the tag give null and are skipped; a null value
            // argument accepts any tagged item.
            Integer v = item == null || item.getItemMeta() == null ? null
                    : item.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.INTEGER);
            if (v != null && (value == null || v.equals(value))) return i;
        }
        return -1;
    }

    /** Clicks the slot; returns the commands the click ran. */
    static List<String> click(StandInPlayer p, int slot) {
        // Only the commands added after this index are returned. For example, with 3 dispatched
        // before and 1 added by the click, subList(3, 4) holds just that one.
        int before = dispatched().size();
        p.clickSlot(slot);
        return new ArrayList<>(dispatched().subList(before, dispatched().size()));
    }

    /** Opens /daily and clicks the due day. */
    static List<String> claim(StandInPlayer p) {
        p.performCommand("daily");
        int slot = slot(p, "UnclaimedReward", null);
        // Fails the calling test when the GUI shows no claimable item.
        assertTrue(slot >= 0, "no reward due for " + p.getName());
        return click(p, slot);
    }

    @Test
    void aClaimSetsTheNextRewardADayAheadAndNothingIsDueBefore() {
        StandInPlayer p = join("Ann", false);
        // The first claim runs the day-one command, and NextReward lands exactly one DAY after
        // LastReward.
        assertEquals(List.of("give Ann bread 8"), claim(p));
        YamlConfiguration d = data(p);
        assertEquals(1, d.getInt("Streaks.CurrentStreak"));
        assertEquals(d.getLong("LastReward") + DAY, d.getLong("NextReward"));

        // After 23 of 24 hours the reward is still on cooldown, so no UnclaimedReward item
        // appears. One more hour makes day two due.
        console("daily skip Ann 23");
        p.performCommand("daily");
        assertEquals(-1, slot(p, "UnclaimedReward", null));
        console("daily skip Ann 1");
        assertEquals(List.of("give Ann iron_ingot 4"), claim(p));
        assertEquals(2, data(p).getInt("Streaks.CurrentStreak"));
    }

    @Test
    void availableOnNewDayMakesTheNextRewardDueAtMidnight() {
        // With aond on, NextReward is local midnight after the claim. The expected value turns
        // LastReward into a date in the system zone, adds one day and takes the start of that day.
        toggle("aond");
        try {
            StandInPlayer p = join("Bob", false);
            claim(p);
            ZoneId zone = ZoneId.systemDefault();
            LocalDate day = Instant.ofEpochMilli(data(p).getLong("LastReward")).atZone(zone).toLocalDate();
            assertEquals(day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli(), data(p).getLong("NextReward"));
        } finally {
            toggle("aond");
        }
    }

    @Test
    void aCompletedStreakLoopsToDayOneOrStaysAtTheLimitDay() {
        StandInPlayer p = join("Cid", false);
        // A streak of 30 made due again: the next claim loops back to the day-one reward and a
        // streak of 1, while the absolute streak keeps counting up to 31.
        console("daily setstreak Cid 30");
        console("daily skip Cid 1");
        assertEquals(List.of("give Cid bread 8"), claim(p));
        assertEquals(1, data(p).getInt("Streaks.CurrentStreak"));
        assertEquals(31, data(p).getInt("Streaks.CurrentAbsoluteStreak"));

        // With rwsc on, every claim repeats the nether_star reward and the streak stays at 30.
        // Skipping 24 hours makes the next one due; two claims give TotalRewards 2 and absolute
        // streak 32.
        toggle("rwsc");
        try {
            StandInPlayer q = join("Dee", false);
            console("daily setstreak Dee 30");
            console("daily skip Dee 1");
            for (int i = 0; i < 2; i++) {
                assertTrue(claim(q).contains("give Dee nether_star 1"));
                assertEquals(30, data(q).getInt("Streaks.CurrentStreak"));
                console("daily skip Dee 24");
            }
            assertEquals(2, data(q).getInt("TotalRewards"));
            assertEquals(32, data(q).getInt("Streaks.CurrentAbsoluteStreak"));
        } finally {
            toggle("rwsc");
        }
    }

    @Test
    void aWholeMissedDayResetsPausesOrFillsInTheStreak() {
        StandInPlayer p = join("Eve", false);
        claim(p);
        console("daily skip Eve 24");
        claim(p);
        // Skipping 48 hours after a claim misses a whole day. The streak restarts at 1 with the
        // day-one reward, and HighestStreak keeps the earlier 2.
        console("daily skip Eve 48");
        assertEquals(List.of("give Eve bread 8"), claim(p));
        assertEquals(1, data(p).getInt("Streaks.CurrentStreak"));
        assertEquals(2, data(p).getInt("Streaks.HighestStreak"));

        // With pswm on, the same 48-hour gap keeps the streak, so the next claim is still the
        // day-two reward.
        toggle("pswm");
        try {
            StandInPlayer q = join("Fay", false);
            claim(q);
            console("daily skip Fay 48");
            assertEquals(List.of("give Fay iron_ingot 4"), claim(q));
        } finally {
            toggle("pswm");
        }

        // Two whole days missed: days 2 and 3 are filled in and can be claimed on their own.
        toggle("smd");
        try {
            StandInPlayer r = join("Gus", false);
            claim(r);
            console("daily skip Gus 72");
            r.performCommand("daily");
            // Opening the GUI records the missed days and moves the streak to 3 without adding to
            // TotalRewards. Clicking the item tagged 2 then runs that day's command and removes 2
            // from the list.
            assertEquals(List.of(2, 3), data(r).getIntegerList("MissedDays"));
            assertEquals(3, data(r).getInt("Streaks.CurrentStreak"));
            assertEquals(1, data(r).getInt("TotalRewards"));
            assertEquals(List.of("give Gus iron_ingot 4"), click(r, slot(r, "ClaimableMissedReward", 2)));
            assertEquals(List.of(3), data(r).getIntegerList("MissedDays"));
            assertEquals(List.of("give Gus experience_bottle 8"), claim(r));
        } finally {
            toggle("smd");
        }
    }

    @Test
    void shortOfPlayTimeThePlayerIsToldAndCannotClaim() {
        File config = new File(dataFolder, "Config.yml");
        // The requirement is written into Config.yml and loaded by a reload. The finally block
        // writes false and reloads again so later tests are unaffected.
        assertTrue(SafeYMLUpdate.update(config, "PlaytimeRequirement", "true"));
        console("daily reload");
        try {
            StandInPlayer p = join("Hal", false);
            p.performCommand("daily");
            // Short of play time, the click runs no command, sends the refusal message and leaves
            // TotalRewards at 0.
            assertEquals(List.of(), click(p, slot(p, "UnclaimedReward", null)));
            assertTrue(said(p).contains("You have not played long enough today"));
            assertEquals(0, data(p).getInt("TotalRewards"));

            // Play time of 30 * 60 = 1800 is enough for the same claim to go through.
            DataFactory.getPlayerData(p).setPlayTime(30 * 60);
            assertEquals(List.of("give Hal bread 8"), claim(p));
        } finally {
            SafeYMLUpdate.update(config, "PlaytimeRequirement", "false");
            console("daily reload");
        }
    }
}
