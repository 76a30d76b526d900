// Stand-in for the Bukkit API (not the real product): the item meta implementations (plain, player head, firework).
package standin.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Holds item meta in memory: display name, lore, enchantments, flags and a persistent data
 * container; Skull adds an owning player and Firework adds effects and power. forMaterial picks
 * the subclass for a material, and convert either clones a meta of the same class or copies the
 * fields across, keeping owner or firework data only when both sides have that kind. clone copies
 * the lore, enchantment map, flag set and data container, serialize and deserialize turn the
 * fields into plain maps with subclasses adding entries through deserializeExtra, and equality
 * requires the same class.
 */
public class SimpleItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private SimplePersistentDataContainer data = new SimplePersistentDataContainer();

    public SimpleItemMeta() { }

    /** A fresh meta of the kind the material uses. */
    public static SimpleItemMeta forMaterial(Material type) {
        // Only player heads and firework rockets get their own meta here, while in Bukkit other
        // materials such as written books, leather armour and potions also have their own meta
        // types.
        if (type == Material.PLAYER_HEAD) return new Skull();
        if (type == Material.FIREWORK_ROCKET) return new Firework();
        return new SimpleItemMeta();
    }

    /** A copy of any meta as the kind the material uses; data of another kind is dropped. */
    public static SimpleItemMeta convert(ItemMeta source, Material type) {
        SimpleItemMeta meta = forMaterial(type);
        if (source instanceof SimpleItemMeta simple && simple.getClass() == meta.getClass()) return simple.clone();
        meta.setDisplayName(source.getDisplayName());
        meta.setLore(source.getLore());
        source.getEnchants().forEach((e, l) -> meta.addEnchant(e, l, true));
        meta.flags.addAll(source.getItemFlags());
        if (source.getPersistentDataContainer() instanceof SimplePersistentDataContainer c) meta.data = c.copy();
        if (meta instanceof Skull skull && source instanceof SkullMeta s) skull.setOwningPlayer(s.getOwningPlayer());
        if (meta instanceof Firework fw && source instanceof FireworkMeta f) {
            fw.addEffects(f.getEffects().toArray(new FireworkEffect[0]));
            fw.setPower(f.getPower());
        }
        return meta;
    }

    /** True when nothing is set (an item with such a meta has no meta). */
    public boolean isEmpty() {
        return displayName == null && lore == null && enchants.isEmpty() && flags.isEmpty() && data.isEmpty();
    }

    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { this.displayName = name; }

    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }

    @Override public boolean hasEnchants() { return !enchants.isEmpty(); }
    @Override public Map<Enchantment, Integer> getEnchants() { return Collections.unmodifiableMap(new LinkedHashMap<>(enchants)); }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        Objects.requireNonNull(ench, "enchantment");
        if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) return false;
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    @Override public void addItemFlags(ItemFlag... add) { flags.addAll(List.of(add)); }
    @Override public Set<ItemFlag> getItemFlags() { return EnumSet.copyOf(flags); }

    @Override public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public SimpleItemMeta clone() {
        try {
            SimpleItemMeta c = (SimpleItemMeta) super.clone();
            c.lore = lore == null ? null : new ArrayList<>(lore);
            c.enchants = new LinkedHashMap<>(enchants);
            c.flags = EnumSet.copyOf(flags);
            c.data = data.copy();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The meta as plain maps and lists (the "meta" entry of a serialized item). */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", displayName);
        if (lore != null) map.put("lore", new ArrayList<>(lore));
        if (!enchants.isEmpty()) {
            Map<String, Object> ench = new LinkedHashMap<>();
            enchants.forEach((e, l) -> ench.put(e.getName(), l));
            map.put("enchants", ench);
        }
        if (!flags.isEmpty()) map.put("ItemFlags", flags.stream().map(Enum::name).toList());
        // Bukkit stores persistent data under the key PublicBukkitValues when serializing, whereas
        // this stub uses persistent-data, and deserialize reads only that key.
        if (!data.isEmpty()) map.put("persistent-data", data.toMap());
        return map;
    }

    /** Inverse of serialize(); the map holds only plain maps, lists and scalars. Unknown entries are skipped. */
    public static SimpleItemMeta deserialize(Map<?, ?> map, Material type) {
        SimpleItemMeta meta = forMaterial(type);
        if (map.get("display-name") != null) meta.setDisplayName(String.valueOf(map.get("display-name")));
        if (map.get("lore") instanceof List<?> list) meta.setLore(list.stream().map(String::valueOf).toList());
        if (map.get("enchants") instanceof Map<?, ?> ench) {
            ench.forEach((name, level) -> {
                Enchantment e = Enchantment.getByName(String.valueOf(name));
                if (e == null) e = Enchantment.getByKey(NamespacedKey.fromString(String.valueOf(name)));
                if (e != null && level instanceof Number n) meta.addEnchant(e, n.intValue(), true);
            });
        }
        Object flagList = map.containsKey("ItemFlags") ? map.get("ItemFlags") : map.get("flags");
        if (flagList instanceof List<?> list) {
            for (Object o : list) {
                try {
                    meta.flags.add(ItemFlag.valueOf(String.valueOf(o)));
                } catch (IllegalArgumentException ignored) {
                    // unknown flag
                }
            }
        }
        if (map.get("persistent-data") instanceof Map<?, ?> pdc) meta.data = SimplePersistentDataContainer.fromMap(pdc);
        meta.deserializeExtra(map);
        return meta;
    }

    /** Reads what a subclass adds to serialize(). */
    protected void deserializeExtra(Map<?, ?> map) { }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleItemMeta m && m.getClass() == getClass() && Objects.equals(displayName, m.displayName)
                && Objects.equals(lore, m.lore) && enchants.equals(m.enchants) && flags.equals(m.flags)
                && data.equals(m.data);
    }

    @Override public int hashCode() { return Objects.hash(getClass(), displayName, lore, enchants, flags, data); }
    @Override public String toString() { return getClass().getSimpleName() + serialize(); }

    /** Meta of a player head: the owning player. */
    public static class Skull extends SimpleItemMeta implements SkullMeta {
        private OfflinePlayer owner;

        @Override public OfflinePlayer getOwningPlayer() { return owner; }
        @Override public boolean setOwningPlayer(OfflinePlayer owner) { this.owner = owner; return true; }

        @Override public boolean isEmpty() { return super.isEmpty() && owner == null; }
        @Override public Skull clone() { return (Skull) super.clone(); }

        private UUID ownerId() { return owner == null ? null : owner.getUniqueId(); }

        @Override
        public Map<String, Object> serialize() {
            Map<String, Object> map = super.serialize();
            if (owner != null) map.put("skull-owner", owner.getUniqueId().toString());
            return map;
        }

        @Override
        protected void deserializeExtra(Map<?, ?> map) {
            // The owner is looked up on the running server; without one it stays unset.
            if (map.get("skull-owner") != null && Bukkit.getServer() != null) {
                try {
                    owner = Bukkit.getOfflinePlayer(UUID.fromString(String.valueOf(map.get("skull-owner"))));
                } catch (IllegalArgumentException ignored) {
                    // not a UUID
                }
            }
        }

        @Override public boolean equals(Object o) { return super.equals(o) && Objects.equals(ownerId(), ((Skull) o).ownerId()); }
        @Override public int hashCode() { return 31 * super.hashCode() + Objects.hashCode(ownerId()); }
    }

    /** Meta of a firework rocket: its effects and power. */
    public static class Firework extends SimpleItemMeta implements FireworkMeta {
        private List<FireworkEffect> effects = new ArrayList<>();
        private int power;

        @Override public void addEffect(FireworkEffect effect) { effects.add(Objects.requireNonNull(effect, "effect")); }
        @Override public void addEffects(FireworkEffect... add) { for (FireworkEffect e : add) addEffect(e); }
        @Override public List<FireworkEffect> getEffects() { return List.copyOf(effects); }
        @Override public int getPower() { return power; }

        @Override
        public void setPower(int power) {
            if (power < 0 || power > 127) throw new IllegalArgumentException("Power must be in 0..127, not " + power);
            this.power = power;
        }

        @Override public boolean isEmpty() { return super.isEmpty() && effects.isEmpty() && power == 0; }

        @Override
        public Firework clone() {
            Firework c = (Firework) super.clone();
            c.effects = new ArrayList<>(effects);
            return c;
        }

        @Override
        public Map<String, Object> serialize() {
            Map<String, Object> map = super.serialize();
            if (!effects.isEmpty()) map.put("firework-effects", effects.stream().map(FireworkEffect::serialize).toList());
            if (power != 0) map.put("power", power);
            return map;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void deserializeExtra(Map<?, ?> map) {
            if (map.get("firework-effects") instanceof List<?> list) {
                for (Object o : list) if (o instanceof Map<?, ?> m) effects.add(FireworkEffect.deserialize((Map<String, Object>) m));
            }
            if (map.get("power") instanceof Number n) setPower(n.intValue());
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o) && effects.equals(((Firework) o).effects) && power == ((Firework) o).power;
        }

        @Override public int hashCode() { return Objects.hash(super.hashCode(), effects, power); }
    }
}
