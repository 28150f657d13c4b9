/*
 * A process-wide map from name to ConcurrentCache that creates each cache on first request. Later
 * calls for that name get the same instance, even when threads race.
 */
package io.dcloud.uniappxv;

import java.util.concurrent.ConcurrentHashMap;

public abstract class KeyedInstanceCache {
    public static long lastAccess;
    public static final ConcurrentHashMap<String, ConcurrentCache> entries = new ConcurrentHashMap<>();

    public static ConcurrentCache getOrCreate(final String name) {
        // A null name fails here with NullPointerException.
        name.getClass();
        ConcurrentCache cache =  entries.get(name);
        if (cache != null) {
            return cache;
        }
        // Another thread may have inserted an entry first; prefer that one
        ConcurrentCache newCache = new ConcurrentCache();
        ConcurrentCache race = entries.putIfAbsent(name, newCache);
        cache = race == null ? newCache : race;
        return cache;
    }
}
