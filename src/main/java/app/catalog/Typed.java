package app.catalog;

/** Exposes a {@link ClassKey} as its type. */
public interface Typed {
    /**
     * Callers get a ClassKey here, not a java.lang.Class.
     */
    ClassKey getType();
}
