package prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;

/**
 * Icons named in the files: a material name, or the key of an item stored by AppendItem under
 * CustomItems in Data/PluginData.yml.
 */
public class GetItem {

    /**
     * The icon at configPath in Config.yml. For day >= 1 the day's own icon of that kind in
     * Rewards.yml wins (e.g. "RewardNotReady.Icon" -> "Day N.RewardNotReady"); day -1 means no day.
     * The fallback when nothing resolves. A new ItemStack on every call.
     */
    public static ItemStack getItemStack(String configPath, Material fallback, int day) {
        if (day >= 1 && configPath != null && configPath.endsWith(".Icon")) {
            String kind = configPath.substring(0, configPath.length() - ".Icon".length());
            if (kind.equals("RewardNotReady") || kind.equals("MissedReward") || kind.equals("ClaimedReward") || kind.equals("FutureReward")) {
                ItemStack dayIcon = resolve(CustomYMLFiles.getCustomConfigFile("Rewards.yml").getString("Day " + day + "." + kind));
                if (dayIcon != null) return dayIcon;
            }
        }
        if (configPath != null) {
            ItemStack icon = resolve(CustomYMLFiles.getCustomConfigFile("Config.yml").getString(configPath));
            if (icon != null) return icon;
        }
        return fallback == null ? null : new ItemStack(fallback);
    }

    /**
     * A material name (not AIR), "<phead>" (a player head without owner) or a CustomItems key;
     * null when the value names none of them.
     */
    public static ItemStack resolve(String value) {
        if (value == null) return null;
        value = value.trim();
        if (value.isEmpty()) return null;
        if (value.equalsIgnoreCase("<phead>")) return new ItemStack(Material.PLAYER_HEAD);
        Material material = Material.matchMaterial(value);
        if (material != null) return material == Material.AIR ? null : new ItemStack(material);
        ConfigurationSection section = CustomYMLFiles.DataFile().getConfigurationSection("CustomItems." + value);
        if (section == null) return null;
        try {
            // getValues(true) gives the map form that ItemStack.deserialize reads back.
            return ItemStack.deserialize(section.getValues(true));
        } catch (Exception e) {
            Main.INSTANCE().debugger.debug("Could not read the custom item '" + value + "': " + e, 1);
            return null;
        }
    }
}
