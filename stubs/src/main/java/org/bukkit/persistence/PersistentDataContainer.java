// Stand-in for the Bukkit API (not the real product): typed values under namespaced keys, kept with an item, entity or block.
package org.bukkit.persistence;

import java.util.Set;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {
    <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value);
    /** True only when a value is stored under the key with this type's primitive type. */
    <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type);
    /** The value, or null when missing; IllegalArgumentException when stored with another type. */
    <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type);
    Set<NamespacedKey> getKeys();
    boolean isEmpty();
}
