/*
 * Keeps one process-wide DiskIoHolder, whose DiskIoExecutor owns the disk I/O thread pool, so
 * every caller of getInstance shares the same four workers.
 */
package app.io;

import executor.InsetsController;

public final class DiskIoHolder extends InsetsController {
    /**
     * Volatile lets a thread that skips the lock see a fully built holder rather than a partly
     * constructed one.
     */
    public static volatile DiskIoHolder instance;
    public final DiskIoExecutor ioExecutors = new DiskIoExecutor();

    // Lazily creates the shared instance with double-checked locking.
    public static DiskIoHolder getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (DiskIoHolder.class) {
            // The second check stops two racing callers from each creating a holder and its own
            // thread pool.
            if (instance == null) {
                instance = new DiskIoHolder();
            }
        }
        return instance;
    }
}
