// Stand-in for the Bukkit API (not the real product): how a value is kept in a persistent data container.
package org.bukkit.persistence;

/**
 * T is the stored (primitive) type, Z the type callers see.
 */
public interface PersistentDataType<T, Z> {
    Class<T> getPrimitiveType();
    T toPrimitive(Z complex);
    Z fromPrimitive(T primitive);

    PersistentDataType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class);
    PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);

    /** A type stored as itself. */
    final class PrimitivePersistentDataType<P> implements PersistentDataType<P, P> {
        private final Class<P> type;

        PrimitivePersistentDataType(Class<P> type) { this.type = type; }

        @Override public Class<P> getPrimitiveType() { return type; }
        @Override public P toPrimitive(P complex) { return complex; }
        @Override public P fromPrimitive(P primitive) { return primitive; }
    }
}
