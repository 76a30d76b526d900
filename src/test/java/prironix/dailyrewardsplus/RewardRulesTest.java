/*
 * These tests call the plug-in's classes directly. RewardYmlEditor writes entries into
 * Rewards.yml, and CustomYMLFiles.Reload rereads the files. DeliverRewards.deliver then runs a
 * day's commands and sends its message. AppendItem stores an item and returns the key that Rewards
 * entries refer to, and GetItem turns icon paths into items with fallbacks. The server starts once
 * with the shipped config, and the edits each test makes to days 7–17 stay in the files for the
 * rest of the class.
 */
package prironix.dailyrewardsplus;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;
import static prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.RewardYmlEditor.set;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import prironix.dailyrewardsplus.Modules.DeliverRewards;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.PluginData.AppendItem;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.GetItem;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.GetReward;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.RewardYmlEditor;
import standin.StandInPlayer;

/** Issue-3 rules: delivery modifiers and messages, icons, Rewards.yml writes, stored items. */
class RewardRulesTest extends ServerTest {

    @BeforeAll
    static void start() throws Exception {
        startServer();
    }

    static List<String> deliver(StandInPlayer p, int day) {
        // Records the list size first, so the returned slice holds only this delivery's commands;
        // the copy keeps it from changing as the shared list grows.
        int from = dispatched().size();
        DeliverRewards.deliver(p, day);
        return List.copyOf(dispatched().subList(from, dispatched().size()));
    }

    static String last(StandInPlayer p) {
        return plain(p.getMessages().get(p.getMessages().size() - 1));
    }

    @Test
    void modifiersDecideWhatRunsAndWhichMessageIsSent() {
        // {n} is a chance and [perm] a permission check. The player lacks drp.none, so c and d
        // never run, and e needs drp.vip.
        assertTrue(RewardYmlEditor.setList("Day 12.RewardCommands", List.of("{100} say a <playerName>", "{0} say b",
                "[drp.none] say c", "{100} [drp.none] say d", "[drp.vip] {100} say e")));
        // Delivery reads the reloaded files, so the commands just written are only used after this
        // call.
        CustomYMLFiles.Reload();
        StandInPlayer p = join("Mod", false);
        // {0} is outside 1..100, which the code runs always.
        assertEquals(List.of("say a Mod", "say b"), deliver(p, 12));
        assertEquals("[DailyRewards+] You claimed your daily reward! Come back tomorrow for the next one.", last(p));
        p.addPermission("drp.vip");
        // With drp.vip the [drp.vip] line runs, and the message becomes the bonus one.
        assertEquals(List.of("say a Mod", "say b", "say e"), deliver(p, 12));
        assertTrue(last(p).startsWith("[DailyRewards+] You claimed your daily reward and a bonus reward!"));
        // The day's own message wins over the bonus one, without prefix.
        p.addPermission("daily.vip");
        // With daily.vip, day 7 runs two give commands.
        assertEquals(List.of("give Mod diamond 2", "give Mod diamond 1"), deliver(p, 7));
        assertEquals("One week in a row! Enjoy your diamonds, Mod.", last(p));
    }

    static String store(ItemStack item) {
        // The returned key is what a Rewards entry or command names to refer to the stored item.
        return AppendItem.appendItem(item, true);
    }

    static ItemStack icon(String path, int day) {
        // BARRIER is the last fallback, used when neither the day nor the config gives a valid
        // item.
        return GetItem.getItemStack(path, BARRIER, day);
    }

    @Test
    void dayIconsOverrideConfigIconsAndUnknownNamesFallBack() throws Exception {
        String star = store(new ItemStack(NETHER_STAR));
        assertTrue(set("Day 14.RewardNotReady", "EMERALD") && set("Day 14.ClaimedReward", "NOT_AN_ITEM")
                && set("Day 14.FutureReward", star) && set("Day 14.RewardIcon", "NOT_AN_ITEM"));
        File config = new File(dataFolder, "Config.yml");
        // Makes the config's missed-reward icon name invalid.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("\"RED_STAINED_GLASS_PANE\"", "\"BOGUS\""));
        CustomYMLFiles.Reload();
        assertEquals(EMERALD, icon("RewardNotReady.Icon", 14).getType());
        // Day 15 has no override, so the config's icon is used.
        assertEquals(CLOCK, icon("RewardNotReady.Icon", 15).getType());
        // An unknown day name falls back to the config icon.
        assertEquals(LIME_STAINED_GLASS_PANE, icon("ClaimedReward.Icon", 14).getType());
        assertEquals(NETHER_STAR, icon("FutureReward.Icon", 14).getType());
        // Both the day and the config name are invalid here, so the BARRIER fallback wins.
        assertEquals(BARRIER, icon("MissedReward.Icon", 14).getType());
        // An unknown RewardIcon falls back to CHEST.
        assertEquals(CHEST, GetReward.baseIconItemStack(14).getType());
    }

    @Test
    void aRewardsWriteChangesOnlyItsDay() throws Exception {
        File file = new File(dataFolder, "Rewards.yml");
        // The expected file is the current one with day 9's name changed and a RewardMessage line
        // added after its command, indented two spaces; everything else must match byte for byte.
        String expected = Files.readString(file.toPath()).replace("&fIron Sword", "&fSharp")
                .replace("iron_sword 1\"\n", "iron_sword 1\"\n  RewardMessage: \"&aSharp!\"\n");
        // The values include their quotes, which the editor writes as given.
        assertTrue(set("Day 9.RewardName", "\"&fSharp\"") && set("Day 9.RewardMessage", "\"&aSharp!\""));
        assertEquals(expected, Files.readString(file.toPath()), "comments and the other days are kept");
    }

    @Test
    void storedItemsAreGivenByRewardsAndOnlyUnreferencedOnesCleanedAtStart() {
        ItemStack sword = new ItemStack(DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName("§6Edge");
        sword.setItemMeta(meta);
        // Four stored items; only unused is never named by a reward.
        String given = store(sword), icon = store(new ItemStack(BOOK)), dayIcon = store(new ItemStack(PAPER)), unused = store(new ItemStack(CLOCK));
        assertTrue(RewardYmlEditor.setList("Day 16.RewardCommands", List.of("daily givecustomitem <playerName> " + given)));
        assertTrue(set("Day 16.RewardIcon", icon) && set("Day 17.MissedReward", dayIcon));
        CustomYMLFiles.Reload();
        StandInPlayer p = join("Keeper", false);
        DeliverRewards.deliver(p, 16);
        // isSimilar compares type and meta, so the given sword must keep its display name.
        assertTrue(sword.isSimilar(p.getInventory().getItem(0)));

        // Restarting the plug-in runs the start-up cleanup of stored items.
        server.disablePlugin(plugin);
        server.enablePlugin(plugin);
        Set<String> kept = YamlConfiguration.loadConfiguration(new File(dataFolder, "Data/PluginData.yml"))
                .getConfigurationSection("CustomItems").getKeys(false);
        assertTrue(kept.containsAll(List.of(given, icon, dayIcon)) && !kept.contains(unused), kept.toString());
    }
}
