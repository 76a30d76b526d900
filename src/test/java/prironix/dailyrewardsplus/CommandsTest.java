/*
 * Tests each /daily sub-command from a player and from the console, checking both the output and
 * the files it leaves behind. Player output is gathered by clearing the player's message list
 * before the command. Console output is the slice of the server log written after the command,
 * passed through plain. Stored effects are checked in the per-player YAML files under Data/Players
 * and in other data-folder files. The server is started once for the class, so tests that change
 * shared files, settings or the debugger put them back, some of them in finally blocks.
 */
package prironix.dailyrewardsplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The /daily sub-commands (flat-file stats) and their tab completion. */
class CommandsTest extends ServerTest {

    static final String NO = "You do not have permission to do that!";
    /**
     * Milliseconds in one hour: 60 * 60 * 1000 = 3600000.
     */
    static final long HOUR = 3600000L;

    @BeforeAll
    static void start() throws IOException {
        startServer();
    }

    static File file(StandInPlayer p) {
        return new File(dataFolder, "Data/Players/" + p.getUniqueId() + ".yml");
    }

    static YamlConfiguration stored(StandInPlayer p) {
        return YamlConfiguration.loadConfiguration(file(p));
    }

    /**
     * Clearing first means the returned text holds only this command's replies.
     */
    static String says(StandInPlayer p, String line) {
        p.getMessages().clear();
        p.performCommand(line);
        return said(p);
    }

    static String says(String consoleLine) {
        // The log size before the command marks where this command's output begins.
        int n = server.getLog().size();
        console(consoleLine);
        return plain(String.join("\n", server.getLog().subList(n, server.getLog().size())));
    }

    static void has(String text, String part) {
        // The whole text is the failure message, so a mismatch shows what was actually said.
        assertTrue(text.contains(part), text);
    }

    @Test
    void dailyClaimAndUnknownOpenTheGuiOrRefuse() {
        StandInPlayer p = join("Gus", false);
        for (String line : new String[]{"daily", "daily claim", "daily nonsense"}) {
            // Each line is checked for opening the GUI itself, so an inventory left open by the
            // previous line must not count.
            p.closeInventory();
            p.performCommand(line);
            assertEquals("Daily Rewards", plain(p.getOpenInventory().getTitle()), line);
        }
        StandInPlayer q = join("Nia", false);
        // With daily.claim denied, the command is refused and no inventory opens. Granting daily.*
        // afterwards lets /daily open it.
        q.setPermission("daily.claim", false);
        has(says(q, "daily claim"), NO);
        assertNull(q.getOpenInventory());
        q.addPermission("daily.*");
        q.performCommand("daily");
        assertNotNull(q.getOpenInventory());
        // The console cannot open a GUI. An unknown sub-command from the console prints the help
        // list instead.
        has(says("daily claim"), "This command is only accessible in-game!");
        has(says("daily nonsense"), "/daily reload - Reloads plugin config files");
    }

    @Test
    void helpListsFollowPermissions() {
        // The help list depends on permission: a player joined with true gets the admin heading, a
        // basic player gets only the claim line without it, and denying daily.help refuses it.
        has(says(join("Hal", true), "daily help"), "DailyRewards+ Admin Commands");
        StandInPlayer basic = join("Bea", false);
        String list = says(basic, "daily help");
        assertTrue(list.contains("/daily claim - Opens the reward claim GUI") && !list.contains("Admin"), list);
        basic.setPermission("daily.help", false);
        has(says(basic, "daily help"), NO);
        has(says("daily help"), "*** For access to a greater suite of commands please run /daily help ingame");
    }

    @Test
    void topShowsRankedPagesAndTheConsolePageOne() throws IOException {
        for (String name : new String[]{"Tia", "Tom"}) {
            StandInPlayer q = join(name, false);
            // The player is removed before the file is edited, and the new TotalRewards is saved
            // straight into the file.
            server.removePlayer(q);
            YamlConfiguration y = stored(q);
            y.set("TotalRewards", name.equals("Tia") ? 900 : 800);
            y.save(file(q));
        }
        StandInPlayer p = join("Tad", false);
        // Ranking is by TotalRewards, highest first (900 before 800). A page past the last entry
        // says it has no players. The console's "top 2" still shows page 1.
        has(says(p, "daily top"), "--------< DailyRewards+ Top (Page 1) >--------\n#1 Tia - 900\n#2 Tom - 800\n");
        has(says(p, "daily leaderboard 2"), "(Page 2) >--------\nNo players on this page yet.");
        has(says("daily top 2"), "(Page 1)");
    }

    @Test
    void reloadRegeneratesMissingFilesAndReportsCounts() throws IOException {
        var config = new File(dataFolder, "Config.yml").toPath();
        String original = Files.readString(config);
        // Changing the prefix in Config.yml lets the later refusal show whether the config really
        // reloaded: the non-admin's reply then begins with "[DR]".
        Files.writeString(config, original.replace("\"&3[&bDailyRewards+&3] \"", "\"&3[&bDR&3] \""));
        assertTrue(new File(dataFolder, "Messages.yml").delete() && new File(dataFolder, "Rewards.yml").delete());
        // With two files deleted, reload recreates both and reloads the one that is left. Once the
        // config is restored, it reloads all three.
        has(says(join("Ray", true), "daily reload"), "Successfully generated 2 configuartion files and reloaded 1 configuration files!");
        assertTrue(new File(dataFolder, "Rewards.yml").isFile());
        assertEquals("[DR] Oops... " + NO, says(join("Rue", false), "daily reload"));
        Files.writeString(config, original);
        has(says("daily reload"), "Successfully reloaded 3 configuration files!");
    }

    @Test
    void skipMovesBothTimesBackCappedAt720Hours() {
        StandInPlayer op = join("Sid", true);
        console("daily setstreak Sid 2");
        // NextReward after setstreak is the base the skips are measured from.
        long next = stored(op).getLong("NextReward");
        has(says(op, "daily skip 5"), "Succesfully skipped 5 Hours for Sid!");
        // 1000 hours is cut to 720. Together with the earlier 5 hours that is 725, so NextReward
        // moves back by 725 * 3600000 ms.
        has(says("daily skip Sid 1000"), "Succesfully skipped 720 Hours for Sid!");
        assertEquals(next - 725 * HOUR, stored(op).getLong("NextReward"));

        has(says("daily skip Nobody 5"), "Nobody is not a valid ingame player.");
        has(says("daily skip 5"), "You can not skip time for yourself whilst in console.");
        has(says(op, "daily skip Sid abc"), "abc Is not a valid time.");
        // A player without permission gets no reply, and NextReward stays where it was.
        assertEquals("", says(join("Sue", false), "daily skip Sid 5"));
        assertEquals(next - 725 * HOUR, stored(op).getLong("NextReward"));
    }

    @Test
    void resetstreakClearsStreakAndCooldown() {
        StandInPlayer p = join("Rex", false);
        console("daily setstreak Rex 6");
        has(says("daily resetstreak Rex"), "Successfully reset Rex's Streak and Daily Reward cooldown!");
        YamlConfiguration y = stored(p);
        assertEquals(0, y.getInt("Streaks.CurrentStreak"));
        assertEquals(0L, y.getLong("LastReward"));
        // NextReward must lie within a minute (60000 ms) of now.
        assertTrue(Math.abs(System.currentTimeMillis() - y.getLong("NextReward")) < 60000);
        has(says("daily resetstreak Nobody"), "That isn't a valid player name");
    }

    @Test
    void setstreakStoresTheStreakAndMakesTheDayDue() {
        StandInPlayer admin = join("Ada", true), p = join("Pip", false);
        has(says(admin, "daily setstreak Pip 7"), "You have set Pip's Daily Reward streak to Day 7");
        YamlConfiguration y = stored(p);
        assertEquals(7, y.getInt("Streaks.CurrentStreak"));
        assertTrue(Math.abs(System.currentTimeMillis() - y.getLong("NextReward")) < 60000);
        // Bad input is refused: a non-numeric streak, an unknown player, and a player without
        // permission.
        has(says(admin, "daily setstreak Pip x"), "That doesn't look like a valid number.");
        has(says(admin, "daily setstreak Nobody 3"), "I couldn't find the player 'Nobody'");
        has(says(p, "daily setstreak Pip 1"), NO);
    }

    @Test
    void erasedataDeletesOnePlayerOrAllOnlyAfterYes() {
        StandInPlayer admin = join("Eda", true), p = join("Eli", false);
        File players = file(p).getParentFile();
        assertEquals("Successfully deleted Eli from database!", says(admin, "daily erasedata Eli"));
        assertFalse(file(p).exists());
        has(says(admin, "daily erasedata Nobody"), "I couldn't find the player 'Nobody'");

        int count = players.list().length;
        assertTrue(count > 0);
        // Without "yes" nothing is deleted; "no" gives no reply and leaves the file count
        // unchanged.
        has(says(admin, "daily erasedata all"), "Are you sure you wish to delete all player data?");
        assertEquals("", says(admin, "daily erasedata all no"));
        assertEquals(count, players.list().length);
        // The reply counts the deleted files, and the folder ends up empty.
        assertEquals("Successfully deleted " + count + " entries!", says(admin, "daily erasedata all yes"));
        assertEquals(0, players.list().length);
    }

    @Test
    void statsSumsTheFlatFiles() throws IOException {
        File players = new File(dataFolder, "Data/Players");
        // The folder is emptied so that only the two files written here are counted.
        for (File f : players.listFiles()) assertTrue(f.delete());
        for (int i = 1; i <= 2; i++) {
            YamlConfiguration y = new YamlConfiguration();
            y.set("TotalRewards", 2 * i);
            y.set("Streaks.HighestStreak", 2 * i + 1);
            y.save(new File(players, "0000000" + i + "-0000-0000-0000-000000000000.yml"));
        }
        // TotalRewards 2 and 4 give a total of 6 and a mean of 3. Each lies 1 from the mean, so
        // the standard deviation is 1. HighestStreak 3 and 5 give a highest of 5, a mean of 4 and
        // again a deviation of 1.
        has(says("daily stats"), "Total Players Recorded: 2\nTotal Rewards Distributed: 6\n"
                + "Average Rewards Claimed (pp): 3.00  [Standard Deviation: 1.00]\nHighest Achieved Streak: 5\n"
                + "Average Highest Streak (pp): 4.00  [Standard Deviation: 1.00]");
    }

    /**
     * Disables and re-enables the plugin on the running server, as a restart would.
     */
    static void restart() {
        server.disablePlugin(plugin);
        server.enablePlugin(plugin);
    }

    @Test
    void debugLogStartsSurvivesARestartSavesAndStops() throws IOException {
        File tmp = new File(dataFolder, "Data/DebugLogs/tmp");
        has(says(join("Dee", false), "daily debug start 1"), NO);
        has(says("daily debug start x"), "valid debug level [0-3]");
        has(says("daily debug stop"), "The debugger is not currently running");
        // The debugger started here is still active after the restart, which is why a second start
        // is refused. Saving then empties tmp and leaves one log file in DebugLogs.
        has(says("daily debug start 1"), "The debugger is now running at recording level 1/3.");
        restart();
        has(says("daily debug start 2"), "A debugger is already active");
        has(says("daily debug save"), "saved all debug data");
        assertEquals(0, tmp.list().length);
        File[] saved = tmp.getParentFile().listFiles(File::isFile);
        assertEquals(1, saved.length);
        String text = Files.readString(saved[0].toPath());
        // The saved log includes the restart itself and the console stopping the debugger.
        for (String line : new String[]{"Plugin disabled", "Plugin enabled", "Debugger Disabled by CONSOLE"}) {
            has(text, line);
        }
        // A new run at level 0 is stopped straight away; stopping deletes its active data and
        // leaves tmp empty.
        console("daily debug start 0");
        has(says("daily debug stop"), "stopped recording and deleted all active data");
        assertEquals(0, tmp.list().length);
    }

    // Faults (Debugger constructor): the first listed log's start time is never read, so when the newest
    // log is listed first an older one is resumed and the newest deleted; a log that cannot be resumed
    // left the debugger active with no writer.
    @Test
    void aRestartResumesTheNewestOfTwoLeftOverLogsAndDropsAnUnreadableOne() throws IOException {
        File tmp = new File(dataFolder, "Data/DebugLogs/tmp");
        // Two leftover logs in tmp are resumed on restart, and only the one named with 5000
        // remains. Later an unrelated notes.txt is added and tmp comes out empty.
        tmp.mkdirs();
        Files.writeString(new File(tmp, "[1]-100-#.txt").toPath(), "");
        Files.writeString(new File(tmp, "[2]-5000-#.txt").toPath(), "");
        try {
            restart();
            assertArrayEquals(new String[]{"[2]-5000-#.txt"}, tmp.list());
            console("daily debug stop");
            Files.writeString(new File(tmp, "notes.txt").toPath(), "");
            restart();
            assertEquals(0, tmp.list().length);
            has(says("daily debug start 1"), "The debugger is now running at recording level 1/3.");
        } finally {
            // Stopped in finally so no debugger stays active for later tests.
            console("daily debug stop");
        }
    }

    @Test
    void fixhologramRemovesNearbyStandsOnlyAfterYes() {
        StandInPlayer admin = join("Fay", true);
        World w = admin.getWorld();
        // One stand at x = 1 and one at x = 6. Only the near one must be removed, and only after
        // "yes"; "no" gets no reply and removes nothing.
        Entity near = w.spawnEntity(new Location(w, 1, 64, 1), EntityType.ARMOR_STAND);
        Entity far = w.spawnEntity(new Location(w, 6, 64, 0), EntityType.ARMOR_STAND);
        has(says(admin, "daily fixhologram"), "Please type: /daily fixhologram yes");
        assertEquals("", says(admin, "daily fixhologram no"));
        assertFalse(near.isDead());
        has(says(admin, "daily fixhologram yes"), "Succesfully removed 1 Nearby ArmorStand entities!");
        assertTrue(near.isDead() && !far.isDead());
    }

    @Test
    void givecustomitemGivesTheStoredItemOrDropsItWhenFull() throws IOException {
        ItemStack gift = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = gift.getItemMeta();
        meta.setDisplayName("§6Gift");
        gift.setItemMeta(meta);
        File data = new File(dataFolder, "Data/PluginData.yml");
        YamlConfiguration y = YamlConfiguration.loadConfiguration(data);
        // The item is stored in serialized form under the id the command uses.
        y.set("CustomItems.DIAMOND_SWORD-1", gift.serialize());
        y.save(data);

        StandInPlayer p = join("Gil", false);
        console("daily givecustomitem Gil DIAMOND_SWORD-1");
        assertTrue(gift.isSimilar(p.getInventory().getItem(0)));
        // Neither the non-admin's command nor an unknown id may add anything, so slot 1 stays
        // empty.
        p.performCommand("daily givecustomitem Gil DIAMOND_SWORD-1");
        console("daily givecustomitem Gil NOPE-1");
        assertNull(p.getInventory().getItem(1));
        // Slot 0 holds the gift and slots 1 to 35 get stone, filling all 36 storage slots, so the
        // next gift has to be dropped into the world.
        for (int s = 1; s < 36; s++) p.getInventory().setItem(s, new ItemStack(Material.STONE));
        console("daily givecustomitem Gil DIAMOND_SWORD-1");
        assertTrue(p.getWorld().getEntities().stream().anyMatch(e -> e instanceof Item i && gift.isSimilar(i.getItemStack())));
    }

    @Test
    void tabCompletionFollowsPermissions() {
        StandInPlayer basic = join("Tab", false), admin = join("Tao", true);
        // A basic player is offered four sub-commands and an admin twelve. Under erasedata, "all"
        // comes first, followed by the online names. The basic player gets an empty list, and
        // setstreak returns null rather than a list.
        assertEquals(List.of("help", "claim", "top", "leaderboard"), server.tabComplete(basic, "daily "));
        assertEquals(12, server.tabComplete(admin, "daily ").size());
        assertEquals(List.of("set", "remove"), server.tabComplete(admin, "daily chest "));
        List<String> erase = server.tabComplete(admin, "daily erasedata ");
        assertTrue(erase.get(0).equals("all") && erase.containsAll(List.of("Tab", "Tao")), erase.toString());
        assertEquals(List.of(), server.tabComplete(basic, "daily erasedata "));
        assertNull(server.tabComplete(admin, "daily setstreak "));
    }
}
