// Stand-in for the Bukkit API (not the real product): a stack of items with its type, amount, damage and meta.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.ItemMeta;

import standin.data.SimpleItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {
    private Material type;
    private int amount;
    private short durability;
    /** null while the item has no meta; never an empty meta. */
    private SimpleItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(ItemStack stack) {
        if (stack == null) throw new IllegalArgumentException("Cannot copy null stack");
        this.type = stack.type;
        this.amount = stack.amount;
        this.durability = stack.durability;
        this.meta = stack.meta == null ? null : stack.meta.clone();
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public void setDurability(short durability) { this.durability = durability; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** A copy of the meta, of the kind the type uses (SkullMeta, FireworkMeta or plain). */
    public ItemMeta getItemMeta() {
        return meta == null ? SimpleItemMeta.forMaterial(type) : meta.clone();
    }

    /** Stores a copy; null or an empty meta clears it. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) {
            meta = null;
            return true;
        }
        SimpleItemMeta copy = SimpleItemMeta.convert(itemMeta, type);
        meta = copy.isEmpty() ? null : copy;
        return true;
    }

    /** Same type, damage and meta; the amount is not compared. */
    public boolean isSimilar(ItemStack stack) {
        if (stack == null) return false;
        if (stack == this) return true;
        return type == stack.type && durability == stack.durability && Objects.equals(meta, stack.meta);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && amount == s.amount && isSimilar(s);
    }

    @Override public int hashCode() { return Objects.hash(type, amount, durability, meta); }

    @Override
    public ItemStack clone() {
        try {
            ItemStack c = (ItemStack) super.clone();
            c.meta = meta == null ? null : meta.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** {type, amount, damage (when not 0), meta (when set, as a nested map)}. */
    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        if (durability != 0) map.put("damage", (int) durability);
        if (meta != null) map.put("meta", meta.serialize());
        return map;
    }

    /**
     * Inverse of serialize(). Also takes the map getValues(true) gives of a section the serialized map was
     * stored under: nested values may be sections or maps, and dotted keys ("meta.display-name") are read
     * as paths. IllegalArgumentException when the type is missing or unknown.
     */
    public static ItemStack deserialize(Map<String, Object> args) {
        Map<String, Object> map = plainMap(args);
        Material type = Material.matchMaterial(String.valueOf(map.get("type")));
        if (type == null) throw new IllegalArgumentException("Unknown item type: " + map.get("type"));
        ItemStack stack = new ItemStack(type, map.get("amount") instanceof Number n ? n.intValue() : 1);
        Object damage = map.containsKey("damage") ? map.get("damage") : map.get("Damage");
        if (damage instanceof Number n) stack.durability = n.shortValue();
        if (map.get("meta") instanceof Map<?, ?> meta) stack.setItemMeta(SimpleItemMeta.deserialize(meta, type));
        return stack;
    }

    /** Nested plain maps from a map whose values may be sections and whose keys may be dotted paths. */
    private static Map<String, Object> plainMap(Map<?, ?> in) {
        Map<String, Object> out = new LinkedHashMap<>();
        // Direct keys first: a section or map value already holds everything below it.
        in.forEach((k, v) -> {
            String key = String.valueOf(k);
            if (!key.contains(".")) out.put(key, plainValue(v));
        });
        // Dotted keys fill in only what is not there yet.
        in.forEach((k, v) -> {
            String key = String.valueOf(k);
            if (!key.contains(".")) return;
            String[] parts = key.split("\\.");
            Map<String, Object> current = out;
            for (int i = 0; i < parts.length - 1; i++) {
                Object next = current.computeIfAbsent(parts[i], x -> new LinkedHashMap<String, Object>());
                if (!(next instanceof Map)) return;
                @SuppressWarnings("unchecked")
                Map<String, Object> nextMap = (Map<String, Object>) next;
                current = nextMap;
            }
            current.putIfAbsent(parts[parts.length - 1], plainValue(v));
        });
        return out;
    }

    private static Object plainValue(Object v) {
        if (v instanceof ConfigurationSection section) return plainMap(section.getValues(false));
        if (v instanceof Map<?, ?> m) return plainMap(m);
        if (v instanceof List<?> list) {
            List<Object> out = new ArrayList<>();
            for (Object o : list) out.add(plainValue(o));
            return out;
        }
        return v;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type.name() + " x " + amount + (meta == null ? "" : ", " + meta) + "}";
    }
}
