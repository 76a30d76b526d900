package prironix.dailyrewardsplus.Modules.YmlManipulation.PluginData;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.GetReward;

/**
 * Cleaner class for cleaning the plugin data of customitems that are not needed anymore.
 */
public class Cleaner {

    /**
     * Running total across all cleanAll calls on this instance. A failed save adds nothing to it.
     */
    private int cleaned;

    /**
     * Default constructor to set default value of cleaned to 0.
     */
    public Cleaner() {
        cleaned = 0;
    }

    /**
     * Main method to clean the plugin data. This will also return
     * an int value which includes information about the number of items
     * that were cleaned from the plugin data.
     * @return number of items that were cleaned from the plugin data.
     */
    public int cleanAll() {
        Main.INSTANCE().debugger.debug("Received cleanAll call",1);
        // Snapshot so the return value counts only this call, and so a failed save can roll the
        // total back.
        int initClean = cleaned;
        FileConfiguration data = CustomYMLFiles.DataFile();
        FileConfiguration rewards = CustomYMLFiles.getCustomConfigFile("Rewards.yml");
        FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
        // Only Day 1 to Day LIMIT are checked, so items used only by days past the streak limit
        // are treated as unused and deleted.
        int LIMIT = ConfigDataPull.getStreakLimit();

        // No CustomItems section means there is nothing to clean, and the file is not rewritten.
        if (!data.contains("CustomItems")) {
            return 0;
        }

        // From here on this set is whittled down to items no reward or icon references. Whatever
        // is left is deleted below.
        Set<String> customItems_Data = data.getConfigurationSection("CustomItems").getKeys(false);

        for (int i = 0; i < LIMIT; i++) {
            String day = "Day " + (i+1);

            if (rewards.contains(day)) {
                String dayCustomItemIcon = rewards.getString(day + ".RewardIcon");
                List<String> dayCustomItemsCommand = rewards.getStringList(day + ".RewardCommands");
                // Keeps the reward icon by removing it from the items to clean.
                if (customItems_Data.contains(dayCustomItemIcon)) {
                    customItems_Data.remove(dayCustomItemIcon);
                }

                // Handling rest of the potential custom items. i is passed as days array starts from 0 but day is 1 due to being used as rewards.yml key.
                if (GetReward.hasExtraRewardNotReady(i, rewards)) {
                    String dayRewardNotReadyIcon = rewards.getString(day + ".RewardNotReady");

                    if (customItems_Data.contains(dayRewardNotReadyIcon)) {
                        customItems_Data.remove(dayRewardNotReadyIcon);
                    }
                }

                if (GetReward.hasExtraMissedReward(i, rewards)) {
                    String dayMissedRewardIcon = rewards.getString(day + ".MissedReward");

                    if (customItems_Data.contains(dayMissedRewardIcon)) {
                        customItems_Data.remove(dayMissedRewardIcon);
                    }
                }

                if (GetReward.hasExtraClaimedReward(i, rewards)) {
                    String dayClaimedRewardIcon = rewards.getString(day + ".ClaimedReward");

                    if (customItems_Data.contains(dayClaimedRewardIcon)) {
                        customItems_Data.remove(dayClaimedRewardIcon);
                    }
                }

                if (GetReward.hasExtraFutureReward(i, rewards)) {
                    String dayFutureRewardIcon = rewards.getString(day + ".FutureReward");

                    if (customItems_Data.contains(dayFutureRewardIcon)) {
                        customItems_Data.remove(dayFutureRewardIcon);
                    }
                }

                for (String s : dayCustomItemsCommand) {
                    if (s.contains("givecustomitem")) {
                        // The item name is the last space-separated word, e.g. "givecustomitem
                        // %player% Sword" gives "Sword". The word may appear anywhere in the
                        // command.
                        String itemName = s.split(" ")[s.split(" ").length-1];
                        customItems_Data.remove(itemName);
                    }

                }
            }
        }

        // Menu icons from Config.yml are kept whatever the days reference.
        customItems_Data.remove(config.getString("RewardNotReady.Icon"));
        customItems_Data.remove(config.getString("MissedReward.Icon"));
        customItems_Data.remove(config.getString("ClaimedReward.Icon"));
        customItems_Data.remove(config.getString("FutureReward.Icon"));
        customItems_Data.remove(config.getString("DataBar.Statistics.Icon"));
        customItems_Data.remove(config.getString("Statistics.Icon"));
        customItems_Data.remove(config.getString("PreviousPage.Icon"));
        customItems_Data.remove(config.getString("NextPage.Icon"));
        customItems_Data.remove(config.getString("DataBar.PreviousPage.Icon"));
        customItems_Data.remove(config.getString("DataBar.NextPage.Icon"));

        // Cleanup items
        for (String key : customItems_Data) {
            data.set("CustomItems." + key, null);
            cleaned++;
        }

        try {
            data.save(new File(Main.INSTANCE().getDataFolder() + "/Data/PluginData.yml"));
        } catch (IOException ignored) {
            Main.INSTANCE().debugger.debug("Cleaner encountered error whilst saving the PluginData.yml", 1);
            // On a failed save the removals never reach disk, so the total is restored and 0 is
            // returned.
            cleaned = initClean;
        }
        Main.INSTANCE().debugger.debug("Cleaned " + (cleaned-initClean) + " items", 1);
        return cleaned-initClean;
    }

    public int getCleaned() {
        return this.cleaned;
    }
}
