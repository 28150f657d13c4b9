/*
 * Keeps the most recent events in a 20-slot queue shared through the static instance, dropping
 * older entries when the queue is full.
 */
package app.queue;

import java.util.concurrent.ArrayBlockingQueue;

public final class BoundedItemQueue {

    public static final BoundedItemQueue instance;
    public static final boolean enabled = true;
    public final ArrayBlockingQueue queue;

    static {
        instance = new BoundedItemQueue();
    }

    public BoundedItemQueue() {

        this.queue = new ArrayBlockingQueue(0x14);
    }

    public final void addItem(TrackedEvent item) {
        if (!enabled) {
            return;
        }

        // Drop the oldest items to make room, giving up after five attempts
        int attemptsLeft = 5;
        // When the queue is full, removes the oldest item and retries, up to five times. If the
        // queue is still full after that, as can happen with concurrent adds, the new item is
        // dropped silently.
        while (!this.queue.offer((Object)item)) {
            if (attemptsLeft > 0) {
                this.queue.poll();
                attemptsLeft -= 1;
            } else return;
        }
    }

    @Override
    public final String toString() {
        return this.queue.toString();
    }
}
