/*
 * Tests what happens when a player joins and quits, timed by moving the server clock forward in
 * ticks. The test covers the player file made at join, the scheduled reminder, auto-claim and the
 * GUI popup after their delays, and the cancelled task and saved play time at quit. Config
 * variants are made by replacing literal text in Config.yml and running /daily reload. An
 * after-each hook puts the shipped text back, so each test begins from the shipped settings.
 * Console commands recorded as dispatched are cleared before each test.
 */
package prironix.dailyrewardsplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import prironix.dailyrewardsplus.Listeners.PlayerLeave;
import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import standin.StandInPlayer;

/** Join (data, auto-claim, popup, reminder) and quit; config variants through /daily reload. */
class JoinQuitTest extends ServerTest {

    private static Path config;
    private static String shipped;

    @BeforeAll
    static void start() throws Exception {
        startServer();
        config = new File(dataFolder, "Config.yml").toPath();
        shipped = Files.readString(config);
    }

    @BeforeEach
    void clear() {
        dispatched().clear();
    }

    @AfterEach
    void restore() throws Exception {
        // The config is only rewritten and reloaded when a test changed it.
        if (!Files.readString(config).equals(shipped)) {
            Files.writeString(config, shipped);
            console("daily reload");
        }
    }

    private static void set(String from, String to) throws Exception {
        // The replacement is literal, so if the from text is not present the file stays as it is.
        Files.writeString(config, Files.readString(config).replace(from, to));
        console("daily reload");
    }

    private static File file(StandInPlayer p) {
        return new File(dataFolder, "Data/Players/" + p.getUniqueId() + ".yml");
    }

    @Test
    void joinLoadsDataAndRemindsWithAClickableMessage() {
        StandInPlayer p = join("Steve", false);
        assertTrue(file(p).isFile());
        // The first reminder is due at tick 100: nothing has arrived after 99 ticks, and one
        // message arrives at the hundredth.
        server.tick(99);
        assertTrue(p.getComponentMessages().isEmpty());
        server.tick(1);
        assertEquals(1, p.getComponentMessages().size());
        BaseComponent[] message = p.getComponentMessages().get(0);
        assertTrue(plain(BaseComponent.toLegacyText(message)).contains("You have a daily reward waiting!"));
        assertEquals(ClickEvent.Action.RUN_COMMAND, message[0].getClickEvent().getAction());
        assertEquals("/daily", message[0].getClickEvent().getValue());

        // Claimed: the next runs remind no more.
        p.performCommand("daily");
        // Slot 0 holds day 1, and clicking it claims the reward.
        p.clickSlot(0);
        // Once the reward is claimed, 6000 more ticks bring no further reminder, so the count
        // stays at one.
        server.tick(6000);
        assertEquals(1, p.getComponentMessages().size());
        server.removePlayer(p);
    }

    @Test
    void noReminderInABlacklistedWorld() throws Exception {
        set("BlacklistedRewardReminderWorlds: []", "BlacklistedRewardReminderWorlds: [world]");
        StandInPlayer p = join("Wendy", false);
        server.tick(6200);
        assertTrue(p.getComponentMessages().isEmpty());
        server.removePlayer(p);
    }

    @Test
    void autoClaimOnJoinAndWhileOnline() throws Exception {
        set("RewardAutoClaim: false", "RewardAutoClaim: true");
        StandInPlayer p = join("Ann", false);
        // Auto-claim runs at tick 50 and dispatches day 1's command with the player's name filled
        // in.
        server.tick(49);
        assertTrue(dispatched().isEmpty());
        server.tick(1);
        assertEquals(List.of("give Ann bread 8"), dispatched());
        assertTrue(said(p).contains("You claimed your daily reward!"), said(p));
        assertEquals(1, YamlConfiguration.loadConfiguration(file(p)).getInt("Streaks.CurrentStreak"));

        // Due again while online: the repeating task claims day 2, no reminder.
        console("daily skip Ann 25");
        // Within these ticks the repeating task claims the reward that the skip made due, and
        // sends no reminder.
        server.tick(6100);
        assertEquals(List.of("give Ann bread 8", "give Ann iron_ingot 4"), dispatched());
        assertTrue(p.getComponentMessages().isEmpty());
        server.removePlayer(p);
    }

    @Test
    void popupOpensTheGuiOnlyWhenARewardIsDue() throws Exception {
        set("RewardInstantPopup: false", "RewardInstantPopup: true");
        StandInPlayer p = join("Pat", false);
        // The popup opens at tick 20.
        server.tick(19);
        assertNull(p.getOpenInventory());
        server.tick(1);
        assertEquals("Daily Rewards", plain(p.getOpenInventory().getTitle()));
        p.clickSlot(0);
        server.removePlayer(p);

        // After the claim nothing is due on rejoin, so no GUI opens within 40 ticks.
        StandInPlayer again = join("Pat", false);
        server.tick(40);
        assertNull(again.getOpenInventory());
        server.removePlayer(again);
    }

    @Test
    void afterThePopupTheFirstReminderWaitsRewardReminderCooldown() throws Exception {
        set("RewardInstantPopup: false", "RewardInstantPopup: true");
        set("RewardReminderCooldown: 60", "RewardReminderCooldown: 30");
        StandInPlayer p = join("Rita", false);
        // A 30 second cooldown at 20 ticks a second gives 600 ticks.
        server.tick(599);
        assertTrue(p.getComponentMessages().isEmpty());
        server.tick(1);
        assertEquals(1, p.getComponentMessages().size());
        server.removePlayer(p);
    }

    @Test
    void quitCancelsTheReminderSettlesPlayTimeAndReleasesData() throws Exception {
        StandInPlayer p = join("Quinn", false);
        // Joining registers a reminder task id for the player; get() unboxes it, so it must be
        // present.
        int task = PlayerLeave.activeRewardReminders.get(p);
        // Moving the session start back by 90 seconds makes the quit add about 90 seconds of play
        // time.
        DataFactory.getPlayerData(p).setSessionStart(System.currentTimeMillis() - 90_000);
        server.removePlayer(p);
        assertFalse(PlayerLeave.activeRewardReminders.containsKey(p));
        assertFalse(server.getPendingTaskIds().contains(task));
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file(p));
        int played = yml.getInt("playTime");
        // The upper bound leaves room for the real time the test takes.
        assertTrue(played >= 90 && played < 100, "playTime " + played);

        // Released: a rejoin reads the file again.
        yml.set("Streaks.CurrentStreak", 7);
        // The file is edited directly; reading 7 after the rejoin shows the data was reloaded from
        // disk and not kept in memory.
        yml.save(file(p));
        StandInPlayer again = join("Quinn", false);
        assertEquals(7, DataFactory.getPlayerData(again).getCurrentStreak());
        assertEquals(played, DataFactory.getPlayerData(again).getPlayTime());
        server.removePlayer(again);
    }
}
