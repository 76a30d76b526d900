// Stand-in for the Bukkit API (not the real product): a mutable 3D vector.
package org.bukkit.util;

import java.util.Objects;

/**
 * Only a few of Bukkit's Vector methods are kept; add, subtract, length, normalize and others are
 * absent.
 */
public class Vector implements Cloneable {
    private static final double EPSILON = 0.000001;

    protected double x;
    protected double y;
    protected double z;

    public Vector(int x, int y, int z) { this((double) x, y, z); }
    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public double lengthSquared() { return x * x + y * y + z * z; }

    @Override
    public Vector clone() {
        try {
            return (Vector) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vector v && Math.abs(x - v.x) < EPSILON && Math.abs(y - v.y) < EPSILON
                && Math.abs(z - v.z) < EPSILON;
    }

    @Override public int hashCode() { return Objects.hash(x, y, z); }
    @Override public String toString() { return x + "," + y + "," + z; }
}
