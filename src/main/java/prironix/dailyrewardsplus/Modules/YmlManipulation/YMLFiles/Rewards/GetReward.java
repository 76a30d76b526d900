package prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import prironix.dailyrewardsplus.CrossCompatibility.nativeBridgeV1_20_5;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.GetItem;

/**
 * One day's reward from the cached Rewards.yml, section "Day N".
 */
public class GetReward {

    private static FileConfiguration rewards() {
        return CustomYMLFiles.getCustomConfigFile("Rewards.yml");
    }

    /**
     * RewardCommands, modifiers included; an empty list when the day has none.
     */
    public static List<String> command(int day) {
        return rewards().getStringList("Day " + day + ".RewardCommands");
    }

    /**
     * RewardMessage, null when the day has none (or an empty one).
     */
    public static String message(int day) {
        String message = rewards().getString("Day " + day + ".RewardMessage");
        return message == null || message.isEmpty() ? null : message;
    }

    /**
     * RewardName, untranslated; "Day N" when unset.
     */
    public static String name(int day) {
        String name = rewards().getString("Day " + day + ".RewardName");
        return name == null ? "Day " + day : name;
    }

    /**
     * The material of RewardIcon (for a custom item its stored type), CHEST when unresolvable.
     */
    public static Material icon(int day) {
        ItemStack icon = GetItem.resolve(rewards().getString("Day " + day + ".RewardIcon"));
        return icon == null ? Material.CHEST : icon.getType();
    }

    /**
     * The day's slot within its page: "Extras.GUI Position" when set and on the page, else
     * (day-1) % slotsPerPage.
     */
    public static int position(int day) {
        int slots = ConfigDataPull.getSlotsPerPage();
        String path = "Day " + day + ".Extras.GUI Position";
        if (rewards().contains(path)) {
            int position = rewards().getInt(path);
            if (position >= 0 && position < slots) return position;
        }
        return Math.floorMod(day - 1, slots);
    }

    /**
     * The day's GUI page from 1: "Extras.GUI Page" when set (>= 1), else (day-1) / slotsPerPage + 1.
     */
    public static int page(int day) {
        String path = "Day " + day + ".Extras.GUI Page";
        if (rewards().contains(path)) {
            int page = rewards().getInt(path);
            if (page >= 1) return page;
        }
        return Math.max(0, day - 1) / ConfigDataPull.getSlotsPerPage() + 1;
    }

    /**
     * The day's RewardIcon item (CHEST when unresolvable), with the enchantment glint when
     * Extras.Enchanted is true.
     */
    public static ItemStack baseIconItemStack(int day) {
        ItemStack item = GetItem.resolve(rewards().getString("Day " + day + ".RewardIcon"));
        if (item == null) item = new ItemStack(Material.CHEST);
        if (enchanted(day)) {
            Enchantment glint = nativeBridgeV1_20_5.cEnchantment.getInfinity();
            ItemMeta meta = item.getItemMeta();
            if (glint != null && meta != null) {
                meta.addEnchant(glint, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                item.setItemMeta(meta);
            }
        }
        return item;
    }

    public static boolean enchanted(int day) {
        return rewards().getBoolean("Day " + day + ".Extras.Enchanted");
    }

    // Whether "Day (index0+1)" has its own icon of that kind (Cleaner walks the days from 0).
    public static boolean hasExtraRewardNotReady(int index0, FileConfiguration rewards) {
        return hasKey(index0, rewards, "RewardNotReady");
    }

    public static boolean hasExtraMissedReward(int index0, FileConfiguration rewards) {
        return hasKey(index0, rewards, "MissedReward");
    }

    public static boolean hasExtraClaimedReward(int index0, FileConfiguration rewards) {
        return hasKey(index0, rewards, "ClaimedReward");
    }

    public static boolean hasExtraFutureReward(int index0, FileConfiguration rewards) {
        return hasKey(index0, rewards, "FutureReward");
    }

    private static boolean hasKey(int index0, FileConfiguration rewards, String key) {
        return rewards.contains("Day " + (index0 + 1) + "." + key);
    }
}
