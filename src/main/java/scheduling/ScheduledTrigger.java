package scheduling;

import app.tasks.ActionRunnable;

import common.StreamState;

import time.Clock;

import tables.IntTable;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Trigger logic for scheduled execution.
 */
public final class ScheduledTrigger {
    public final ActionRunnable flushTask;
    public long lastFlushTime;
    public final StreamState upstream;
    public final StreamState downstream;
    public final Clock clock;
    public final ScheduledExecutorService executor;
    public boolean scheduled;

    /**
     * Constructs a new ScheduledTrigger.
     *
     * @param upstream the state whose table is read
     * @param downstream the second state
     * @param clock the clock
     * @param executor the scheduled executor service
     */
    public ScheduledTrigger(
            final StreamState upstream,
            final StreamState downstream,
            final Clock clock,
            final ScheduledExecutorService executor) {
        this.upstream = upstream;
        this.scheduled = false;
        // The task is built once and reused for every scheduled run.
        this.flushTask = new ActionRunnable(this, 5);
        this.downstream = downstream;
        this.clock = clock;
        this.executor = executor;
    }

    /**
     * Gets the upstream count from the upstream table.
     *
     * @return the upstream count
     */
    public final int getUpstreamCount() {
        return this.upstream.table.upstreamSize();
    }

    /**
     * Gets the value at the specified index of the upstream table's backing values.
     *
     * @param index the index
     * @return the value at the index
     */
    public final int getRawValue(int index) {
        // The backing table must be an IntTable, and index must lie within its values array or the
        // read throws.
        return ((IntTable) this.upstream.table.backing).values[index];
    }

    /**
     * Gets the downstream count from the upstream table.
     *
     * @return the downstream count
     */
    public final int getDownstreamCount() {
        // This reads the upstream table, not the downstream state.
        return this.upstream.table.downstreamSize();
    }

    /**
     * Schedules the task to run in one second unless it is already scheduled.
     */
    public final synchronized void scheduleOnce() {
        // Synchronized so the check and set are atomic; while scheduled is true, further calls
        // schedule nothing, giving at most one pending run.
        if (!this.scheduled) {
            this.scheduled = true;
            this.executor.schedule(this.flushTask, 1000L, TimeUnit.MILLISECONDS);
        }
    }
}
