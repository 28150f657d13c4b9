/*
 * Pairs a cached value with its own clone of a closeable reference, a callback, a release flag and
 * a count.
 */
package app.cache;

import app.observer.EntryObserver;
import com.facebook.common.references.CloseableReference;

public final class CountedReference {

    public final Object value;
    public final CloseableReference reference;
    public final EntryObserver callback;
    public boolean released;
    public int refCount;

    public CountedReference(Object value, CloseableReference reference, EntryObserver callback, int size) {
        this.value = value;
        // getClass here only acts as a null check on value.
        value.getClass();
        this.reference = CloseableReference.cloneOrNull(reference);
        // Throws when the clone came back null.
        this.reference.getClass();
        this.refCount = 0;
        this.released = false;
        this.callback = callback;
    }
}
