// Stand-in for the Bukkit API (not the real product): an item's name, lore, enchantments, flags and persistent data.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataHolder;

public interface ItemMeta extends Cloneable, PersistentDataHolder {
    /** The display name, or null when none is set. */
    String getDisplayName();
    /** null removes the display name. */
    void setDisplayName(String name);

    /** A copy of the lore, or null when none is set. */
    List<String> getLore();
    /** null (or an empty list) removes the lore. */
    void setLore(List<String> lore);

    boolean hasEnchants();
    /** An unmodifiable copy. */
    Map<Enchantment, Integer> getEnchants();
    /** Returns true when the meta changed; without ignoreLevelRestriction the level must lie in the enchantment's range. */
    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    void addItemFlags(ItemFlag... flags);
    /** A copy. */
    Set<ItemFlag> getItemFlags();
}
