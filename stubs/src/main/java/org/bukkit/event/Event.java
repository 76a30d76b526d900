// Stand-in for Bukkit's Event (not the real product); handlers are found by the plugin manager.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
}
