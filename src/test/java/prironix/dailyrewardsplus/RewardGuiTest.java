/*
 * These tests drive the reward GUI on a server whose config is edited before the first start: 2
 * inventory rows, a 12-day streak, missed days kept, and no reset after a full streak. Players
 * open the GUI with "daily" and click slots. Each test then checks the top inventory's items,
 * their integer persistent tags (UnclaimedReward, ClaimableMissedReward, drpPageMove), the
 * player's data and their YAML file. The dispatched command list is shared by the class, so it is
 * cleared before each test. On a page, row one holds the days, and in row two slot 9 goes back a
 * page, slot 17 goes forward and slot 13 shows statistics.
 */
package prironix.dailyrewardsplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.PlayerData.DataUser;
import standin.StandInPlayer;

/** Reward GUI clicks and the GUI's layout rules: 9 reward slots a page, 12 days, so days 10-12 are on page 2. */
class RewardGuiTest extends ServerTest {

    /**
     * The icon of a claimed day.
     */
    private static final Material CLAIMED = Material.LIME_STAINED_GLASS_PANE;

    @BeforeAll
    static void start() throws Exception {
        // Two rows make 18 slots; 12 days at 9 a page need two pages, so days 10–12 sit in slots
        // 0–2 of page 2.
        startServer("InventoryRows: 6=>InventoryRows: 2", "StreakLimit: 30=>StreakLimit: 12",
                "SkipMissedDays: false=>SkipMissedDays: true", "ResetWhenStreakCompleted: true=>ResetWhenStreakCompleted: false");
    }

    @BeforeEach
    void clear() {
        dispatched().clear();
    }

    private static ItemStack item(StandInPlayer p, int slot) {
        return p.getOpenInventory().getTopInventory().getItem(slot);
    }

    /**
     * Returns null when the item has no such tag, which lets assertNull test for a missing tag.
     */
    private static Integer tag(ItemStack item, String key) {
        return item.getItemMeta().getPersistentDataContainer().get(new NamespacedKey(plugin, key), PersistentDataType.INTEGER);
    }

    private static String text(ItemStack item) {
        // Name and lore are joined with "|", so one string checks both.
        return plain(item.getItemMeta().getDisplayName() + "|" + item.getItemMeta().getLore());
    }

    private static YamlConfiguration file(StandInPlayer p) {
        // Each player's file is named by UUID under Data/Players.
        return YamlConfiguration.loadConfiguration(new File(dataFolder, "Data/Players/" + p.getUniqueId() + ".yml"));
    }

    @Test
    void claimTheDueRewardThenTheNextIsNotReady() {
        StandInPlayer p = join("Alex", false);
        p.performCommand("daily");
        InventoryView view = p.getOpenInventory();
        assertEquals("Daily Rewards", plain(view.getTitle()));
        assertEquals(Material.BREAD, item(p, 0).getType());
        // UnclaimedReward = 1 marks the day that can be claimed now.
        assertEquals(1, tag(item(p, 0), "UnclaimedReward"));
        assertTrue(text(item(p, 0)).startsWith("Day 1 - 8 Bread|[Ready to claim!"), text(item(p, 0)));
        assertEquals(Material.COAL_BLOCK, item(p, 5).getType());
        // drpPageMove holds the target page: slot 17 leads to page 2, while slot 9 on page 1 has
        // no tag because there is no earlier page.
        assertEquals(2, tag(item(p, 17), "drpPageMove"));
        assertNull(tag(item(p, 9), "drpPageMove"));

        // Taken before the click, so the stored claim time must be at or after it.
        long before = System.currentTimeMillis();
        assertTrue(p.clickSlot(0).isCancelled());
        assertEquals(List.of("give Alex bread 8"), dispatched());
        assertTrue(said(p).contains("You claimed your daily reward!"), said(p));
        assertEquals(List.of(Sound.BLOCK_NOTE_BLOCK_BELL), p.getSounds());
        DataUser d = DataFactory.getPlayerData(p);
        assertEquals(1, d.getCurrentStreak());
        assertTrue(d.getLastReward() >= before);
        // The next reward is 86 400 000 ms (24 hours) after the last one.
        assertEquals(d.getLastReward() + 86400000L, d.getNextReward());
        YamlConfiguration yml = file(p);
        assertEquals(1, yml.getInt("Streaks.CurrentStreak"));
        assertEquals(d.getNextReward(), yml.getLong("NextReward"));

        // Refreshed in place: day 1 claimed, day 2 not ready, the statistics show the new streak.
        assertSame(view, p.getOpenInventory());
        assertEquals(CLAIMED, item(p, 0).getType());
        assertEquals(Material.CLOCK, item(p, 1).getType());
        // The countdown may show 23 or 24 hours depending on rounding, so the regex accepts both.
        assertTrue(text(item(p, 1)).matches("Day 2 - 4 Iron Ingots\\|\\[Ready in 2[34] hours.*"), text(item(p, 1)));
        assertTrue(text(item(p, 13)).contains("Streak: 1"), text(item(p, 13)));
        assertTrue(p.clickSlot(1).isCancelled());
        // Clicking a day that is not ready sends no further command.
        assertEquals(1, dispatched().size());

        // The live timer keeps running while the GUI is open and ends on close.
        Integer task = DataFactory.guiUpdateTasks.get(p);
        server.tick(40);
        assertTrue(server.getPendingTaskIds().contains(task));
        p.closeInventory();
        assertFalse(DataFactory.guiUpdateTasks.containsKey(p));
        assertFalse(server.getPendingTaskIds().contains(task));
    }

    @Test
    void closeOnClaimClosesTheGui() throws Exception {
        Path config = new File(dataFolder, "Config.yml").toPath();
        // Edits the file on disk and reloads; the finally block puts it back so the other tests
        // keep CloseOnClaim false.
        Files.writeString(config, Files.readString(config).replace("CloseOnClaim: false", "CloseOnClaim: true"));
        console("daily reload");
        try {
            StandInPlayer p = join("Bob", false);
            p.performCommand("daily");
            p.clickSlot(0);
            assertEquals(List.of("give Bob bread 8"), dispatched());
            assertNull(p.getOpenInventory());
            assertFalse(DataFactory.guiUpdateTasks.containsKey(p));
        } finally {
            Files.writeString(config, Files.readString(config).replace("CloseOnClaim: true", "CloseOnClaim: false"));
            console("daily reload");
        }
    }

    @Test
    void opensOnThePageOfTheNextDayAndPagesMove() {
        StandInPlayer p = join("Carl", false);
        console("daily setstreak Carl 6");
        p.performCommand("daily");
        // Streak 6 makes day 7 due in slot 6, marked by an enchantment glint.
        assertEquals(Material.DIAMOND, item(p, 6).getType());
        assertEquals(1, tag(item(p, 6), "UnclaimedReward"));
        assertTrue(item(p, 6).getItemMeta().hasEnchants());
        p.closeInventory();
        console("daily setstreak Carl 10");
        p.performCommand("daily");
        assertEquals(CLAIMED, item(p, 0).getType());
        // Claimed panes carry the day number as their amount: slot 0 on page 2 is day 10.
        assertEquals(10, item(p, 0).getAmount());
        assertEquals(Material.GOLDEN_APPLE, item(p, 1).getType());
        assertEquals(1, tag(item(p, 1), "UnclaimedReward"));
        assertEquals(12, item(p, 2).getAmount());
        // Page 2 is the last page, so its slot 17 has no page move.
        assertNull(tag(item(p, 17), "drpPageMove"));

        // Slot 9 goes back to page 1, where slot 8 is day 9.
        p.clickSlot(9);
        assertEquals(CLAIMED, item(p, 8).getType());
        assertEquals(9, item(p, 8).getAmount());
        p.clickSlot(17);
        assertEquals(1, tag(item(p, 1), "UnclaimedReward"));
        // Moving between pages gives no reward.
        assertTrue(dispatched().isEmpty());

        // A completed streak (no reset) shows the last day as due, on its page.
        p.closeInventory();
        console("daily setstreak Carl 12");
        p.performCommand("daily");
        // With no reset, streak 12 leaves day 12 (slot 2 on page 2) shown as due.
        assertEquals(Material.BOOK, item(p, 2).getType());
        assertEquals(1, tag(item(p, 2), "UnclaimedReward"));
    }

    @Test
    void missedDaysShowAndCanBeClaimed() {
        StandInPlayer p = join("Dana", false);
        p.performCommand("daily");
        p.clickSlot(0);
        p.closeInventory();
        // Moves the player's times 72 hours on after claiming day 1.
        console("daily skip Dana 72");
        p.performCommand("daily");
        // Two whole days missed: days 2 and 3 are missed, day 4 is due.
        assertEquals(Material.RED_STAINED_GLASS_PANE, item(p, 1).getType());
        assertEquals(2, tag(item(p, 1), "ClaimableMissedReward"));
        assertEquals(3, tag(item(p, 2), "ClaimableMissedReward"));
        assertEquals(1, tag(item(p, 3), "UnclaimedReward"));

        dispatched().clear();
        // Clicking missed day 2 gives day 2's reward and leaves only day 3 missed, in both the
        // player's data and the file.
        p.clickSlot(1);
        assertEquals(List.of("give Dana iron_ingot 4"), dispatched());
        assertEquals(List.of(3), DataFactory.getPlayerData(p).getMissedDays());
        assertEquals(List.of(3), file(p).getIntegerList("MissedDays"));
        assertEquals(3, DataFactory.getPlayerData(p).getCurrentStreak());
        assertEquals(CLAIMED, item(p, 1).getType());
    }
}
