// Stand-in for Fresco CloseableReference.
package com.facebook.common.references;

public final class CloseableReference {
    private final Object value;

    private CloseableReference(Object value) {
        this.value = value;
    }

    public static CloseableReference cloneOrNull(CloseableReference ref) {
        return ref == null ? null : new CloseableReference(ref.value);
    }

    public Object get() {
        return value;
    }

    // This stand-in holds no pooled memory, so closing a reference has nothing to release.
    public void close() {
    }
}
