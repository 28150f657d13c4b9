package app.cache;

import reference.CloseableReference;

/**
 * Stores closeable references by key. put both takes and returns a reference.
 */
public interface ReferenceStore {

    CloseableReference get(Object key);
    CloseableReference put(Object key, CloseableReference value);
}
