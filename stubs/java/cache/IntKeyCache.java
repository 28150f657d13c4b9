// Stand-in for androidx.collection LruCache (renamed in the tree; keys are ints or strings): keeps the most recently used values.
package cache;

import android.util.LruCache;

public class IntKeyCache<V> extends LruCache<Object, V> {
    public IntKeyCache(int maxSize) {
        super(maxSize);
    }
}
