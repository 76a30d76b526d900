// Stand-in for the Bukkit API (not the real product): the in-memory persistent data container of items, entities and tile states.
package standin.data;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class SimplePersistentDataContainer implements PersistentDataContainer {
    /** Key to primitive value, in insertion order. */
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public SimplePersistentDataContainer() { }

    @Override
    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(value, "value");
        values.put(key, Objects.requireNonNull(type.toPrimitive(value), "primitive value"));
    }

    @Override
    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        return type.getPrimitiveType().isInstance(values.get(key));
    }

    @Override
    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        Object raw = values.get(key);
        if (raw == null) return null;
        if (!type.getPrimitiveType().isInstance(raw)) {
            throw new IllegalArgumentException("The value under " + key + " is a " + raw.getClass().getSimpleName()
                    + ", not a " + type.getPrimitiveType().getSimpleName());
        }
        return type.fromPrimitive(type.getPrimitiveType().cast(raw));
    }

    @Override public Set<NamespacedKey> getKeys() { return new LinkedHashSet<>(values.keySet()); }
    @Override public boolean isEmpty() { return values.isEmpty(); }

    /** An independent copy (for item meta clones and block state snapshots). */
    public SimplePersistentDataContainer copy() {
        SimplePersistentDataContainer c = new SimplePersistentDataContainer();
        c.values.putAll(values);
        return c;
    }

    /** Replaces this container's content by the other's. */
    public void copyFrom(SimplePersistentDataContainer other) {
        values.clear();
        values.putAll(other.values);
    }

    /** "namespace:key" to primitive value, for item serialization. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((k, v) -> map.put(k.toString(), v));
        return map;
    }

    /** Inverse of toMap(); entries with an invalid key or a value other than text or a number are skipped. */
    public static SimplePersistentDataContainer fromMap(Map<?, ?> map) {
        SimplePersistentDataContainer c = new SimplePersistentDataContainer();
        map.forEach((k, v) -> {
            NamespacedKey key = NamespacedKey.fromString(String.valueOf(k));
            if (key == null) return;
            if (v instanceof Integer || v instanceof String) c.values.put(key, v);
            else if (v instanceof Number n) c.values.put(key, n.intValue());
        });
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof SimplePersistentDataContainer c && values.equals(c.values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return "PersistentDataContainer" + toMap(); }
}
