// Stand-in for the Bukkit API (not the real product): an RGB colour.
package org.bukkit;

public final class Color {
    public static final Color WHITE = fromRGB(0xFFFFFF);

    private final int red;
    private final int green;
    private final int blue;

    private Color(int red, int green, int blue) {
        check(red);
        check(green);
        check(blue);
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    private static void check(int part) {
        if (part < 0 || part > 255) throw new IllegalArgumentException("Colour part out of 0..255: " + part);
    }

    public static Color fromRGB(int rgb) {
        if ((rgb >> 24) != 0) throw new IllegalArgumentException("Extra data in RGB value: " + Integer.toHexString(rgb));
        return new Color(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF);
    }

    public int asRGB() { return red << 16 | green << 8 | blue; }

    @Override public boolean equals(Object o) { return o instanceof Color c && c.asRGB() == asRGB(); }
    @Override public int hashCode() { return asRGB(); }
    @Override public String toString() { return "Color:[rgb0x" + String.format("%06X", asRGB()) + "]"; }
}
