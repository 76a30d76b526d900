// Stand-in for the Bukkit API (not the real product): the type and states of a block.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
    Material getMaterial();
    /** e.g. "minecraft:stone" or "minecraft:snow[layers=2]"; Server.createBlockData reads it back. */
    String getAsString();
    BlockData clone();
}
