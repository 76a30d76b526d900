// Stand-in for the Bukkit API (not the real product): creates and parses block data.
package standin.data;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Snow;

/**
 * Creates and parses block data, with snow as the only material that has a state (layers 1..8).
 * Every other block material gives stateless data whose text is its namespaced key. parse strips
 * an optional bracketed state list, requires a lower-case name with an optional minecraft: prefix,
 * and accepts only the layers state, and only on snow.
 */
public final class BlockDataFactory {
    private BlockDataFactory() { }

    /** The default block data of a block material; IllegalArgumentException for items that are no blocks. */
    public static BlockData create(Material type) {
        if (type == null || !type.isBlock()) throw new IllegalArgumentException("Not a block material: " + type);
        // Only snow carries a state here, while in Bukkit materials such as stairs or slabs also
        // have block states (facing, half and others), which this stub leaves out of both the data
        // and its text.
        return type == Material.SNOW ? new SnowData() : new SimpleBlockData(type);
    }

    /** Inverse of getAsString(), e.g. "minecraft:snow[layers=2]"; IllegalArgumentException for unknown text. */
    public static BlockData parse(String text) {
        if (text == null) throw new IllegalArgumentException("Block data text cannot be null");
        String s = text.trim();
        String states = null;
        int open = s.indexOf('[');
        if (open >= 0) {
            if (!s.endsWith("]")) throw new IllegalArgumentException("Unclosed block states: " + text);
            states = s.substring(open + 1, s.length() - 1).trim();
            s = s.substring(0, open);
        }
        if (!s.toLowerCase(Locale.ROOT).equals(s)) throw new IllegalArgumentException("Unknown block: " + text);
        if (s.startsWith("minecraft:")) s = s.substring("minecraft:".length());
        if (!s.matches("[a-z_]+")) throw new IllegalArgumentException("Unknown block: " + text);
        Material type = Material.getMaterial(s.toUpperCase(Locale.ROOT));
        if (type == null || !type.isBlock()) throw new IllegalArgumentException("Unknown block: " + text);
        BlockData data = create(type);
        if (states != null && !states.isEmpty()) {
            for (String state : states.split(",")) {
                String[] kv = state.split("=", -1);
                if (kv.length != 2) throw new IllegalArgumentException("Bad block state '" + state + "' in " + text);
                String key = kv[0].trim();
                String value = kv[1].trim();
                if (data instanceof Snow snow && key.equals("layers")) {
                    try {
                        snow.setLayers(Integer.parseInt(value));
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException("Bad layers value in " + text, e);
                    }
                } else {
                    throw new IllegalArgumentException("Unknown block state '" + key + "' in " + text);
                }
            }
        }
        return data;
    }

    /** Block data without states. */
    private static class SimpleBlockData implements BlockData {
        private final Material type;

        SimpleBlockData(Material type) { this.type = type; }

        @Override public Material getMaterial() { return type; }
        @Override public String getAsString() { return type.getKey().toString(); }

        @Override
        public SimpleBlockData clone() {
            try {
                return (SimpleBlockData) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BlockData d && o.getClass() == getClass() && d.getAsString().equals(getAsString());
        }

        @Override public int hashCode() { return getAsString().hashCode(); }
        @Override public String toString() { return "BlockData{" + getAsString() + "}"; }
    }

    /** Snow layers: 1..8. */
    private static final class SnowData extends SimpleBlockData implements Snow {
        private int layers = 1;

        SnowData() { super(Material.SNOW); }

        @Override
        public void setLayers(int layers) {
            if (layers < getMinimumLayers() || layers > getMaximumLayers()) {
                throw new IllegalArgumentException("Snow layers must be in 1..8, not " + layers);
            }
            this.layers = layers;
        }

        @Override public int getMinimumLayers() { return 1; }
        @Override public int getMaximumLayers() { return 8; }
        @Override public String getAsString() { return super.getAsString() + "[layers=" + layers + "]"; }
        @Override public SnowData clone() { return (SnowData) super.clone(); }
    }
}
