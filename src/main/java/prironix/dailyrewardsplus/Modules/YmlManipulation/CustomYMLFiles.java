/*
 * Caches Config.yml, Messages.yml and Rewards.yml from the plugin data folder in static fields and
 * returns them by exact file name, while player data and PluginData.yml are read from disk again
 * on every call. Reload restores missing config files from the bundled resources, makes sure
 * Data/PluginData.yml exists, replaces the three cached configurations and returns a
 * colour-translated summary. regenConfig forces Config.yml back to the bundled copy and then runs
 * Reload.
 */
package prironix.dailyrewardsplus.Modules.YmlManipulation;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;

public class CustomYMLFiles {

    private static final Logger logger = Bukkit.getLogger();
    /**
     * These are built at class load, so Main.INSTANCE() must already return the plugin by then.
     * Only Reload replaces them, so file edits stay invisible until it runs.
     */
    private static FileConfiguration Config = YamlConfiguration.loadConfiguration(new File(Main.INSTANCE().getDataFolder() + "/Config.yml"));
    private static FileConfiguration Messages = YamlConfiguration.loadConfiguration(new File(Main.INSTANCE().getDataFolder() + "/Messages.yml"));
    private static FileConfiguration Rewards = YamlConfiguration.loadConfiguration(new File(Main.INSTANCE().getDataFolder() + "/Rewards.yml"));
    /**
     * When DataFactory reports no file for the name, the user is set up first. The file is then
     * loaded from Data/Players/<name>.yml, and edits to the result stay in memory unless saved to
     * that file.
     */
    public static FileConfiguration PlayerData(Player player, String name) {
        if (!DataFactory.HasYmlData(name)) {
            DataFactory.initUser(player, name);
        }
        return YamlConfiguration.loadConfiguration(new File(Main.INSTANCE().getDataFolder() + "/Data/Players/" + name + ".yml"));
    }
    /**
     * Each call returns a new object read from disk, so separate callers do not share edits.
     */
    public static FileConfiguration DataFile() {
        return YamlConfiguration.loadConfiguration(new File(Main.INSTANCE().getDataFolder() + "/Data/PluginData.yml"));
    }
    /**
     * Matching is exact and case-sensitive, including ".yml". Any other name returns null.
     */
    public static FileConfiguration getCustomConfigFile(final String name) {
        if (name.equals("Config.yml")) {
            return Config;
        } else if (name.equals("Messages.yml")) {
            return Messages;
        } else if (name.equals("Rewards.yml")) {
            return Rewards;
        }
        return null;
    }

    public static String Reload() {
        String toreturn = ConfigDataPull.PluginPrefix() + "&fSuccessfully ";
        boolean regen = false;
        int regencount = 0;
        // With replace set to false, saveResource only fills in absent files. Each regenerated
        // file raises regencount, which the summary uses.
        if (!new File(Main.INSTANCE().getDataFolder() + "/Config.yml").exists()) {
            regen = true;
            regencount++;
            Main.INSTANCE().saveResource("Config.yml", false);
            logger.info(ConfigDataPull.soutPrefix() + " Generated Config.yml File");
        }
        if (!new File(Main.INSTANCE().getDataFolder() + "/Messages.yml").exists()) {
            regen = true;
            regencount++;
            Main.INSTANCE().saveResource("Messages.yml", false);
            logger.info(ConfigDataPull.soutPrefix() + " Generated Messages.yml File");
        }
        if (!new File(Main.INSTANCE().getDataFolder() + "/Rewards.yml").exists()) {
            regen = true;
            regencount++;
            Main.INSTANCE().saveResource("Rewards.yml", false);
            logger.info(ConfigDataPull.soutPrefix() + " Generated Rewards.yml File");
        }
        File dataFolder = new File(Main.INSTANCE().getDataFolder() + "/Data");
        File pluginData = new File(Main.INSTANCE().getDataFolder() + "/Data/PluginData.yml");
        if (!pluginData.exists()) {
            // mkdir creates only the Data folder itself. An IOException is swallowed, so the
            // reload continues even without PluginData.yml.
            try {
                if (!dataFolder.exists()) {
                    dataFolder.mkdir();
                }
                pluginData.createNewFile();
            } catch (IOException ignored) {
            }
        }
        if (regen) {
            toreturn = toreturn + "generated " + regencount + " configuartion files and ";
        }
        Config = YamlConfiguration.loadConfiguration(new File(Main.INSTANCE().getDataFolder() + "/Config.yml"));
        Messages = YamlConfiguration.loadConfiguration(new File(Main.INSTANCE().getDataFolder() + "/Messages.yml"));
        Rewards = YamlConfiguration.loadConfiguration(new File(Main.INSTANCE().getDataFolder() + "/Rewards.yml"));
        // Example: if only Messages.yml was missing, regencount is 1 and the message reports 1
        // generated and 3 - 1 = 2 reloaded.
        toreturn = toreturn + "reloaded " + (3-regencount) + " configuration files!";
        Main.INSTANCE().debugger.debug(toreturn, 2);
        ConfigDataPull.recalcLimAndPages();
        // The debug log gets the untranslated text, and only the returned copy passes through
        // Hex.hexTranslate.
        return Hex.hexTranslate(toreturn);
    }

    /**
     * Replace is true here, so user edits to Config.yml are discarded. Because the file then
     * exists, Reload reports 0 generated and 3 reloaded before the fresh cached copy is returned.
     */
    public static FileConfiguration regenConfig() {
        Main.INSTANCE().saveResource("Config.yml", true);
        Reload();
        return getCustomConfigFile("Config.yml");
    }


}
