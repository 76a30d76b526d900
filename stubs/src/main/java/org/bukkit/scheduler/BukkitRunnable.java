// Stand-in for Bukkit's BukkitRunnable (not the real product): a task that can cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Bukkit's BukkitRunnable also has runTask, runTaskLater, isCancelled and asynchronous variants;
 * here only runTaskTimer.
 */
public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { check(); return set(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period)); }

    private void check() {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
    }

    private BukkitTask set(BukkitTask t) { this.task = t; return t; }
}
