/*
 * Maps keys to DecodeRequest entries under this object's monitor. Lookups hand out cloned entries
 * and purge invalid ones, and putEntry only ever removes a stored entry, never adds one.
 */
package app.cache;

import app.diskcache.CacheKey;
import app.diskcache.SimpleCacheKey;
import app.image.DecodeRequest;
import app.logging.Logger;
import app.references.CloseableReference;

import java.util.HashMap;

public final class MemoryCache {

    public HashMap entries;

    /**
     * Returns a clone of a still-valid entry, so the caller owns that copy and must close it. An
     * invalid entry is removed from the map, logged with its identity hashes and source, and null
     * is returned. The entry's own lock is held while it is checked and cloned.
     */
    public synchronized DecodeRequest getEntry(SimpleCacheKey key) {

        DecodeRequest entry = (DecodeRequest) this.entries.get(key);
        if (entry != null) {
            synchronized (entry) {
                if (DecodeRequest.isValid(entry)) {
                    entry = DecodeRequest.cloneRef(entry);
                } else {
                    this.entries.remove(key);
                    Object[] args = new Object[]{
                            System.identityHashCode(entry),
                            key.source,
                            System.identityHashCode(key)
                    };

                    Logger.warn(
                            MemoryCache.class, "Found closed reference %d for key %s (%d)", args
                    );

                    entry = null;
                }
            }
        } else {
            entry = null;
        }

        return entry;
    }

    public synchronized void logCount() {
        int count = this.entries.size();
        Logger.info(count, MemoryCache.class, "Count = %d");
    }

    /**
     * Throws for null arguments and for an invalid entry. It then removes the stored entry only if
     * both hold the same underlying buffer value; with no stored entry the call does nothing.
     */
    public synchronized void putEntry(CacheKey key, DecodeRequest entry) {
        key.getClass();
        entry.getClass();

        if (!DecodeRequest.isValid(entry)) {
            throw new IllegalArgumentException();
        } else {
            DecodeRequest existing = (DecodeRequest) this.entries.get(key);
            if (existing == null) {
                return;
            }
            CloseableReference existingRef = CloseableReference.cloneOrNull(existing.bufferRef);
            CloseableReference newRef = CloseableReference.cloneOrNull(entry.bufferRef);
            boolean removed = false;

            try {
                // Only remove the stored entry if it holds the same underlying value
                if (existingRef != null && newRef != null) {
                    if (existingRef.get() == newRef.get()) {
                        this.entries.remove(key);
                        removed = true;
                    }
                }
            } finally {
                // Both temporary clones are closed in every case, and a removed entry is closed
                // too because the map no longer holds it.
                CloseableReference.closeSafely(newRef);
                CloseableReference.closeSafely(existingRef);
                if (removed) {
                    existing.close();
                }
            }

            if (removed) {
                this.logCount();
            }
        }
    }
}
