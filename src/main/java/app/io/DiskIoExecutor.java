/*
 * Holds a fixed pool of four disk I/O worker threads, named by NamedThreadFactory, together with a
 * shared lock object.
 */
package app.io;

import executor.InsetsController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DiskIoExecutor extends InsetsController {
    public final Object lock = new Object();
    public final ExecutorService executor = Executors.newFixedThreadPool(4, new NamedThreadFactory());
}
