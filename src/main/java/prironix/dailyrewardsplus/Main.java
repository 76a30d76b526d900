package prironix.dailyrewardsplus;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import prironix.dailyrewardsplus.Commands.TabCompleters.dailyTab;
import prironix.dailyrewardsplus.Commands.daily;
import prironix.dailyrewardsplus.CrossCompatibility.VersionDetector;
import prironix.dailyrewardsplus.Listeners.BreakDailyChest;
import prironix.dailyrewardsplus.Listeners.PickUpItem;
import prironix.dailyrewardsplus.Listeners.PlayerJoin;
import prironix.dailyrewardsplus.Listeners.PlayerLeave;
import prironix.dailyrewardsplus.Listeners.PlayerOpenRewardChest;
import prironix.dailyrewardsplus.Listeners.UpdateChecker;
import prironix.dailyrewardsplus.Listeners.guiInteractions;
import prironix.dailyrewardsplus.Modules.Debugger;
import prironix.dailyrewardsplus.Modules.MySQL.Database;
import prironix.dailyrewardsplus.Modules.PAPI.PAPIReplacement;
import prironix.dailyrewardsplus.Modules.PAPI.Placeholders;
import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.PluginData.Cleaner;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;

/**
 * The class the server starts. Holds the shared debugger, version detector and database.
 */
public class Main extends JavaPlugin {

    private static Main instance;

    public Debugger debugger;
    public VersionDetector versionDetector;
    // Null unless MySQL-Enabled is true (or a migration connected one).
    public Database database;

    public static Main INSTANCE() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        // First, so every later step can log; its constructor resumes a log left in tmp.
        debugger = new Debugger();
        versionDetector = new VersionDetector();
        // Writes the missing default files and loads all three.
        getLogger().info(Hex.removeColorCodes(CustomYMLFiles.Reload()));
        // The flat-file player folder, which /daily stats lists even before anyone joined.
        new File(getDataFolder(), "Data/Players").mkdirs();

        getCommand("daily").setExecutor(new daily());
        getCommand("daily").setTabCompleter(new dailyTab());

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new PlayerJoin(), this);
        pm.registerEvents(new PlayerLeave(), this);
        pm.registerEvents(new PlayerOpenRewardChest(), this);
        pm.registerEvents(new BreakDailyChest(), this);
        pm.registerEvents(new PickUpItem(), this);
        pm.registerEvents(new guiInteractions(), this);
        pm.registerEvents(new UpdateChecker(), this);

        if (pm.getPlugin("PlaceholderAPI") != null) {
            PAPIReplacement.enabled = true;
            new Placeholders(this).register();
            debugger.debug("Hooked into PlaceholderAPI", 1);
        }

        if (ConfigDataPull.getSQLEnabled()) {
            database = new Database(CustomYMLFiles.getCustomConfigFile("Config.yml"));
            database.connect();
        }

        // Players already online (a reload) get their data loaded as a join would.
        for (Player p : Bukkit.getOnlinePlayers()) {
            DataFactory.initUser(p, p.getUniqueId().toString());
        }

        new Cleaner().cleanAll();
        debugger.debug("Plugin enabled", 0);
    }

    @Override
    public void onDisable() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            DataFactory.closeUser(p);
        }
        debugger.debug("Plugin disabled", 0);
        debugger.safeShutdown();
        if (database != null && database.ds != null) {
            database.ds.close();
        }
    }
}
