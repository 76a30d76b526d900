// Stand-in for the Bukkit API (not the real product): a configuration section kept in memory.
package org.bukkit.configuration;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * Keeps values in a tree of nested sections, each holding its parent and name so getCurrentPath
 * can rebuild the dotted path. get and set walk that tree one segment at a time, and every typed
 * getter reads through get. Unlike Bukkit, it has no defaults section, so a missing value always
 * falls back to the def argument.
 */
public class MemorySection implements ConfigurationSection {
    /** Direct children in insertion order; nested sections are MemorySection values. */
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection parent;
    private final String name;

    /** A root section. */
    protected MemorySection() {
        this.parent = null;
        this.name = "";
    }

    protected MemorySection(MemorySection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    @Override
    public String getCurrentPath() {
        if (parent == null) return "";
        String up = parent.getCurrentPath();
        return up.isEmpty() ? name : up + "." + name;
    }

    /** Depth-first walk: each entry first, then (deep) the entries of a nested section. */
    private void walk(String prefix, boolean deep, Map<String, Object> out) {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            String key = prefix + e.getKey();
            out.put(key, e.getValue());
            if (deep && e.getValue() instanceof MemorySection child) child.walk(key + ".", true, out);
        }
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        walk("", deep, out);
        return new LinkedHashSet<>(out.keySet());
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        walk("", deep, out);
        return out;
    }

    @Override public boolean contains(String path) { return get(path) != null; }

    @Override public Object get(String path) { return get(path, null); }

    @Override
    public Object get(String path, Object def) {
        if (path == null) throw new IllegalArgumentException("Path cannot be null");
        if (path.isEmpty()) return this;
        // The separator is always a dot here, while Bukkit takes it from the root configuration's
        // options. The -1 limit keeps empty segments, so "a..b" looks up an empty key.
        String[] parts = path.split("\\.", -1);
        MemorySection section = this;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(section.map.get(parts[i]) instanceof MemorySection next)) return def;
            section = next;
        }
        Object value = section.map.get(parts[parts.length - 1]);
        return value == null ? def : value;
    }

    @Override
    public void set(String path, Object value) {
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("Cannot set to an empty path");
        String[] parts = path.split("\\.", -1);
        MemorySection section = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = section.map.get(parts[i]);
            if (child instanceof MemorySection next) {
                section = next;
            } else {
                if (value == null) return; // nothing to remove below a missing section
                MemorySection next = new MemorySection(section, parts[i]);
                section.map.put(parts[i], next);
                section = next;
            }
        }
        section.setDirect(parts[parts.length - 1], value);
    }

    private void setDirect(String key, Object value) {
        // Bukkit keeps a ConfigurationSerializable object as it is and serializes it only on save.
        // Here it becomes its map at once, so a later get returns a section, not the object.
        if (value instanceof ConfigurationSerializable serializable) value = serializable.serialize();
        if (value == null) {
            map.remove(key);
        } else if (value instanceof ConfigurationSection source) {
            MemorySection child = new MemorySection(this, key);
            Map<String, Object> copy = source.getValues(false);
            map.put(key, child);
            copy.forEach(child::set);
        } else if (value instanceof Map<?, ?> values) {
            MemorySection child = new MemorySection(this, key);
            map.put(key, child);
            values.forEach((k, v) -> child.set(String.valueOf(k), v));
        } else if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) list.add(Array.get(value, i));
            map.put(key, list);
        } else if (value instanceof List<?> list) {
            map.put(key, new ArrayList<>(list));
        } else {
            map.put(key, value);
        }
    }

    @Override
    public String getString(String path) { return getString(path, null); }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        // Scalars (numbers, booleans, text) come back as their text; sections give the default.
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }

    @Override public int getInt(String path) { return getInt(path, 0); }
    @Override public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    @Override public boolean getBoolean(String path) { return getBoolean(path, false); }
    @Override public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    @Override public double getDouble(String path) { return getDouble(path, 0); }
    @Override public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }

    @Override public long getLong(String path) { return getLong(path, 0); }
    @Override public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }

    @Override public List<?> getList(String path) { return getList(path, null); }
    @Override public List<?> getList(String path, List<?> def) { return get(path) instanceof List<?> l ? l : def; }
    @Override public boolean isList(String path) { return get(path) instanceof List; }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list == null) return out;
        for (Object o : list) {
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    @Override
    public List<Integer> getIntegerList(String path) {
        List<Integer> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list == null) return out;
        for (Object o : list) {
            if (o instanceof Number n) {
                out.add(n.intValue());
            } else if (o instanceof Character c) {
                out.add((int) c);
            } else if (o instanceof String s) {
                try {
                    out.add(Integer.valueOf(s.trim()));
                } catch (NumberFormatException ignored) {
                    // entries that are not numbers are left out
                }
            }
        }
        return out;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    @Override public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    /** Removes every key (used when a file configuration is loaded again). */
    protected void clear() { map.clear(); }

    /** This section as plain nested LinkedHashMaps and lists, ready to be written out. */
    protected Map<String, Object> toPlainMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, toPlain(v)));
        return out;
    }

    private static Object toPlain(Object value) {
        if (value instanceof MemorySection section) return section.toPlainMap();
        if (value instanceof ConfigurationSerializable serializable) return toPlain(serializable.serialize());
        if (value instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, v) -> out.put(String.valueOf(k), toPlain(v)));
            return out;
        }
        if (value instanceof List<?> list) {
            List<Object> out = new ArrayList<>();
            for (Object o : list) out.add(toPlain(o));
            return out;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof java.util.Date || value == null) return value;
        if (value instanceof Enum<?> e) return e.name();
        return value.toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + getCurrentPath() + "', values=" + toPlainMap() + "]";
    }
}
