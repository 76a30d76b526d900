// Stand-in for Bukkit's PluginDescriptionFile (not the real product): the parsed plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) { this(load(new Yaml().load(stream))); }

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this(new LinkedHashMap<>(Map.of("name", pluginName, "version", pluginVersion, "main", mainClass)));
    }

    private PluginDescriptionFile(Map<String, Object> map) {
        this.map = map;
        // Bukkit also rejects a plugin.yml without a version and throws
        // InvalidDescriptionException; this stub checks only name and main and throws
        // IllegalArgumentException.
        if (getName() == null || getMain() == null) throw new IllegalArgumentException("plugin.yml needs name and main");
        if (!getName().matches("[A-Za-z0-9 _.-]+")) throw new IllegalArgumentException("name '" + getName() + "' contains invalid characters.");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> load(Object o) {
        if (!(o instanceof Map)) throw new IllegalArgumentException("plugin.yml is not a map");
        return (Map<String, Object>) o;
    }

    private String str(String key) { Object o = map.get(key); return o == null ? null : String.valueOf(o); }

    /**
     * Bukkit's getName gives spaces in the name as underscores; this stub returns the name as
     * written.
     */
    public String getName() { return str("name"); }
    public String getVersion() { return str("version"); }
    public String getMain() { return str("main"); }
    public String getFullName() { return getName() + " v" + getVersion(); }

    /** Command name to its settings (description, usage, aliases, permission, permission-message). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object o = map.get("commands");
        if (!(o instanceof Map)) return Collections.emptyMap();
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        ((Map<String, Object>) o).forEach((k, v) -> out.put(k, v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>()));
        return out;
    }

    /** The raw "permissions" section: node to its settings (description, default, children). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getPermissionSettings() {
        Object o = map.get("permissions");
        if (!(o instanceof Map)) return Collections.emptyMap();
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        ((Map<String, Object>) o).forEach((k, v) -> out.put(k, v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>()));
        return out;
    }
}
