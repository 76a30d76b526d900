// Stand-in for Bukkit's Listener marker (not the real product).
package org.bukkit.event;

public interface Listener {
}
