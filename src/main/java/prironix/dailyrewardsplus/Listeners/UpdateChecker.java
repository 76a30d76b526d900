/*
 * Notifies operators on join when the version published on Spigot differs from this plugin's
 * declared version. Each join schedules an asynchronous task that checks CheckForUpdates and
 * operator status, reads the first line of a Spigot update request into the spigotVersion field,
 * and on a mismatch schedules a synchronous task 400 ticks later. That task sends the
 * announcement, a clickable download link and a bell sound. The network call stays off the main
 * thread, while the player-facing calls run back on it.
 */
package prironix.dailyrewardsplus.Listeners;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.EditMessages.ClickerMessage;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;

public class UpdateChecker implements Listener {
    /**
     * Holds the last fetched published version; there is one field for the whole listener, so each
     * join's task writes it and the delayed message reads it.
     */
    private String spigotVersion = "0.0";

    @EventHandler
    public void PlayerJoin(PlayerJoinEvent e) {
        Bukkit.getScheduler().runTaskAsynchronously(Main.INSTANCE(), () -> {
            FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
            if (config.getBoolean("CheckForUpdates")) {
                Player p = e.getPlayer();
                if(p.isOp()) {
                    Main.INSTANCE().debugger.debug("Async timer for plugin update notification for " + p.getName() + " called, Player is OP", 2);
                    // Downloads by Version === https://api.spigotmc.org/legacy/update.php?resource=%ID%
                    int resourceID = 93375;
                    try {
                        HttpsURLConnection con = (HttpsURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=" + resourceID).openConnection();
                        con.setRequestMethod("GET");
                        // Only the first line of the response is taken as the published version.
                        // Closing the reader releases the connection.
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                            spigotVersion = reader.readLine();
                        }
                        Main.INSTANCE().debugger.debug("Successfully processed HTTP GET for plugin version", 2);
                    } catch (IOException ex) {
                        // Stack traces reach the console only when PrintErrorsToConsole is set;
                        // the debug line is logged either way.
                        if(config.getBoolean("PrintErrorsToConsole")){ex.printStackTrace();}
                        Main.INSTANCE().debugger.debug("HTTP GET error whilst getting plugin version", 0);
                        // Without a fetched version there is nothing to announce
                        return;
                    }
                    // Any difference between the two strings triggers the notice, so a local
                    // version ahead of the published one is announced as well.
                    if (!spigotVersion.equals(Main.INSTANCE().getDescription().getVersion())) {
                        ClickerMessage clickerMessage = new ClickerMessage(Hex.hexTranslate("&fDownload it now at: &6&nhttps://www.spigotmc.org/resources/" + resourceID)).
                                openURL("https://www.spigotmc.org/resources/" + resourceID);
                        Main.INSTANCE().debugger.debug("Prepared update message", 3);
                        // The delay of 400 ticks is 20 seconds at the standard 20 ticks per
                        // second, and running it synchronously puts the message, link and sound
                        // back on the main thread.
                        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.INSTANCE(), () -> {
                            p.sendMessage(Hex.hexTranslate(ConfigDataPull.PluginPrefix() + "&fDailyRewards+ Version " + spigotVersion + " has been released!"));
                            clickerMessage.send(p);
                            // Volume 5 and pitch 1.
                            p.playSound(p.getLocation(), Sound.BLOCK_BELL_USE, 5f, 1f);
                            Main.INSTANCE().debugger.debug("Sent update message after a 400 tick delay", 2);
                        }, 400L);
                    }
                }
            }
        });
    }
}
