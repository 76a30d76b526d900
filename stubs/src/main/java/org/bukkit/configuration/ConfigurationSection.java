// Stand-in for the Bukkit API (not the real product): a tree of values addressed by dotted paths.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ConfigurationSection {
    /** Keys in insertion order; deep adds nested keys as dotted paths. The set is a mutable copy. */
    Set<String> getKeys(boolean deep);
    /** Key to value; deep adds nested values under dotted paths next to the sections themselves. */
    Map<String, Object> getValues(boolean deep);

    boolean contains(String path);

    String getCurrentPath();

    Object get(String path);
    Object get(String path, Object def);
    /** null removes; a Map or a serializable object becomes a section; arrays become lists. */
    void set(String path, Object value);

    String getString(String path);
    String getString(String path, String def);

    int getInt(String path);
    int getInt(String path, int def);

    boolean getBoolean(String path);
    boolean getBoolean(String path, boolean def);

    double getDouble(String path);
    double getDouble(String path, double def);

    long getLong(String path);
    long getLong(String path, long def);

    /** The stored list, or null (def) when the path holds no list. */
    List<?> getList(String path);
    List<?> getList(String path, List<?> def);
    boolean isList(String path);

    /** A new mutable list, empty when missing. */
    List<String> getStringList(String path);
    List<Integer> getIntegerList(String path);

    ConfigurationSection getConfigurationSection(String path);
    boolean isConfigurationSection(String path);
}
