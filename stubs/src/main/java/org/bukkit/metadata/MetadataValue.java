// Stand-in for Bukkit's MetadataValue (not the real product).
package org.bukkit.metadata;

public interface MetadataValue {
}
