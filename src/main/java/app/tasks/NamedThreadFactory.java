/*
 * Creates threads in one of two naming modes chosen by the constructor: threads from the platform
 * default factory renamed PlayBillingLibrary-1, -2 and so on, or new threads named after a given
 * prefix whose body runs inside a PriorityTask.
 */
package app.tasks;

import app.dispatch3.PriorityTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger counter;

    // 0: billing threads from the default factory, 1: threads named after the given prefix.
    public final int kind;
    public final Object delegate;

    public NamedThreadFactory(String str) {
        this.kind = 1;
        this.delegate = str;
        // Starts at 1 so the first thread gets suffix 1; getAndIncrement keeps suffixes unique
        // even when threads are created concurrently.
        this.counter = new AtomicInteger(1);
    }

    public NamedThreadFactory(LengthTrigger lengthTrigger) {
        this.kind = 0;
        this.delegate = Executors.defaultThreadFactory();
        this.counter = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0:
                Thread newThread = ((ThreadFactory) delegate).newThread(runnable);
                String valueOf = String.valueOf(counter.getAndIncrement());
                newThread.setName("PlayBillingLibrary-" + valueOf);
                return newThread;
            default:
                // A prefix "io" yields threads named io-1, io-2 and so on.
                PriorityTask priorityTask = new PriorityTask(this, runnable);
                return new Thread(priorityTask, ((String) delegate) + "-" + counter.getAndIncrement());
        }
    }
}
