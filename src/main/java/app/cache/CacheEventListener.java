/*
 * Contract for callbacks when a cache item is added, removed or evicted.
 */
package app.cache;

public interface CacheEventListener {

    void onAdded(Object item);
    void onRemoved(Object item);
    void onEvicted(Object item);
}
