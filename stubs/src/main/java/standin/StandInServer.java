// Stand-in for a Minecraft server (not the real product): one flat world, scripted players, and time that moves only when tick(n) is called.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.zip.ZipEntry;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import standin.data.BlockDataFactory;

public final class StandInServer implements Server {
    /** What a JavaPlugin constructor picks up while the loader creates it. */
    public record LoadContext(StandInServer server, PluginDescriptionFile description, File file, File dataFolder, Logger logger) {}

    private static final ThreadLocal<LoadContext> LOADING = new ThreadLocal<>();

    private final File root;
    private final Logger logger = Logger.getAnonymousLogger();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInConsole console = new StandInConsole(this);
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<UUID, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, String> knownPlayers = new LinkedHashMap<>();
    private final Set<UUID> ops = new HashSet<>();
    /** Lower-case label (name, alias, plugin:name) to command. */
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    /** Lower-case permission node to its plugin.yml settings. */
    private final Map<String, Map<String, Object>> permissions = new HashMap<>();
    private final List<String> dispatched = Collections.synchronizedList(new ArrayList<>());
    private int nextEntityId = 1;
    private long currentTick;
    private boolean echoPlayerMessages;
    private boolean quiet;

    private StandInServer(File root) {
        this.root = root;
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.INFO);
        logger.addHandler(new Handler() {
            private final SimpleFormatter formatter = new SimpleFormatter();
            @Override public void publish(LogRecord r) {
                if (!isLoggable(r)) return;
                String text = formatter.formatMessage(r);
                if (r.getThrown() != null) {
                    StringWriter sw = new StringWriter();
                    r.getThrown().printStackTrace(new PrintWriter(sw));
                    text = text + "\n" + sw;
                }
                log.add(text);
                if (!quiet) {
                    String time = new SimpleDateFormat("HH:mm:ss").format(new Date(r.getMillis()));
                    System.out.println("[" + time + " " + r.getLevel().getName() + "]: " + text);
                }
            }
            @Override public void flush() { System.out.flush(); }
            @Override public void close() {}
        });
    }

    /** Starts a server in root (plug-ins under root/plugins) with the flat world "world", and makes it Bukkit's server. */
    public static StandInServer start(File root) {
        StandInServer s = new StandInServer(root);
        new File(root, "plugins").mkdirs();
        s.worlds.put("world", new StandInWorld(s, "world"));
        Bukkit.setServer(s);
        s.logger.info("Starting stand-in server version " + s.getVersion());
        return s;
    }

    public static LoadContext loadingContext() { return LOADING.get(); }

    // ---- plug-ins

    /** Reads plugin.yml from the jar or classes directory, creates the main class and calls onLoad. */
    public Plugin loadPlugin(File file) {
        try {
            PluginDescriptionFile description;
            try (InputStream in = openPluginYml(file)) {
                if (in == null) throw new IllegalArgumentException("No plugin.yml in " + file);
                description = new PluginDescriptionFile(in);
            }
            URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
            File dataFolder = new File(new File(root, "plugins"), description.getName());
            Class<?> main = Class.forName(description.getMain(), true, loader);
            if (!JavaPlugin.class.isAssignableFrom(main)) throw new IllegalArgumentException(main + " does not extend JavaPlugin");
            return create(description, file, dataFolder, main);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot load plugin " + file, e);
        }
    }

    private static InputStream openPluginYml(File file) throws IOException {
        // A classes directory holding plugin.yml is accepted here, while Bukkit's Java plug-in
        // loader reads plug-ins only from jar files.
        if (file.isDirectory()) {
            File f = new File(file, "plugin.yml");
            return f.isFile() ? Files.newInputStream(f.toPath()) : null;
        }
        try (JarFile jar = new JarFile(file)) {
            ZipEntry e = jar.getEntry("plugin.yml");
            if (e == null) return null;
            try (InputStream in = jar.getInputStream(e)) { return new java.io.ByteArrayInputStream(in.readAllBytes()); }
        }
    }

    private Plugin create(PluginDescriptionFile description, File file, File dataFolder, Class<?> main) throws ReflectiveOperationException {
        if (pluginManager.getPlugin(description.getName()) != null) {
            throw new IllegalStateException("A plugin named " + description.getName() + " is loaded already");
        }
        LOADING.set(new LoadContext(this, description, file, dataFolder, createPluginLogger(description.getName())));
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        } finally {
            LOADING.remove();
        }
        description.getPermissionSettings().forEach((node, settings) -> permissions.put(node.toLowerCase(Locale.ROOT), settings));
        pluginManager.add(plugin);
        plugin.getLogger().info("Loading " + description.getFullName());
        plugin.onLoad();
        return plugin;
    }

    private Logger createPluginLogger(String name) {
        Logger l = new Logger(null, null) {
            @Override public void log(LogRecord r) {
                // This stub always uses the plug-in's name, while Bukkit's PluginLogger uses the
                // plugin.yml prefix when one is set.
                r.setMessage("[" + name + "] " + r.getMessage());
                super.log(r);
            }
        };
        l.setParent(logger);
        return l;
    }

    /** Registers the plug-in's commands and calls onEnable; an exception there is logged and the plug-in disabled. */
    public void enablePlugin(Plugin plugin) { pluginManager.enablePlugin(plugin); }

    public void disablePlugin(Plugin plugin) { pluginManager.disablePlugin(plugin); }

    /** Loads and enables the PlaceholderAPI stand-in (plug-in "PlaceholderAPI"). */
    public Plugin addPlaceholderAPI() {
        try {
            Plugin p = create(new PluginDescriptionFile("PlaceholderAPI", "2.11.6", PlaceholderAPIPlugin.class.getName()),
                    new File(new File(root, "plugins"), "PlaceholderAPI.jar"), new File(new File(root, "plugins"), "PlaceholderAPI"),
                    PlaceholderAPIPlugin.class);
            enablePlugin(p);
            return p;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void registerCommands(Plugin plugin) {
        String prefix = plugin.getName().toLowerCase(Locale.ROOT) + ":";
        plugin.getDescription().getCommands().forEach((name, settings) -> {
            PluginCommand c = new PluginCommand(name, plugin);
            if (settings.get("usage") != null) c.setUsage(String.valueOf(settings.get("usage")));
            if (settings.get("permission") != null) c.setPermission(String.valueOf(settings.get("permission")));
            if (settings.get("permission-message") != null) c.setPermissionMessage(String.valueOf(settings.get("permission-message")));
            Object a = settings.get("aliases");
            List<String> aliases = new ArrayList<>();
            if (a instanceof List<?> list) list.forEach(x -> aliases.add(String.valueOf(x)));
            else if (a != null) aliases.add(String.valueOf(a));
            List<String> labels = new ArrayList<>(aliases);
            labels.add(0, name);
            for (String label : labels) {
                String l = label.toLowerCase(Locale.ROOT);
                commands.putIfAbsent(l, c);
                commands.put(prefix + l, c);
            }
        });
    }

    void unregisterCommands(Plugin plugin) {
        // Bukkit leaves a disabled plug-in's commands registered, and running one then throws a
        // CommandException saying the plug-in is disabled. Here they are removed, so their labels
        // become unknown lines for dispatchCommand.
        commands.values().removeIf(c -> c.getPlugin() == plugin);
    }

    // ---- players

    /** Logs a player in at (0, 64, 0) of "world" and fires PlayerJoinEvent. */
    public StandInPlayer addPlayer(String name) {
        UUID id = offlineUuid(name);
        if (online.containsKey(id)) throw new IllegalStateException(name + " is online already");
        StandInWorld world = worlds.get("world");
        StandInPlayer p = new StandInPlayer(this, world, name, id);
        knownPlayers.put(id, name);
        online.put(id, p);
        world.addEntity(p);
        PlayerJoinEvent e = new PlayerJoinEvent(p, "\u00a7e" + name + " joined the game");
        pluginManager.callEvent(e);
        if (e.getJoinMessage() != null) logger.info(e.getJoinMessage());
        return p;
    }

    /** Closes the player's open inventory, fires PlayerQuitEvent and takes the player offline (still known). */
    public void removePlayer(StandInPlayer p) {
        if (!p.isOnline()) return;
        p.closeInventory();
        PlayerQuitEvent e = new PlayerQuitEvent(p, "\u00a7e" + p.getName() + " left the game");
        pluginManager.callEvent(e);
        if (e.getQuitMessage() != null) logger.info(e.getQuitMessage());
        online.remove(p.getUniqueId());
        p.goOffline();
    }

    /** The UUID a player of that name gets: UUID.nameUUIDFromBytes("OfflinePlayer:" + name). */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Makes the player (online or not) an operator, or not. */
    public void setOp(String name, boolean op) { setOp(offlineUuid(name), op); }

    /** Ids of the scheduled tasks still waiting to run. */
    public List<Integer> getPendingTaskIds() { return scheduler.getPendingTaskIds(); }

    boolean isOp(UUID id) { return ops.contains(id); }

    void setOp(UUID id, boolean op) {
        if (op) ops.add(id); else ops.remove(id);
    }

    /**
     * Bukkit's rule: explicit grants (with their plugin.yml children) decide first; then the node's
     * plugin.yml default (true, false, op, not op); nodes no plug-in declares are for ops only.
     */
    boolean hasPermission(StandInPlayer p, String node) {
        String n = node.toLowerCase(Locale.ROOT);
        boolean op = p.isOp();
        Map<String, Boolean> effective = new HashMap<>();
        permissions.forEach((name, settings) -> {
            if (defaultValue(settings.get("default"), op)) {
                effective.put(name, true);
                addChildren(name, false, effective, 0);
            }
        });
        p.getPermissionGrants().forEach((name, value) -> {
            effective.put(name, value);
            addChildren(name, !value, effective, 0);
        });
        if (effective.containsKey(n)) return effective.get(n);
        Map<String, Object> declared = permissions.get(n);
        return declared != null ? defaultValue(declared.get("default"), op) : op;
    }

    private void addChildren(String name, boolean invert, Map<String, Boolean> effective, int depth) {
        Map<String, Object> settings = permissions.get(name);
        if (settings == null || depth > 32) return;
        Object children = settings.get("children");
        Map<String, Boolean> map = new LinkedHashMap<>();
        if (children instanceof Map<?, ?> m) m.forEach((k, v) -> map.put(String.valueOf(k).toLowerCase(Locale.ROOT), Boolean.parseBoolean(String.valueOf(v))));
        else if (children instanceof List<?> l) l.forEach(k -> map.put(String.valueOf(k).toLowerCase(Locale.ROOT), true));
        map.forEach((child, v) -> {
            boolean value = v ^ invert;
            effective.put(child, value);
            addChildren(child, !value, effective, depth + 1);
        });
    }

    private static boolean defaultValue(Object def, boolean op) {
        if (def == null) return op;
        switch (String.valueOf(def).toLowerCase(Locale.ROOT)) {
            case "true": return true;
            case "false": return false;
            case "not op": case "notop": case "!op": case "not operator": case "notoperator": case "!operator": return !op;
            default: return op;
        }
    }

    // ---- time

    /** Advances n ticks: due tasks run first, then entities move (velocity applied) and items get picked up. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            currentTick++;
            scheduler.heartbeat(currentTick);
            for (StandInWorld w : new ArrayList<>(worlds.values())) w.tick();
        }
    }

    public long getCurrentTick() { return currentTick; }

    /** Disables every plug-in (last loaded first). */
    public void shutdown() {
        List<Plugin> all = new ArrayList<>(Arrays.asList(pluginManager.getPlugins()));
        Collections.reverse(all);
        for (Plugin p : all) disablePlugin(p);
        logger.info("Stopped the stand-in server");
    }

    // ---- recorded output

    /** Command lines that were no plug-in's command, in order. */
    public List<String> getDispatchedCommands() { return dispatched; }

    /** Every log record's message (server and plug-in loggers), with the stack trace when one was logged. */
    public List<String> getLog() { return log; }

    /** Also prints every message players receive to standard output (the start class uses it). */
    public void setEchoPlayerMessages(boolean echo) { this.echoPlayerMessages = echo; }
    boolean isEchoPlayerMessages() { return echoPlayerMessages; }

    /** Stops printing log lines to standard output (they are still kept in getLog()). */
    public void setQuiet(boolean quiet) { this.quiet = quiet; }

    int nextEntityId() { return nextEntityId++; }

    /** Tab completion of a command line, as a client would ask for it; null when the command has no completer. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand c = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (c == null || parts.length < 2) return null;
        return c.tabComplete(sender, parts[0].toLowerCase(Locale.ROOT), Arrays.copyOfRange(parts, 1, parts.length));
    }

    // ---- Server

    @Override public String getVersion() { return "1.0-standin (MC: 1.21.1)"; }
    @Override public Logger getLogger() { return logger; }
    @Override public BukkitScheduler getScheduler() { return scheduler; }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String prefix = name.toLowerCase(Locale.ROOT);
        Player found = null;
        for (StandInPlayer p : online.values()) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(prefix)) {
                // With more than one online name starting with the prefix this gives null.
                // Bukkit's server instead returns the match whose name is closest in length to the
                // prefix.
                if (found != null) return null;
                found = p;
            }
        }
        return found;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (StandInPlayer p : online.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    @Override public Player getPlayer(UUID id) { return online.get(id); }

    /** The online player, else a known one with its name, else one with a null name. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = online.get(id);
        return p != null ? p : new StandInOfflinePlayer(this, id, knownPlayers.get(id));
    }

    @Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(online.values())); }
    @Override public World getWorld(String name) { return worlds.get(name); }

    /** Runs a plug-in command (name or alias); any other line is recorded in getDispatchedCommands(). */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        if (parts.length == 0 || parts[0].isEmpty()) return false;
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand c = commands.get(label);
        if (c == null) {
            dispatched.add(commandLine);
            logger.fine(sender.getName() + " issued server command: /" + commandLine);
            // An unknown line counts as handled: it returns true and the sender gets no reply.
            // Bukkit's server sends the sender its unknown-command message and returns false.
            return true;
        }
        c.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }
    @Override public BlockData createBlockData(String data) { return BlockDataFactory.parse(data); }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Chests must have a size that is a multiple of 9 between 9 and 54 slots, not " + size);
        return new StandInInventory(size, owner, title);
    }
}
