// Stand-in for Bukkit's BukkitTask (not the real product).
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();
    void cancel();
}
