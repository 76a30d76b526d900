/*
 * A single test starts the server itself and checks the start: the data files are written, the
 * command's executor and tab completer are registered, and the shared instance is set. A player
 * join then creates a data file, and disabling the plug-in saves a streak set from the console to
 * that file.
 */
package prironix.dailyrewardsplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import prironix.dailyrewardsplus.Commands.TabCompleters.dailyTab;
import prironix.dailyrewardsplus.Commands.daily;
import standin.StandInPlayer;

/** Start and stop. */
class StartTest extends ServerTest {

    @Test
    void startWritesFilesRegistersAndStopSaves() throws Exception {
        startServer();
        for (String f : new String[]{"Config.yml", "Messages.yml", "Rewards.yml", "Data/PluginData.yml"}) {
            assertTrue(new File(dataFolder, f).isFile(), f);
        }
        assertTrue(plugin.getCommand("daily").getExecutor() instanceof daily);
        assertTrue(plugin.getCommand("daily").getTabCompleter() instanceof dailyTab);
        assertSame(plugin, Main.INSTANCE());
        // The shipped config has MySQL off, so no database is opened.
        assertNull(plugin.database);

        // Every listener answers: a join loads the player's data file.
        StandInPlayer p = join("Alex", false);
        File data = new File(dataFolder, "Data/Players/" + p.getUniqueId() + ".yml");
        assertTrue(data.isFile());

        console("daily setstreak Alex 4");
        server.disablePlugin(plugin);
        // The streak set from the console reaches the YAML file when the plug-in is disabled.
        assertEquals(4, YamlConfiguration.loadConfiguration(data).getInt("Streaks.CurrentStreak"));
        assertFalse(plugin.isEnabled());
        assertNotNull(Bukkit.getServer());
    }
}
