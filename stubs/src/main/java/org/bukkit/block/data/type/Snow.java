// Stand-in for the Bukkit API (not the real product): the block data of snow layers.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public interface Snow extends BlockData {
    /** IllegalArgumentException outside getMinimumLayers()..getMaximumLayers(). */
    void setLayers(int layers);
    int getMinimumLayers();
    int getMaximumLayers();
}
