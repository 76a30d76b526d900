// Stand-in for the Bukkit API (not the real product): one burst of a firework (shape, colours, flicker, trail).
package org.bukkit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

public final class FireworkEffect implements ConfigurationSerializable {

    public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

    private final Type type;
    private final boolean flicker;
    private final boolean trail;
    private final List<Color> colors;
    private final List<Color> fadeColors;

    private FireworkEffect(Type type, boolean flicker, boolean trail, List<Color> colors, List<Color> fadeColors) {
        this.type = type;
        this.flicker = flicker;
        this.trail = trail;
        this.colors = List.copyOf(colors);
        this.fadeColors = List.copyOf(fadeColors);
    }

    public static Builder builder() { return new Builder(); }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("flicker", flicker);
        map.put("trail", trail);
        // Bukkit puts the Color objects themselves in these lists, but this stub stores RGB
        // integers.
        map.put("colors", colors.stream().map(Color::asRGB).toList());
        map.put("fade-colors", fadeColors.stream().map(Color::asRGB).toList());
        return map;
    }

    /** Inverse of serialize(). */
    public static FireworkEffect deserialize(Map<String, Object> map) {
        Builder b = builder();
        // A missing type becomes BALL here, whereas Bukkit's deserialize fails on it; only Number
        // entries are read as colours.
        if (map.get("type") != null) b.with(Type.valueOf(String.valueOf(map.get("type"))));
        b.flicker(Boolean.TRUE.equals(map.get("flicker")));
        b.trail(Boolean.TRUE.equals(map.get("trail")));
        if (map.get("colors") instanceof List<?> list) {
            for (Object o : list) if (o instanceof Number n) b.withColor(Color.fromRGB(n.intValue()));
        }
        if (map.get("fade-colors") instanceof List<?> list) {
            for (Object o : list) if (o instanceof Number n) b.withFade(Color.fromRGB(n.intValue()));
        }
        return b.build();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FireworkEffect e && type == e.type && flicker == e.flicker && trail == e.trail
                && colors.equals(e.colors) && fadeColors.equals(e.fadeColors);
    }

    @Override public int hashCode() { return Objects.hash(type, flicker, trail, colors, fadeColors); }
    @Override public String toString() { return "FireworkEffect" + serialize(); }

    public static final class Builder {
        private Type type = Type.BALL;
        private boolean flicker;
        private boolean trail;
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fadeColors = new ArrayList<>();

        Builder() { }

        public Builder with(Type type) {
            this.type = Objects.requireNonNull(type, "type");
            return this;
        }

        public Builder flicker(boolean flicker) { this.flicker = flicker; return this; }
        public Builder trail(boolean trail) { this.trail = trail; return this; }

        public Builder withColor(Color... colors) {
            for (Color c : colors) this.colors.add(Objects.requireNonNull(c, "color"));
            return this;
        }

        public Builder withFade(Color... colors) {
            for (Color c : colors) this.fadeColors.add(Objects.requireNonNull(c, "color"));
            return this;
        }

        /** At least one colour is needed. */
        public FireworkEffect build() {
            // Bukkit rejects an effect with no colour with IllegalArgumentException, not
            // IllegalStateException.
            if (colors.isEmpty()) throw new IllegalStateException("A firework effect needs at least one colour");
            return new FireworkEffect(type, flicker, trail, colors, fadeColors);
        }
    }
}
