// Stand-in for the Bukkit API (not the real product): the meta of a player head.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public interface SkullMeta extends ItemMeta {
    /** The head's owner, or null. */
    OfflinePlayer getOwningPlayer();
    /** null removes the owner. */
    boolean setOwningPlayer(OfflinePlayer owner);
}
