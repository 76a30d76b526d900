/*
 * Checks the plug-in's %daily_...% placeholders, and checks that its messages also pass through
 * other expansions. PlaceholderAPI and a test expansion are registered before the plug-in is
 * enabled. The tests run in a fixed order because they share stored records: Steve's values from
 * the first test appear on the leaderboards the second test reads. papi resolves text through
 * PlaceholderAPI and strips formatting with plain before comparing.
 */
package prironix.dailyrewardsplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.PlayerData.DataUser;
import standin.StandInPlayer;
import standin.StandInServer;

/** %daily_...% placeholders, and other expansions' placeholders in the plug-in's messages. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlaceholdersTest extends ServerTest {

    /** Another expansion: %test_<x>% gives "T:<x>". */
    static class TestExpansion extends PlaceholderExpansion {
        @Override public String getIdentifier() { return "test"; }
        @Override public String getAuthor() { return "tests"; }
        @Override public String getVersion() { return "1"; }
        /**
         * With "T:" + params, the placeholder %test_claim% becomes "T:claim".
         */
        @Override public String onRequest(OfflinePlayer player, String params) { return "T:" + params; }
    }

    /** PlaceholderAPI is enabled before the plug-in, as the server orders them by softdepend. */
    @BeforeAll
    static void startWithPlaceholderAPI() throws Exception {
        server = StandInServer.start(Files.createTempDirectory("drp").toFile());
        server.setQuiet(true);
        server.addPlaceholderAPI();
        assertTrue(new TestExpansion().register());
        // The plug-in is loaded but not yet enabled, so its data folder is known before the edited
        // Messages.yml is written there.
        plugin = (Main) server.loadPlugin(new File("target/classes"));
        dataFolder = plugin.getDataFolder();
        String messages = new String(plugin.getResource("Messages.yml").readAllBytes(), StandardCharsets.UTF_8);
        dataFolder.mkdirs();
        // The edited messages are in place when the plug-in is enabled and first reads them.
        Files.writeString(new File(dataFolder, "Messages.yml").toPath(),
                messages.replace("You claimed your daily reward!", "You claimed %test_claim%!"));
        server.enablePlugin(plugin);
    }

    private static String papi(OfflinePlayer p, String text) {
        return plain(PlaceholderAPI.setPlaceholders(p, text));
    }

    @Test
    @Order(1)
    void placeholdersGiveThePlayersValues() {
        StandInPlayer steve = join("Steve", false);
        // Before any claim, both time placeholders give the "not claimed" message and the total is
        // 0.
        assertEquals("[DailyRewards+] Steve has not claimed a reward yet! | [DailyRewards+] Steve has not claimed a reward yet! | 0",
                papi(steve, "%daily_remaining_time% | %daily_remaining_time_compressed% | %daily_total_rewards%"));

        // Claim day 1 in the GUI: the claim message has the other expansion's placeholder replaced.
        steve.performCommand("daily");
        steve.clickSlot(0);
        assertTrue(said(steve).contains("You claimed T:claim!"), said(steve));
        // About a day is left after the claim; the pattern accepts 23 or 24 hours because time
        // passes during the test.
        assertTrue(papi(steve, "%daily_remaining_time%").matches("2[34] hours?(, \\d+ minutes?)?(, \\d+ seconds?)?"));
        assertTrue(papi(steve, "%daily_remaining_time_compressed%").matches("2[34]:\\d\\d:\\d\\d"));

        // Distinct counts: total 5, current streak 29 (limit 30 pinned), absolute streak 2, highest 3.
        DataUser d = DataFactory.getPlayerData(steve);
        d.AddOne(true);
        d.AddOne(true);
        d.ResetStreak();
        d.AddOne(true);
        d.ResetWhenStreakCompletedFalse();
        assertEquals("5 29 2 3 29", papi(steve,
                "%daily_total_rewards% %daily_reward_streak% %daily_total_streak% %daily_highest_streak% %daily_reward_day%"));

        StandInPlayer alex = join("Alex", false);
        console("daily setstreak Alex 7");
        // Alex's streak of 7 ranks above Steve's 2, while Steve leads on total rewards.
        assertEquals("Steve 5 | Alex 7 Steve 2", papi(alex, "%daily_leaderboard_totalrewards_name_1% %daily_leaderboard_totalrewards_value_1%"
                + " | %daily_leaderboard_currentstreak_name_1% %daily_leaderboard_currentstreak_value_1%"
                + " %daily_leaderboard_currentstreak_name_2% %daily_leaderboard_currentstreak_value_2%"));
        // The name as Rewards.yml writes it (colour codes untranslated).
        assertEquals("&f4 Iron Ingots IRON_INGOT", papi(alex, "%daily_rewards_name_2% %daily_rewards_icon_2%"));
    }

    @Test
    @Order(2)
    void offlineEmptyAndBadInputGetTheCodesText() {
        StandInPlayer bob = join("Bob", false);
        console("daily setstreak Bob 9");
        server.removePlayer(bob);
        // The offline view of Bob goes through the server's offline player lookup.
        OfflinePlayer off = Bukkit.getOfflinePlayer(bob.getUniqueId());
        assertFalse(off.isOnline());
        // Offline players get "0" for their own counts; the leaderboard still finds their stored record.
        assertEquals("0 0 0 0 0 Bob 9", papi(off, "%daily_total_rewards% %daily_reward_streak% %daily_total_streak%"
                + " %daily_highest_streak% %daily_reward_day% %daily_leaderboard_currentstreak_name_1% %daily_leaderboard_currentstreak_value_1%"));
        // Fault: the remaining time of an offline player threw instead of giving text.
        assertEquals("[DailyRewards+] Bob has not claimed a reward yet!", papi(off, "%daily_remaining_time%"));

        StandInPlayer eve = join("Eve", false);
        // Rank 99 is past every entry, so it gives "No-One 0".
        assertEquals("No-One 0", papi(eve, "%daily_leaderboard_totalrewards_name_99% %daily_leaderboard_totalrewards_value_99%"));
        assertEquals("Oops... x was not recognised as a valid number", papi(eve, "%daily_leaderboard_currentstreak_value_x%"));
        String bad = "Oops... Invalid day number in placeholder";
        // A non-number ("x") and day 0 each give the same message, so the three copies run
        // together.
        assertEquals(bad + bad + bad, papi(eve, "%daily_rewards_name_x%%daily_rewards_icon_x%%daily_rewards_name_0%"));
        // Unknown names are left as written.
        assertEquals("%daily_nothing% %daily_leaderboard_other_name_1% %daily_rewards_lore_1%",
                papi(eve, "%daily_nothing% %daily_leaderboard_other_name_1% %daily_rewards_lore_1%"));
    }
}
