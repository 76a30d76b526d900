// Stand-in for a Minecraft server's plug-in manager (not the real product): plug-ins, their enabled state and their event handlers.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

final class StandInPluginManager implements PluginManager {
    private record Registration(Plugin plugin, Listener listener, Method method, Class<?> eventType, boolean ignoreCancelled) {}

    private final StandInServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Set<Plugin> enabled = new LinkedHashSet<>();
    private final List<Registration> handlers = new ArrayList<>();

    StandInPluginManager(StandInServer server) { this.server = server; }

    void add(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    /** Handlers run in registration order; within one listener, by method name (so the order is the same on every JVM). */
    @Override
    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        // Throws IllegalStateException, where Bukkit's plug-in manager throws
        // IllegalPluginAccessException with this message.
        if (!isPluginEnabled(plugin)) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>();
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) methods.addAll(List.of(c.getDeclaredMethods()));
        List<Method> sorted = new ArrayList<>(methods);
        sorted.sort(Comparator.comparing(Method::getName));
        for (Method m : sorted) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h == null || m.isBridge() || m.isSynthetic()) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                server.getLogger().severe(plugin.getName() + " attempted to register an invalid EventHandler method signature \"" + m + "\" in " + listener.getClass());
                continue;
            }
            m.setAccessible(true);
            // The annotation's priority is not kept, so handlers run only in this list's order;
            // Bukkit runs them by priority, LOWEST through MONITOR.
            handlers.add(new Registration(plugin, listener, m, m.getParameterTypes()[0], h.ignoreCancelled()));
        }
    }

    /** A handler's exception is logged and the remaining handlers still run. */
    @Override
    public void callEvent(Event event) {
        // Unlike Bukkit, which throws IllegalStateException when an event's isAsynchronous() does
        // not match the firing thread, this stub makes no such check.
        List<Registration> copy;
        synchronized (this) { copy = new ArrayList<>(handlers); }
        for (Registration r : copy) {
            if (!r.eventType().isInstance(event) || !isPluginEnabled(r.plugin())) continue;
            if (r.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                r.method().invoke(r.listener(), event);
            } catch (InvocationTargetException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + r.plugin().getDescription().getFullName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    synchronized void unregister(Plugin plugin) { handlers.removeIf(r -> r.plugin() == plugin); }

    @Override public Plugin getPlugin(String name) { return plugins.get(name); }
    @Override public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }
    @Override public boolean isPluginEnabled(Plugin plugin) { return plugin != null && enabled.contains(plugin); }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (enabled.contains(plugin)) return;
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        server.registerCommands(plugin);
        enabled.add(plugin);
        try {
            plugin.onEnable();
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName(), t);
            disablePlugin(plugin);
        }
    }

    /** Marks the plug-in disabled, calls onDisable, then drops its tasks, handlers and commands. */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (!enabled.remove(plugin)) return;
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            plugin.onDisable();
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), t);
        }
        server.getScheduler().cancelTasks(plugin);
        unregister(plugin);
        server.unregisterCommands(plugin);
    }
}
