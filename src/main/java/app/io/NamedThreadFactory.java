/*
 * Builds threads for one of two uses, fixed by which constructor ran. The no-argument form names
 * threads from a shared counter for the disk I/O pool. The KeyBlockSupplier form makes daemon
 * threads that are all named gif-rendering.
 */
package app.io;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import render.KeyBlockSupplier;

public final class NamedThreadFactory implements ThreadFactory {
    // 0: numbered disk I/O threads, otherwise daemon gif rendering threads.
    public final int kind;
    public final Object counter;

    public NamedThreadFactory() {
        this.kind = 0;
        this.counter = new AtomicInteger(0);
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (this.kind) {
            case 0:
                {
                    Thread thread = new Thread(r);
                    // getAndIncrement is atomic, so threads created concurrently still get
                    // distinct numbers starting at 0: arch_disk_io_0, then arch_disk_io_1, and so
                    // on.
                    thread.setName("arch_disk_io_" + ((AtomicInteger) this.counter).getAndIncrement());
                    return thread;
                }
            default:
                {
                    Thread thread2 = new Thread(r, "gif-rendering");
                    thread2.setDaemon(true);
                    return thread2;
                }
        }
    }

    public NamedThreadFactory(KeyBlockSupplier keyBlockSupplier) {
        this.kind = 1;
        // In this mode counter holds the supplier, and newThread's default branch never casts it.
        this.counter = keyBlockSupplier;
    }
}
