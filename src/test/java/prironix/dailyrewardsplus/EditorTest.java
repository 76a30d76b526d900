/*
 * Drives the in-game editor the way a player would, by running chat commands and clicking the
 * links they show. run collects each reply's click values into the shared links list, and click
 * picks one by its ending and runs it with typed text appended, so a menu must be opened before
 * anything in it can be clicked. The tests then read back the YAML the edits wrote and the custom
 * items stored in Data/PluginData.yml. They also check that comment lines survive each rewrite and
 * that refused input leaves every file unchanged. The server starts once for the class, so edits
 * from one test stay on disk for the next unless that test restores them.
 */
package prironix.dailyrewardsplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** /daily edit, its chat menus and the edits their links run. */
class EditorTest extends ServerTest {

    // The links of the menu last shown: run commands and suggested ones to complete by typing.
    private static List<String> links = new ArrayList<>();

    /**
     * Runs once for the whole class, so every test shares one server and one data folder.
     */
    @BeforeAll
    static void start() throws Exception {
        startServer();
    }

    @Test
    void everyMenuOpensFromItsLinkAndOffersEveryEdit() throws Exception {
        // The true flag gives the player edit rights; the Guest join with false is refused.
        StandInPlayer p = join("Walker", true);
        // Both files are taken before the walk so the end of the test can show that opening menus
        // writes nothing.
        String config = read("Config.yml"), rewards = read("Rewards.yml");
        // Follows every link that opens a menu, from /daily edit on.
        String nav = "/daily edit( rewards( \\d+( \\d+ edit( rewardCommands)?)?)?| config( \\w+)?)?";
        // titles holds each menu header, all holds every link seen, and done holds commands
        // already run so that a menu linked from several places opens only once.
        Set<String> titles = new HashSet<>(), all = new HashSet<>(), done = new HashSet<>();
        // The walk is breadth-first from the top menu.
        Deque<String> todo = new ArrayDeque<>(List.of("/daily edit"));
        while (!todo.isEmpty()) {
            String cmd = todo.poll();
            // Set.add returns false for a command already run, which stops menus that link back to
            // each other from looping forever.
            if (!done.add(cmd)) continue;
            String shown = run(p, cmd);
            // Each reply must start with a dash rule around "< title >"; (?s) lets .* run over the
            // remaining lines.
            assertTrue(shown.matches("(?s)-+< .+ >-+\n.*"), cmd + " showed " + shown);
            // For a header like "-----< Rewards (3/3) >-----" this takes "Rewards (3/3)".
            titles.add(shown.substring(shown.indexOf("< ") + 2, shown.indexOf(" >")));
            all.addAll(links);
            // Only links matching nav are followed, so edit links such as "/daily edit config
            // general petc" are recorded but never run. The config branch of nav allows a single
            // extra word, and the rewards branch stops at "rewardCommands".
            for (String link : links) if (link.matches(nav)) todo.add(link);
        }
        // Main, 3 reward pages, config + 5 menus, 30 day editors, 30 command lists.
        assertEquals(70, titles.size(), titles.toString());
        assertTrue(titles.containsAll(List.of("DailyRewards+ Editor", "Rewards (3/3)", "General Config", "Claiming Config",
                "Chests Config", "Join Config", "GUI Config", "Editing Day 30", "Day 1 Commands (1/8)")), titles.toString());
        // Every edit daily.edit takes is offered.
        for (String end : ("petc,cfu,pluginprefix: ,pluginguititle: ,rwsc,aond,pswm,smd,animation: ,rpe,fta,rac,rip,drre,"
                + "reminderinterval: ,coc,sdq,lut,rows: ,indent: ,unreadyicon: inhand,missedicon: ,claimedicon: ,futureicon: ,"
                + "previcon: inhand,staticon: ,nexticon: ,1 edit rewardName: ,rewardIcon: ,rewardIconInHand,rnrIcon: ,mrIconInHand,"
                + "crIcon: ,frIconInHand,rewardBooleanToggle,rewardPosition: ,rewardPage: ,addCommand: ,addHandItem,"
                + "deleteCommand: give <playerName> bread 8,1 1 reset").split(",")) {
            // Value-taking edits end in ": " or carry a value such as "inhand", so "unreadyicon:
            // inhand" and "rewardIconInHand" are checked as distinct links.
            assertTrue(all.stream().anyMatch(l -> l.endsWith(end)), end);
        }
        assertEquals(config, read("Config.yml"));
        assertEquals(rewards, read("Rewards.yml"));
    }

    @Test
    void configEditsWriteReloadAndReopen() throws Exception {
        StandInPlayer p = join("Configurer", true);
        List<String> comments = comments("Config.yml");
        run(p, "/daily edit config general");
        // Each click reply is the reopened menu, so it already shows the new value.
        assertTrue(click(p, "petc", "").contains("Print errors to console: true"));
        run(p, "/daily edit config chests");
        // The typed "FireWork" comes back lowercased in both the menu and the file.
        assertTrue(click(p, "animation: ", "FireWork").contains("Animation: firework"));
        run(p, "/daily edit config gui");
        assertTrue(click(p, "rows: ", "4").contains("Inventory rows: 4"));
        p.getInventory().setItemInMainHand(new ItemStack(Material.EMERALD, 3));
        // The held item is saved as a custom item, and the config keeps only its key, which
        // stored() resolves.
        click(p, "unreadyicon: inhand", "");

        YamlConfiguration c = yml("Config.yml");
        assertTrue(c.getBoolean("PrintErrorsToConsole"));
        assertEquals("firework", c.getString("DailyRewardAnimation"));
        assertEquals(4, c.getInt("InventoryRows"));
        String key = c.getString("RewardNotReady.Icon");
        assertTrue(said(p).contains("Reward not ready icon: " + key), said(p));
        assertEquals(Material.EMERALD, stored(key));
        assertEquals(comments, comments("Config.yml"));
        // The reload reaches the reward GUI.
        p.performCommand("daily");
        // Four rows of nine slots give 36, which proves the reload reached the GUI.
        assertEquals(36, p.getOpenInventory().getTopInventory().getSize());
    }

    @Test
    void dayEditsWriteReloadAndReopen() throws Exception {
        StandInPlayer p = join("DayEditor", true);
        List<String> comments = comments("Rewards.yml");
        run(p, "/daily edit rewards");
        // The leading space picks day 2's link and not the links ending " 12 edit" or " 22 edit".
        click(p, " 2 edit", "");
        assertTrue(click(p, "rewardName: ", "Big Prize").contains("Name: Big Prize"));
        assertTrue(click(p, "rewardIcon: ", "DIAMOND").contains("Icon: DIAMOND"));
        // Only the last of the four replies is checked; the file check below covers all four.
        for (String icon : List.of("rnrIcon", "mrIcon", "crIcon", "frIcon")) click(p, icon + ": ", "STONE");
        assertTrue(said(p).contains("Future icon: STONE"));
        assertTrue(click(p, "rewardBooleanToggle", "").contains("Enchant glint: true"));
        assertTrue(click(p, "rewardPosition: ", "5").contains("GUI position: 5"));
        assertTrue(click(p, "rewardPage: ", "2").contains("GUI page: 2"));
        YamlConfiguration r = yml("Rewards.yml");
        assertEquals("Big Prize", r.getString("Day 2.RewardName"));
        assertEquals("DIAMOND", r.getString("Day 2.RewardIcon"));
        for (String k : List.of("RewardNotReady", "MissedReward", "ClaimedReward", "FutureReward")) assertEquals("STONE", r.getString("Day 2." + k));
        assertTrue(r.getBoolean("Day 2.Extras.Enchanted"));
        assertEquals(5, r.getInt("Day 2.Extras.GUI Position"));
        assertEquals(2, r.getInt("Day 2.Extras.GUI Page"));

        p.getInventory().setItemInMainHand(new ItemStack(Material.GOLD_INGOT));
        click(p, "rewardIconInHand", "");
        String icon = yml("Rewards.yml").getString("Day 2.RewardIcon");
        assertTrue(said(p).contains("Icon: " + icon), said(p));
        assertEquals(Material.GOLD_INGOT, stored(icon));

        // Commands: add one, add the held item, delete the first one.
        click(p, "rewardCommands", "");
        assertTrue(click(p, "addCommand: ", "say hi <playerName>").contains("- say hi <playerName>"));
        p.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));
        click(p, "addHandItem", "");
        // Deleting the shipped iron command leaves the added say command and the hand item, which
        // makes two.
        click(p, "deleteCommand: give <playerName> iron_ingot 4", "");
        List<String> commands = yml("Rewards.yml").getStringList("Day 2.RewardCommands");
        assertEquals(2, commands.size(), commands.toString());
        assertEquals("say hi <playerName>", commands.get(0));
        assertTrue(commands.get(1).startsWith("daily givecustomitem <playerName> "), commands.get(1));
        // The prefix "daily givecustomitem <playerName> " is 34 characters long, so substring(34)
        // leaves the custom item key.
        assertEquals(Material.DIAMOND_SWORD, stored(commands.get(1).substring(34)));
        assertTrue(said(p).contains("Day 2 Commands (2/8)") && said(p).contains("- " + commands.get(1)), said(p));

        // Reset puts the shipped day back.
        run(p, "/daily edit rewards 1 2 edit");
        assertTrue(click(p, "2 reset", "").contains("Successfully reset Day 2"));
        r = yml("Rewards.yml");
        assertEquals("&f4 Iron Ingots", r.getString("Day 2.RewardName"));
        assertEquals(List.of("give <playerName> iron_ingot 4"), r.getStringList("Day 2.RewardCommands"));
        // The reset removes the keys the edits added instead of writing default values.
        assertFalse(r.contains("Day 2.Extras") || r.contains("Day 2.FutureReward"));
        // The menu strips the colour code, so "&f4 Iron Ingots" shows as "4 Iron Ingots".
        assertTrue(run(p, "/daily edit rewards 1 2 edit").contains("Name: 4 Iron Ingots"));
        assertEquals(comments, comments("Rewards.yml"));
    }

    // Faults (SafeYMLUpdate.getValues): a continuation line of a multi-line value, and a file ending in an
    // empty section when the key is missing, threw instead of letting the edit go on.
    @Test
    void configEditsPassMultiLineValuesAndAClosingEmptySection() throws Exception {
        StandInPlayer p = join("Writer", true);
        String config = read("Config.yml");
        File file = new File(dataFolder, "Config.yml");
        try {
            // A quoted value that runs over two lines is put first, PrintErrorsToConsole is
            // removed, and an empty Extra section ends the file, all to check that the edits still
            // go through.
            Files.writeString(file.toPath(), "Motd: \"Welcome\n  back\"\n" + config.replaceAll("PrintErrorsToConsole: \\w+\n", "") + "Extra:\n");
            run(p, "/daily edit config general");
            // Toggling a key that is not in the file still reopens the menu.
            assertTrue(click(p, "petc", "").contains("General Config"));
            assertTrue(click(p, "pluginprefix: ", "[Daily]").contains("[Daily]"));
            assertEquals("[Daily]", yml("Config.yml").getString("PluginPrefix"));
            // YAML folds the quoted line break into a space, so the untouched value still reads
            // "Welcome back".
            assertEquals("Welcome back", yml("Config.yml").getString("Motd"));
        } finally {
            // The shipped text is put back and reloaded even if an assertion fails, because later
            // tests rely on it.
            Files.writeString(file.toPath(), config);
            console("daily reload");
        }
    }

    @Test
    void wrongValuesChangeNothingAndOthersAreRefused() throws Exception {
        StandInPlayer p = join("Clumsy", true);
        String config = read("Config.yml"), rewards = read("Rewards.yml"), data = read("Data/PluginData.yml");
        run(p, "/daily edit config gui");
        assertTrue(click(p, "rows: ", "many").contains("valid number"));
        assertTrue(click(p, "rows: ", "7").contains("range 1-6"));
        assertTrue(click(p, "unreadyicon: ", "NOPE").contains("'NOPE' Is not a valid minecraft block/item"));
        // A newly joined player holds nothing, so the in-hand edits are refused.
        assertTrue(click(p, "unreadyicon: inhand", "").contains("can't set an icon to nothing"));
        run(p, "/daily edit config join");
        assertTrue(click(p, "reminderinterval: ", "0").contains("greater than 0"));
        run(p, "/daily edit rewards 1 3 edit");
        assertTrue(click(p, "rewardIcon: ", "NOPE").contains("'NOPE' Is not a valid minecraft block/item"));
        assertTrue(click(p, "rewardIconInHand", "").contains("can't set the icon to nothing"));
        run(p, "/daily edit rewards 1 3 edit rewardCommands");
        assertTrue(click(p, "addHandItem", "").contains("cannot add nothing"));
        assertEquals(config, read("Config.yml"));
        assertEquals(rewards, read("Rewards.yml"));
        assertEquals(data, read("Data/PluginData.yml"));

        StandInPlayer guest = join("Guest", false);
        assertTrue(run(guest, "/daily edit").endsWith("You do not have permission to do that!"), said(guest));
        // The refused guest gets only a plain message and no clickable menu.
        assertTrue(guest.getComponentMessages().isEmpty());
        // Typing an edit command directly is refused in the same way as opening the menu.
        run(guest, "/daily edit config general petc");
        assertEquals(config, read("Config.yml"));
        console("daily edit");
        assertTrue(log().contains("This command is only accessible in-game!"));
    }

    /** Runs a command line as typed in chat; the menu it shows, if any, becomes the current one. */
    private static String run(StandInPlayer p, String line) {
        p.getMessages().clear();
        p.getComponentMessages().clear();
        // The slash is dropped because performCommand takes the command without it.
        p.performCommand(line.substring(1));
        List<String> found = new ArrayList<>();
        for (BaseComponent[] message : p.getComponentMessages()) for (BaseComponent c : message) collect(c, found);
        // A reply with no links keeps the previous menu current, so the next click still finds its
        // links.
        if (!found.isEmpty()) links = found;
        return said(p);
    }

    /**
     * The walk is depth-first through extras, which keeps the links in display order, so findFirst
     * in click takes the earliest match.
     */
    private static void collect(BaseComponent c, List<String> out) {
        if (c.getClickEvent() != null) out.add(c.getClickEvent().getValue());
        if (c.getExtra() != null) for (BaseComponent e : c.getExtra()) collect(e, out);
    }

    /** Clicks the current menu's link ending with end and sends it with typed appended. */
    private static String click(StandInPlayer p, String end, String typed) {
        // If no link matches, the test fails with the current links listed.
        String link = links.stream().filter(l -> l.endsWith(end)).findFirst().orElseThrow(() -> new AssertionError("no link " + end + " in " + links));
        return run(p, link + typed);
    }

    private static String read(String file) throws Exception {
        return Files.readString(new File(dataFolder, file).toPath());
    }

    private static YamlConfiguration yml(String file) {
        return YamlConfiguration.loadConfiguration(new File(dataFolder, file));
    }

    private static List<String> comments(String file) throws Exception {
        return read(file).lines().filter(l -> l.trim().startsWith("#")).toList();
    }

    /** The type of the item the editor stored under CustomItems.key. */
    private static Material stored(String key) {
        // String.valueOf keeps a missing key's null from being passed straight to matchMaterial.
        return Material.matchMaterial(String.valueOf(yml("Data/PluginData.yml").getString("CustomItems." + key + ".type")));
    }
}
