package prironix.dailyrewardsplus.Modules.YmlManipulation.PluginData;

import java.io.File;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;

/**
 * Stores items for icons and rewards under CustomItems.<key> in Data/PluginData.yml, where
 * GetItem and /daily givecustomitem read them back and Cleaner removes unreferenced ones.
 */
public class AppendItem {

    /** Returned instead of a key for a reward item that must not be copied. */
    public static final String REFUSED = "vpad";

    /**
     * Stores the item's serialized form and returns its new key: "<TYPE>-<n>" with the smallest
     * free n (one token, no spaces or dots; the "-" keeps it from reading as a material name).
     * For a reward item (reward true) carrying an anti-dupe marker in its persistent data nothing
     * is stored and "vpad" is returned. Null when the item is empty or cannot be saved.
     */
    public static String appendItem(ItemStack item, boolean reward) {
        if (item == null || item.getType() == Material.AIR) return null;
        if (reward && hasAntiDupeMarker(item)) {
            Main.INSTANCE().debugger.debug("Refused to store an anti-dupe item as a reward", 2);
            return REFUSED;
        }
        try {
            FileConfiguration data = CustomYMLFiles.DataFile();
            String type = item.getType().name();
            int n = 1;
            while (data.contains("CustomItems." + type + "-" + n)) n++;
            String key = type + "-" + n;
            data.set("CustomItems." + key, item.serialize());
            data.save(new File(Main.INSTANCE().getDataFolder() + "/Data/PluginData.yml"));
            Main.INSTANCE().debugger.debug("Stored custom item " + key, 2);
            return key;
        } catch (Exception e) {
            Main.INSTANCE().debugger.debug("Could not store a custom item: " + e, 1);
            return null;
        }
    }

    // A persistent data key named like "antidupe" / "anti_dupe" in any namespace.
    private static boolean hasAntiDupeMarker(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        for (NamespacedKey key : meta.getPersistentDataContainer().getKeys()) {
            if (key.getKey().toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "").contains("antidupe")) return true;
        }
        return false;
    }
}
