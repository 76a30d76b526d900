/*
 * These tests cover the update notice that ops get after joining. A local HTTPS UpdateServer
 * answers with a chosen version, and the JVM trust store is pointed at its certificate before the
 * plug-in starts. The daily reminder is switched off, so an op's messages hold only the notice.
 * Order matters because the second test turns CheckForUpdates off in the shared config. After each
 * test the update server is stopped.
 */
package prironix.dailyrewardsplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Sound;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.StandInPlayer;
import standin.UpdateServer;

/**
 * The update notice. The stand-in update server answers on 127.0.0.1:443; the surefire argLine points
 * api.spigotmc.org there (jdk.net.hosts.file) and this JVM trusts its certificate.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UpdateNoticeTest extends ServerTest {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static UpdateServer.Stores stores;
    /**
     * One instance, started by serve and stopped after each test, whose request count only grows.
     */
    private static final UpdateServer update = new UpdateServer();

    @BeforeAll
    static void start() throws Exception {
        stores = UpdateServer.makeStores(Files.createTempDirectory("update").toFile(), PASSWORD);
        // Set before startServer so the plug-in's HTTPS requests trust the update server's
        // certificate.
        System.setProperty("javax.net.ssl.trustStore", stores.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        // Without the reminder, an empty message list shows that no notice was sent.
        startServer("DailyRewardReminderEnabled: true=>DailyRewardReminderEnabled: false");
    }

    @AfterEach
    void stopUpdateServer() {
        update.stop();
    }

    /** An op from before the join (the join event sees it), as the server's op list has it. */
    private static StandInPlayer joinOp(String name) {
        server.setOp(name, true);
        return join(name, true);
    }

    private static void serve(String version) throws Exception {
        // Listens on 443, the HTTPS port the plug-in connects to.
        update.start(version, stores.keyStore(), PASSWORD, 443);
    }

    @Test
    @Order(1)
    void opIsToldOfAnotherVersion400TicksLater() throws Exception {
        serve("9.9.9");
        int asked = update.getRequestCount();
        StandInPlayer op = joinOp("Admin");
        StandInPlayer player = join("Steve", false);
        // Only the op's join makes a request; the non-op join adds none.
        assertEquals(asked + 1, update.getRequestCount());
        // The notice comes at exactly 400 ticks: nothing at 399, and the message at 400.
        server.tick(399);
        assertTrue(op.getMessages().isEmpty());
        server.tick(1);

        assertEquals("[DailyRewards+] DailyRewards+ Version 9.9.9 has been released!\n"
                + "Download it now at: https://www.spigotmc.org/resources/93375", said(op));
        List<BaseComponent[]> link = op.getComponentMessages();
        // The clickable link is the first component of the newest component message.
        ClickEvent click = link.get(link.size() - 1)[0].getClickEvent();
        assertEquals(ClickEvent.Action.OPEN_URL, click.getAction());
        assertEquals("https://www.spigotmc.org/resources/93375", click.getValue());
        assertEquals(List.of(Sound.BLOCK_BELL_USE), op.getSounds());
        assertTrue(player.getMessages().isEmpty() && player.getSounds().isEmpty());
    }

    @Test
    @Order(2) // switches CheckForUpdates off
    void nothingWhenEqualUnansweredOrSwitchedOff() throws Exception {
        // The plug-in's own version is not newer, so no notice follows.
        serve(plugin.getDescription().getVersion());
        int asked = update.getRequestCount();
        StandInPlayer equal = joinOp("Equal");
        assertEquals(asked + 1, update.getRequestCount());

        update.stop();
        // With the server stopped, the request fails and no notice is sent.
        StandInPlayer unanswered = joinOp("Unanswered");

        serve("9.9.9");
        File config = new File(dataFolder, "Config.yml");
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("CheckForUpdates: true", "CheckForUpdates: false"));
        console("daily reload");
        StandInPlayer off = joinOp("Off");
        // The count is still one more than before: the unanswered join added nothing, and with
        // checks off no request is made.
        assertEquals(asked + 1, update.getRequestCount());

        // 401 ticks are past the 400-tick delay, so any notice would already have arrived.
        server.tick(401);
        for (StandInPlayer p : List.of(equal, unanswered, off)) {
            assertTrue(p.getMessages().isEmpty() && p.getSounds().isEmpty(), p.getName() + ": " + said(p));
        }
    }
}
