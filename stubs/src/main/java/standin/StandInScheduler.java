// Stand-in for a Minecraft server's task scheduler (not the real product): sync tasks run on server ticks; "asynchronous" tasks run at once on the calling thread, so runs stay deterministic.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class StandInScheduler implements BukkitScheduler {
    private final StandInServer server;
    private final Map<Integer, Task> pending = new LinkedHashMap<>();
    private int nextId = 1;

    StandInScheduler(StandInServer server) { this.server = server; }

    private final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable runnable;
        final long period;
        long nextRun;
        volatile boolean cancelled;

        Task(Plugin owner, Runnable runnable, long nextRun, long period) {
            this.id = nextId++;
            this.owner = owner;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override public int getTaskId() { return id; }
        @Override public void cancel() { cancelTask(id); cancelled = true; }

        void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                server.getLogger().log(Level.WARNING, "Task #" + id + " for " + owner.getDescription().getFullName() + " generated an exception", t);
            }
        }
    }

    /** delay < 1 counts as 1 (the next tick); period < 0 means once, 0 counts as 1. */
    private synchronized Task schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        check(plugin, runnable);
        Task t = new Task(plugin, runnable, server.getCurrentTick() + Math.max(1, delay), period == 0 ? 1 : period);
        pending.put(t.id, t);
        return t;
    }

    private void check(Plugin plugin, Runnable runnable) {
        if (plugin == null || runnable == null) throw new IllegalArgumentException("Plugin and task cannot be null");
        // Throws IllegalStateException, where Bukkit's scheduler throws
        // IllegalPluginAccessException with this message.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
    }

    /** Runs every task due at this tick, earliest first, then by id. */
    void heartbeat(long tick) {
        List<Task> due;
        synchronized (this) {
            due = new ArrayList<>();
            for (Task t : pending.values()) if (t.nextRun <= tick) due.add(t);
            due.sort(Comparator.<Task>comparingLong(t -> t.nextRun).thenComparingInt(t -> t.id));
        }
        for (Task t : due) {
            if (t.cancelled) continue;
            t.run();
            synchronized (this) {
                if (t.period > 0 && !t.cancelled) t.nextRun = tick + t.period;
                else pending.remove(t.id);
            }
        }
    }

    @Override public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, -1).id; }
    @Override public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, delay, period).id; }
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, delay, period); }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        check(plugin, task);
        Task t;
        synchronized (this) { t = new Task(plugin, task, server.getCurrentTick(), -1); }
        t.run();
        return t;
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        Task t = pending.remove(taskId);
        if (t != null) t.cancelled = true;
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        pending.values().removeIf(t -> {
            if (t.owner != plugin) return false;
            t.cancelled = true;
            return true;
        });
    }

    /** Ids of the tasks still waiting to run (tests may look at them). */
    synchronized List<Integer> getPendingTaskIds() { return new ArrayList<>(pending.keySet()); }
}
