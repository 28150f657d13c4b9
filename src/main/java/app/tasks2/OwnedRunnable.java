/*
 * Wraps an x_2 with an owner-thread slot from AbstractOwnableSynchronizer. setOwner records the
 * thread, run does nothing, and toString reports the wrapped task.
 */
package app.tasks2;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

import app.tasks2.x_2;

public final class OwnedRunnable extends AbstractOwnableSynchronizer implements Runnable {
    public final x_2 task;

    public OwnedRunnable(x_2 runnable) {
        this.task = runnable;
    }

    public static void setOwner(OwnedRunnable runnable, Thread thread) {
        runnable.setExclusiveOwnerThread(thread);
    }

    // Intentionally empty.
    public final void run() {
    }

    public final String toString() {
        return this.task.toString();
    }
}
