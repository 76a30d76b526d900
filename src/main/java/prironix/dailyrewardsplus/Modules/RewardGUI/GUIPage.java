/*
 * Draws one page of the daily-reward GUI for a player, filling slots without resizing or opening
 * the inventory. Each day assigned to this page gets a claimed, future or missed icon from the
 * player's streak and missed-day list. The next day's slot then gets an unclaimed or not-ready
 * icon, every still-empty slot gets a placeholder, and an optional player-head stats item is
 * placed last. The order matters: the head only lands on an empty or placeholder slot, so
 * placeholders must be filled first. Titles pass through replaceGUI, then PAPIReplacement, then
 * Hex colour translation.
 */
package prironix.dailyrewardsplus.Modules.RewardGUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;

import prironix.dailyrewardsplus.CrossCompatibility.nativeBridgeV1_20_5;
import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.PAPI.PAPIReplacement;
import prironix.dailyrewardsplus.Modules.PlayerData.DataFactory;
import prironix.dailyrewardsplus.Modules.PlayerData.DataUser;
import prironix.dailyrewardsplus.Modules.TextTransformations.Hex;
import prironix.dailyrewardsplus.Modules.TextTransformations.PlaceholderData;
import prironix.dailyrewardsplus.Modules.TextTransformations.PlaceholderReplacement;
import prironix.dailyrewardsplus.Modules.Time.RewardChecking;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.GetItem;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Rewards.GetReward;

/**
 * Fills one page of the reward GUI into an inventory that GUIModular creates or reuses, sizes,
 * titles and opens. GUIModular places the data bar in the last row before this runs.
 */
public class GUIPage {
    /**
     * Writes only the slots of days whose configured page equals page, plus the next-day slot,
     * empty slots and the head slot, so items already in the inventory stay unless one of these
     * overwrites them.
     */
    public static void buildPage(final Player player, final Inventory inv, final int page) {

        Main.INSTANCE().debugger.debug("Generating Reward GUI page " + page + " for " + player.getName(), 3);

        final FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");

        final int invSize = inv.getSize();
        // Stacks show the day number as their size unless ShowDayQuantity is present and false.
        boolean showAmount = true;

        final int streakLimit = ConfigDataPull.getStreakLimit();

        if(config.contains("ShowDayQuantity")) {
            showAmount = config.getBoolean("ShowDayQuantity");
        }

        // DataFactory serves the active storage, flat file or MySQL, and loads the player if needed.
        final DataUser playerData = DataFactory.getPlayerData(player);

        final boolean ready = RewardChecking.ready(player);

        // length is the number of days drawn as claimed, and length + 1 is the next day. With
        // streakLimit 7, a ready player on streak 7 and ResetWhenStreakCompleted false gets length
        // 6, so day 7 is offered again as the unclaimed reward.
        int length;

        if(ready && playerData.getCurrentStreak() >= streakLimit) {
            if(!config.getBoolean("ResetWhenStreakCompleted")) {
                length = streakLimit - 1;
            } else {
                length = playerData.getCurrentStreak();
            }
        } else {
            length = playerData.getCurrentStreak();
        }

        // Counts days across every page, so the number stays right on pages after the first.
        int day = 0;

        final List<Integer> missedDays = playerData.getMissedDays();

        // day is the 1-based day number and always equals i + 1 inside this loop.
        for(int i = 0; i < streakLimit; i++) {

            // Days laid out on other pages are skipped.
            if(GetReward.page(i + 1) != page) {
                day++;
                continue;
            }

            // Days below length are claimed and the rest are future. With length 3, days 1 to 3
            // are claimed and day 4 onward are future.
            if(i < length) {
                day++;

                ItemStack item = GetItem.getItemStack("ClaimedReward.Icon", Material.EMERALD_BLOCK, day);

                if(showAmount) {
                    // Sets the stack size to the day number, so day 5 shows five items.
                    item.setAmount(day);
                }

                List<String> lore = PlaceholderReplacement.replaceGUI(config.getStringList("ClaimedReward.Lore"), player, day);

                inv.setItem(GetReward.position(i + 1), item);

                // The meta is read from the item now in the slot, edited, then written back with
                // setItemMeta; Bukkit meta edits only apply once written back.
                ItemMeta meta = inv.getItem(GetReward.position(i + 1)).getItemMeta();

                // The title is wrapped as a one-element list so replaceGUI, which takes a list,
                // can process it, and its first element is used.
                meta.setDisplayName(Hex.hexTranslate(PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replaceGUI(stringToList(config.getString("ClaimedReward.Title")), player, day).get(0))));
                meta.setLore(lore);

                inv.getItem(GetReward.position(i + 1)).setItemMeta(meta);

            } else {
                day++;

                ItemStack item = GetItem.getItemStack("FutureReward.Icon", Material.COAL_BLOCK, day);

                if(showAmount) {
                    item.setAmount(day);
                }

                List<String> lore = PlaceholderReplacement.replaceGUI(config.getStringList("FutureReward.Lore"), player, day);

                inv.setItem(GetReward.position(i + 1), item);

                ItemMeta meta = inv.getItem(GetReward.position(i + 1)).getItemMeta();

                meta.setDisplayName(Hex.hexTranslate(PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replaceGUI(stringToList(config.getString("FutureReward.Title")), player, day).get(0))));
                meta.setLore(lore);

                inv.getItem(GetReward.position(i + 1)).setItemMeta(meta);
            }

            // Runs after the claimed or future icon is placed, so a missed day replaces that icon
            // in the same slot, whichever branch drew it.
            if(missedDays.contains(day)) {
                ItemStack item = GetItem.getItemStack("MissedReward.Icon", Material.COAL_BLOCK, day);

                if (showAmount) {
                    item.setAmount(day);
                }

                List<String> lore = PlaceholderReplacement.replaceGUI(config.getStringList("MissedReward.Lore"), player, day);

                inv.setItem(GetReward.position(i + 1), item);

                ItemMeta meta = inv.getItem(GetReward.position(i + 1)).getItemMeta();

                meta.setDisplayName(Hex.hexTranslate(PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replaceGUI(stringToList(config.getString("MissedReward.Title")), player, day).get(0))));

                meta.setLore(lore);

                // The day number lets a click deliver this missed day.
                meta.getPersistentDataContainer().set(new NamespacedKey(Main.INSTANCE(), "ClaimableMissedReward"), PersistentDataType.INTEGER, day);

                inv.getItem(GetReward.position(i + 1)).setItemMeta(meta);
            }
        }

        // Nothing is drawn for the next day unless its slot belongs to this page.
        if(GetReward.page(length + 1) != page) {
            // The next day lies on another page, which draws its icon.
        } else if(ready) {
            // An empty UnclaimedReward.Lore leaves the slot empty, so the placeholder pass below
            // fills it.
            if(config.getList("UnclaimedReward.Lore").size() == 0) {
                //Make sure the unclaimed reward item is configured before giving the player the item
            } else {
                // The icon comes from the reward's own base item, and the UnclaimedReward marker
                // set to 1 lets the item be recognised on click.
                inv.setItem(GetReward.position(length + 1), GetReward.baseIconItemStack(length + 1));

                ItemMeta meta = inv.getItem(GetReward.position(length + 1)).getItemMeta();

                meta.setDisplayName(Hex.hexTranslate(PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replaceGUI(stringToList(config.getString("UnclaimedReward.Title")), player, length + 1).get(0))));
                meta.getPersistentDataContainer().set(new NamespacedKey(Main.INSTANCE(), "UnclaimedReward"), PersistentDataType.INTEGER, 1);

                meta.setLore(PlaceholderReplacement.replaceGUI(config.getStringList("UnclaimedReward.Lore"), player, length + 1));

                // A hidden Infinity enchantment gives the item a glint without showing an
                // enchantment line.
                if (GetReward.enchanted(length + 1)) {
                    meta.addEnchant(nativeBridgeV1_20_5.cEnchantment.getInfinity(), 1, true);
                    meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                }

                inv.getItem(GetReward.position(length + 1)).setItemMeta(meta);
            }
        } else {
            // When the streak has reached the limit, no not-ready icon is drawn past the last day.
            if(length < streakLimit) {
                if(config.getList("RewardNotReady.Lore").size() == 0) {
                    //Make sure the not ready item is configured before giving the player the item
                } else {
                    ItemStack item = GetItem.getItemStack("RewardNotReady.Icon", Material.COAL_BLOCK, length+1);

                    if (showAmount) {
                        item.setAmount(length + 1);
                    }

                    inv.setItem(GetReward.position(length + 1), item);

                    ItemMeta meta = inv.getItem(GetReward.position(length + 1)).getItemMeta();

                    meta.setDisplayName(Hex.hexTranslate(PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replaceGUI(stringToList(config.getString("RewardNotReady.Title")), player, length + 1).get(0))));

                    meta.setLore(PlaceholderReplacement.replaceGUI(config.getStringList("RewardNotReady.Lore"), player, length + 1));

                    inv.getItem(GetReward.position(length + 1)).setItemMeta(meta);
                }
            }
        }

        // A blank placeholder title becomes a single space.
        String placeholderTitle = config.getString("Placeholder.Title");
        if(placeholderTitle.equals("")) {
            placeholderTitle = " ";
        }

        // Covers every slot of the inventory, including the bottom row, and leaves occupied slots
        // alone.
        for(int i = 0; i < invSize; i++) {
            if(inv.getItem(i) == null) {

                inv.setItem(i, GetItem.getItemStack("Placeholder.Icon", Material.GRAY_STAINED_GLASS_PANE, -1));

                // The slot is read back before its meta is touched, so nothing is edited if it
                // stayed empty.
                if(inv.getItem(i) != null) {
                    ItemStack item = inv.getItem(i);

                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(placeholderTitle);

                    inv.getItem(i).setItemMeta(meta);
                }
            }
        }

        //Player Head
        if(config.getBoolean("PlayerHead.Active")) {
            ItemStack item;

            // The value <phead> asks for the viewing player's own head instead of a configured
            // icon.
            if (config.getString("PlayerHead.Icon").equalsIgnoreCase("<phead>")) {

                // Servers whose Material enum lacks PLAYER_HEAD use the legacy SKULL_ITEM, where
                // data value 3 selects the player skull.
                final List<String> materialNames = Arrays.stream(Material.values()).map(Enum::name).collect(Collectors.toList());

                boolean hasPlayerHead = materialNames.contains("PLAYER_HEAD");

                item = new ItemStack(Material.matchMaterial(hasPlayerHead ? "PLAYER_HEAD" : "SKULL_ITEM"), 1);

                if(!hasPlayerHead) {
                    item.setDurability((short) 3);
                }

                SkullMeta skullMeta = (SkullMeta) item.getItemMeta();

                skullMeta.setOwningPlayer(player);

                item.setItemMeta(skullMeta);

            } else {
                item = GetItem.getItemStack("PlayerHead.Icon", Material.RED_DYE, -1);
            }

            boolean generated = false;

            // The default is the first of the last five slots, for example 49 in a 54-slot
            // inventory.
            int headSlot = invSize - 5;

            if(config.contains("PlayerHead.GuiSlot")) {

                int guiSlot = config.getInt("PlayerHead.GuiSlot");

                // A GuiSlot at or beyond the inventory size is ignored here.
                if(guiSlot < invSize) {
                    headSlot = guiSlot;
                }
            }

            ItemStack placeholderItem = GetItem.getItemStack("Placeholder.Icon", Material.GRAY_STAINED_GLASS_PANE, -1);

            // Search the last five slots for a free or placeholder slot
            for(int j = invSize - 5; j < invSize; ++j) {
                if(inv.getItem(j) != null &&
                        (inv.getItem(j).getType() != placeholderItem.getType())) {
                    continue;
                } else {

                    if(config.contains("PlayerHead.GuiSlot")) {

                        int guiSlot = config.getInt("PlayerHead.GuiSlot");

                        if(guiSlot >= 0 && guiSlot < invSize && (inv.getItem(guiSlot) == null || inv.getItem(guiSlot).getType() == placeholderItem.getType())) {
                            // A valid GuiSlot overrides the slot found, but only over a placeholder,
                            // so the head never covers a reward or a data bar button.
                            j = guiSlot;
                        }
                    }

                    // headSlot records where the head went, so the meta code below edits that
                    // slot; if no slot qualified, generated stays false and no head is shown.
                    inv.setItem(j, item);
                    generated = true;
                    headSlot = j;
                    break;
                }
            }


            if(generated) {

                ItemMeta meta = inv.getItem(headSlot).getItemMeta();

                // Configured text is used only when both Title and Lore exist; otherwise a
                // built-in stats title and lore are written.
                if(config.contains("PlayerHead.Title") && config.contains("PlayerHead.Lore")) {
                    if(config.getList("PlayerHead.Lore").size() == 0) {
                        Main.INSTANCE().debugger.debug("A PlayerHead.Lore field exists in config, failed to generate as size=0", 1);
                    } else {
                        // Title and lore both use the next day, length + 1.
                        meta.setDisplayName(Hex.hexTranslate(PAPIReplacement.ReplacePlaceholders(player, PlaceholderReplacement.replaceGUI(stringToList(config.getString("PlayerHead.Title")), player, length + 1).get(0))));

                        // Unlike the other lores, this lore also goes through PAPIReplacement,
                        // line by line.
                        meta.setLore(PAPIReplacement.ReplacePlaceholderList(player, PlaceholderReplacement.replaceGUI(config.getStringList("PlayerHead.Lore"), player, length + 1)));

                        inv.getItem(headSlot).setItemMeta(meta);
                    }
                } else {
                    meta.setDisplayName(Hex.hexTranslate("&3" + player.getName() + "'s Daily Reward Stats"));

                    List<String> lore = new ArrayList<>();

                    // Pluralises the streak, so length 1 gives "1 Day" and any other value,
                    // including 0, gives "Days".
                    String ending = "s";

                    if(length == 1) {
                        ending = "";
                    }

                    lore.add(Hex.hexTranslate("&bStreak: &f" + length + " Day" + ending));
                    lore.add(Hex.hexTranslate("&bNext Reward: &f" + PlaceholderData.nextRewardTime(player)));

                    meta.setLore(lore);

                    inv.getItem(headSlot).setItemMeta(meta);
                }
            }
        }

        Main.INSTANCE().debugger.debug("GUI was generated for " + player.getName() + ", detailed logging not available", 2);
    }

    /**
     * Wraps one string in a new mutable one-element list, keeping a null string as a single null
     * element.
     */
    public static List<String> stringToList(final String string) {

        List<String> list = new ArrayList<>();

        list.add(string);

        return list;
    }
}
