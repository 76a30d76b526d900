// Stand-in for Bukkit's BukkitScheduler (not the real product): tasks run on server ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs after delay ticks (at least one); returns the task id. */
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);
    /** Runs after delay ticks, then every period ticks; returns the task id. */
    int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
    /** The stand-in runs it at once on the calling thread, so runs stay deterministic. */
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
    void cancelTask(int taskId);
    void cancelTasks(Plugin plugin);
}
