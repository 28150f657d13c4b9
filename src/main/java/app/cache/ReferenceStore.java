/*
 * Contract for looking up and storing closeable references by key.
 */
package app.cache;

import com.facebook.common.references.CloseableReference;

public interface ReferenceStore {

    CloseableReference get(Object key);
    CloseableReference put(Object key, CloseableReference value);
}
