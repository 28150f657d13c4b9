/*
 * Callable that fetches one cached image by key. It checks a shared cancel flag, looks in the
 * staging memory cache, and falls back to reading from disk. It returns a DecodeRequest that the
 * caller must close. A disk read that throws an Exception yields null instead of failing the task,
 * and an interrupt seen after the lookup releases the image and raises InterruptedException.
 */
package app.cache;

import app.buffers.BooleanHolder;
import app.diskcache.SimpleCacheKey;
import app.image.DecodeRequest;
import app.logging.LogUtil;
import app.logging.Logger;
import app.references.CloseableReference;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class StagingFetchTask implements Callable {

    public final AtomicBoolean cancelled;
    public final StagedDiskCache stagingArea;
    public final SimpleCacheKey cacheKey;

    public StagingFetchTask(AtomicBoolean cancelled, StagedDiskCache stagingArea, SimpleCacheKey cacheKey) {
        this.cancelled = cancelled;
        this.stagingArea = stagingArea;
        this.cacheKey = cacheKey;
    }

    @Override
    public final Object call() throws InterruptedException {
        StagedDiskCache diskCache = this.stagingArea;
        CalendarItemStyle statsTracker = diskCache.statsTracker;
        // Cancellation is checked only once, before any lookup, so setting the flag later does not
        // stop a running call.
        if (this.cancelled.get()) {
            throw new CancellationException();
        } else {
            MemoryCache staging = diskCache.stagingCache;
            SimpleCacheKey key = this.cacheKey;
            // A staging hit is a clone owned by this task.
            DecodeRequest image = staging.getEntry(key);
            if (image == null) {
                Logger.info(this.cacheKey.source, StagedDiskCache.class, "Did not find image for %s in staging area");
                statsTracker.getClass();

                BooleanHolder buffersBitmap;
                try {
                    buffersBitmap = diskCache.readFromDisk(key);
                    // Nothing on disk gives a null result, not an error.
                    if (buffersBitmap == null) return null;

                    CloseableReference bufferRef = CloseableReference.of(buffersBitmap);
                    bufferRef.getClass();
                    try {
                        image = new DecodeRequest(bufferRef);
                    } finally {
                        // The local reference is closed once the DecodeRequest is built, whether
                        // construction succeeds or throws.
                        bufferRef.close();
                    }
                } catch (Exception ignored) {
                    return null;
                } catch (Throwable error) {
                    throw error;
                }
            } else {
                Logger.info(this.cacheKey.source, StagedDiskCache.class, "Found image for %s in staging area");
                statsTracker.getClass();
            }

            // Thread.interrupted clears the interrupt flag, so the image is closed here before
            // throwing; otherwise its reference would be left open with no owner.
            if (Thread.interrupted()) {
                Logger.instance.getClass();
                if (LogUtil.isLoggable(2)) {
                    LogUtil.log(2, StagedDiskCache.class.getSimpleName(), "Host thread was interrupted, decreasing reference count");
                }

                image.close();
                throw new InterruptedException();
            } else {
                return image;
            }
        }
    }
}
