package prironix.dailyrewardsplus.Modules.RewardGUI;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.PAPI.PAPIReplacement;
import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.TextTransformations.PlaceholderReplacement;
import prironix.dailyrewardsplus.Modules.Time.RewardChecking;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.GetItem;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.GetReward;

/**
 * Opens or refreshes the paged reward GUI. The last row is the data bar (page buttons and the
 * statistics icon); GUIPage fills the rows above it. guiInteractions knows the GUI by its title
 * and null holder.
 */
public class GUIModular {

    public static void runGUI(Player player, Integer page, boolean freshOpen) {
        FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
        int limit = ConfigDataPull.getStreakLimit();
        int pages = Math.max(1, ConfigDataPull.getGuiPages());
        int barStart = ConfigDataPull.getSlotsPerPage();
        int size = barStart + 9;
        // ready applies the missed-day rule first, so the streak read here is the one GUIPage shows.
        RewardChecking.ready(player);
        // The next day, held at the limit: a completed streak shows the limit day as due.
        int day = Math.min(DataFactory.getPlayerData(player).getCurrentStreak() + 1, limit);

        if (page == null) page = GetReward.page(day);
        page = Math.max(1, Math.min(page, pages));

        String title = Hex.hexTranslate(ConfigDataPull.PluginGuiTitle(player));
        Inventory inv = null;
        // A refresh reuses the open window so it does not flicker; anything else opens a new one.
        if (!freshOpen) {
            InventoryView view = player.getOpenInventory();
            if (isGUI(view, title, size)) {
                inv = view.getTopInventory();
                inv.clear();
            }
        }
        boolean reuse = inv != null;
        if (!reuse) inv = player.getServer().createInventory(null, size, title);

        // The data bar goes in first, so GUIPage's placeholders and player head only take the free slots.
        if (page > 1) inv.setItem(barStart + slot(config, "PreviousPage"), pageButton("PreviousPage", player, day, page - 1));
        if (page < pages) inv.setItem(barStart + slot(config, "NextPage"), pageButton("NextPage", player, day, page + 1));
        int statSlot = barStart + slot(config, "Statistics");
        inv.setItem(statSlot, barItem("Statistics", Material.CLOCK, player, day));

        GUIPage.buildPage(player, inv, page);
        Main.INSTANCE().debugger.debug("Reward GUI page " + page + "/" + pages + (reuse ? " refreshed" : " opened") + " for " + player.getName(), 2);

        if (!reuse) player.openInventory(inv);

        // Scheduled after openInventory: opening fires a close of the old window, which ends updates.
        DataFactory.endGuiUpdate(player);
        if (config.getBoolean("LiveUpdateTimer")) {
            int task = Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.INSTANCE(), () -> {
                InventoryView view = player.getOpenInventory();
                // Stops by itself if the window was left without a close event.
                if (!player.isOnline() || !isGUI(view, title, size)) {
                    DataFactory.endGuiUpdate(player);
                    return;
                }
                ItemStack stat = view.getTopInventory().getItem(statSlot);
                if (stat == null || stat.getItemMeta() == null) return;
                ItemMeta meta = stat.getItemMeta();
                meta.setLore(lore("Statistics", player, day));
                stat.setItemMeta(meta);
                view.getTopInventory().setItem(statSlot, stat);
            }, 20L, 20L);
            DataFactory.guiUpdateTasks.put(player, task);
        }
    }

    // The plug-in's GUI as guiInteractions recognises it (title, no holder), of this size.
    private static boolean isGUI(InventoryView view, String title, int size) {
        return view != null && view.getTitle().equals(title) && view.getTopInventory().getHolder() == null
                && view.getTopInventory().getSize() == size;
    }

    // DataBar.<key>.Slot, a column of the last row.
    private static int slot(FileConfiguration config, String key) {
        return Math.max(0, Math.min(8, config.getInt("DataBar." + key + ".Slot")));
    }

    private static ItemStack pageButton(String key, Player player, int day, int target) {
        ItemStack item = barItem(key, Material.ARROW, player, day);
        ItemMeta meta = item == null ? null : item.getItemMeta();
        if (meta == null) return item;
        meta.getPersistentDataContainer().set(new NamespacedKey(Main.INSTANCE(), "drpPageMove"), PersistentDataType.INTEGER, target);
        item.setItemMeta(meta);
        return item;
    }

    // Icon, title and lore of DataBar.<key>, with placeholders filled for the next day.
    private static ItemStack barItem(String key, Material fallback, Player player, int day) {
        FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
        ItemStack item = GetItem.getItemStack("DataBar." + key + ".Icon", fallback, -1);
        // An icon set to AIR has no meta and stays empty.
        ItemMeta meta = item == null ? null : item.getItemMeta();
        if (meta == null) return item;
        String title = config.getString("DataBar." + key + ".Title", " ");
        meta.setDisplayName(Hex.hexTranslate(PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replaceGUI(GUIPage.stringToList(title), player, day).get(0))));
        meta.setLore(lore(key, player, day));
        item.setItemMeta(meta);
        return item;
    }

    private static List<String> lore(String key, Player player, int day) {
        FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
        return PAPIReplacement.ReplacePlaceholderList(player, PlaceholderReplacement.replaceGUI(config.getStringList("DataBar." + key + ".Lore"), player, day));
    }
}
